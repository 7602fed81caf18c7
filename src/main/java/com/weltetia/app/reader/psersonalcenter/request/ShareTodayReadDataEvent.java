/*
 * A parameterless request under a constant path tag. Its nested abstract callback fixes the result
 * type to UserTodayReadDataEntity.DataBean, passes the LifecycleOwner to BaseRouterCallback and
 * leaves the handling to subclasses.
 */
package com.weltetia.app.reader.psersonalcenter.request;

import androidx.lifecycle.LifecycleOwner;

import com.weltetia.app.reader.psersonalcenter.entity.UserTodayReadDataEntity;
import com.weltetia.app.reader.router.data.BaseRouterCallback;
import com.weltetia.app.reader.router.data.DataRequest;

public class ShareTodayReadDataEvent extends DataRequest {

    @Override
    public String getTag() {
        return "/personalcenter/GetShareTodayReadDataEvent";
    }

    public static abstract class ShareTodayReadDataCallback extends BaseRouterCallback<UserTodayReadDataEntity.DataBean> {

        public ShareTodayReadDataCallback(LifecycleOwner lifecycleOwner) {
            super(lifecycleOwner);
        }
    }
}
