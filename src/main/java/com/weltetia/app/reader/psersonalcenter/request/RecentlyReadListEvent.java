/*
 * A recently read list request holding a page index, a page size and a hasMore flag. They are set
 * in the constructor and read through getters, under a constant path tag. The callback's result
 * type is PersonalCenterRecentlyReadListResultEntity.DataBean.
 */
package com.weltetia.app.reader.psersonalcenter.request;

import androidx.lifecycle.LifecycleOwner;

import com.weltetia.app.reader.psersonalcenter.entity.PersonalCenterRecentlyReadListResultEntity;
import com.weltetia.app.reader.router.data.BaseRouterCallback;
import com.weltetia.app.reader.router.data.DataRequest;

public class RecentlyReadListEvent extends DataRequest {

    /**
     * The false initializer is always overwritten by the single constructor, so the value a getter
     * returns is always the caller's.
     */
    private boolean hasMore = false;
    private int pageIndex;
    private int pageSize;

    /**
     * The argument order is pageIndex, type, hasMore, pageSize, so pageSize comes last, after the
     * boolean.
     */
    public RecentlyReadListEvent(int pageIndex, int type, boolean hasMore, int pageSize) {
        this.pageIndex = pageIndex;
        this.hasMore = hasMore;
        this.pageSize = pageSize;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    @Override
    public String getTag() {
        return "/personalcenter/getRecentlyReadList";
    }

    public static abstract class RecentlyReadListCallback extends BaseRouterCallback<PersonalCenterRecentlyReadListResultEntity.DataBean> {

        public RecentlyReadListCallback(LifecycleOwner lifecycleOwner) {
            super(lifecycleOwner);
        }
    }
}
