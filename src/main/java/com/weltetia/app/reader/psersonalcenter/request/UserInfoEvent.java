/*
 * Requests a user's detail by an int user id fixed at construction, under a constant path tag. The
 * callback's result type is PersonalCenterUserDetailInfoEntity, taken from the data entity package
 * rather than this package's entity package.
 */
package com.weltetia.app.reader.psersonalcenter.request;

import androidx.lifecycle.LifecycleOwner;

import com.weltetia.app.reader.data.entity.user.PersonalCenterUserDetailInfoEntity;
import com.weltetia.app.reader.router.data.BaseRouterCallback;
import com.weltetia.app.reader.router.data.DataRequest;

public class UserInfoEvent extends DataRequest {

    /**
     * Held as an int, unlike the long ids that the other requests here use.
     */
    private int userId;

    public UserInfoEvent(int userId) {
        this.userId = userId;
    }

    public int getUserId() {
        return userId;
    }

    @Override
    public String getTag() {
        return "/personalcenter/getUserInfo";
    }

    public static abstract class UserInfoCallback extends BaseRouterCallback<PersonalCenterUserDetailInfoEntity> {

        public UserInfoCallback(LifecycleOwner lifecycleOwner) {
            super(lifecycleOwner);
        }
    }
}
