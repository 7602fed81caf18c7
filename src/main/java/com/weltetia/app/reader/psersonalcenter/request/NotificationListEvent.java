/*
 * A notification list request holding a page index, a page size and an int type, all fixed in the
 * constructor and exposed through getters. getTag returns a constant path, and the nested
 * callback's result is a PersonalCenterNotificationListResultEntity.DataBean.
 */
package com.weltetia.app.reader.psersonalcenter.request;

import androidx.lifecycle.LifecycleOwner;

import com.weltetia.app.reader.psersonalcenter.entity.PersonalCenterNotificationListResultEntity;
import com.weltetia.app.reader.router.data.BaseRouterCallback;
import com.weltetia.app.reader.router.data.DataRequest;

public class NotificationListEvent extends DataRequest {

    private int pageIndex;
    private int pageSize;
    private int type;

    /**
     * Arguments are stored as given with no range check. All three are ints, so swapping pageIndex
     * and pageSize at a call site still compiles and goes unnoticed here.
     */
    public NotificationListEvent(int pageIndex, int pageSize, int type) {
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
        this.type = type;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getType() {
        return type;
    }

    @Override
    public String getTag() {
        return "/personalcenter/PersonalCenterNotificationListEvent";
    }

    public static abstract class NotificationListCallback extends BaseRouterCallback<PersonalCenterNotificationListResultEntity.DataBean> {

        public NotificationListCallback(LifecycleOwner lifecycleOwner) {
            super(lifecycleOwner);
        }
    }
}
