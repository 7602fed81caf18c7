/*
 * A paging request whose offset and limit are fixed at construction and exposed read-only, with a
 * constant path returned by getTag. The nested callback's result type is a single
 * DongDongOrderEntity.DataBean rather than a list.
 */
package com.weltetia.app.reader.psersonalcenter.request;

import androidx.lifecycle.LifecycleOwner;

import com.weltetia.app.reader.psersonalcenter.entity.DongDongOrderEntity;
import com.weltetia.app.reader.router.data.BaseRouterCallback;
import com.weltetia.app.reader.router.data.DataRequest;

public class DongDongListEvent extends DataRequest {

    private int offset;
    private int limit;

    /**
     * There is no range check, so zero or negative offset and limit values are stored unchanged.
     */
    public DongDongListEvent(int offset, int limit) {
        this.offset = offset;
        this.limit = limit;
    }

    public int getOffset() {
        return offset;
    }

    public int getLimit() {
        return limit;
    }

    @Override
    public String getTag() {
        return "/personalcenter/PersonalCenterDongDongListEvent";
    }

    public static abstract class DongDongListCallback extends BaseRouterCallback<DongDongOrderEntity.DataBean> {

        public DongDongListCallback(LifecycleOwner lifecycleOwner) {
            super(lifecycleOwner);
        }
    }
}
