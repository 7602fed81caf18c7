/*
 * Requests promote-window data for a type and a count, both given at construction. count can later
 * change through setCount, while type stays fixed. The callback is typed on PromoteWindowEntity
 * and built from a LifecycleOwner.
 */
package com.weltetia.app.reader.router.book;

import androidx.lifecycle.LifecycleOwner;

import com.weltetia.app.reader.data.entity.main.PromoteWindowEntity;
import com.weltetia.app.reader.router.data.BaseRouterCallback;
import com.weltetia.app.reader.router.data.DataRequest;

public class GetPromoteWindowDataEvent extends DataRequest {

    /**
     * type has no setter, so it keeps the constructor value.
     */
    private int type;
    private int count;

    public GetPromoteWindowDataEvent(int type, int count) {
        this.type = type;
        this.count = count;
    }

    public int getCount() {
        return count;
    }

    public int getType() {
        return type;
    }


    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public String getTag() {
        return "/main/GetPromoteWindowDataEvent";
    }

    public static abstract class GetPromoteWindowDataCallback extends BaseRouterCallback<PromoteWindowEntity> {
        public GetPromoteWindowDataCallback(LifecycleOwner owner) {
            super(owner);
        }
    }
}
