/*
 * Request for the category list with a single enabled flag fixed at construction. Results arrive
 * as a BSSortEntity through the nested callback type.
 */
package com.jd.app.reader.bookstore.event;

import androidx.lifecycle.LifecycleOwner;

import com.jd.app.reader.bookstore.entity.BSSortEntity;
import com.weltetia.app.reader.router.data.BaseRouterCallback;
import com.weltetia.app.reader.router.data.DataRequest;

/**
 * 分类事件。
 */
public class SortEvent extends DataRequest {

    private boolean enabled;

    public SortEvent(boolean enabled){
        this.enabled = enabled;
    }
    /**
     * There is no setter, so a new event is needed to change the flag.
     */
    public boolean getEnabled(){
        return this.enabled;
    }

    @Override
    public String getTag() {
        return "/bookstore/BSGetSortDataEvent";
    }

    public static abstract class SortCallback extends BaseRouterCallback<BSSortEntity> {

        public SortCallback(LifecycleOwner owner) {
            super(owner);
        }
    }
}
