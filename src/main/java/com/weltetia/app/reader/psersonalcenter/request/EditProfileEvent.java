/*
 * Carries a nickname for a profile edit under a fixed path tag, with the nickname set through a
 * setter after construction. The callback's result type is BaseEntity.
 */
package com.weltetia.app.reader.psersonalcenter.request;

import androidx.lifecycle.LifecycleOwner;

import com.weltetia.app.reader.data.entity.user.BaseEntity;
import com.weltetia.app.reader.router.data.BaseRouterCallback;
import com.weltetia.app.reader.router.data.DataRequest;

public class EditProfileEvent extends DataRequest {
    /**
     * Null until setNickName is called; nothing here rejects an empty or null name.
     */
    private String nickName;

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    @Override
    public String getTag() {
        return "/personalcenter/editProfile";
    }

    public static abstract class EditProfileCallback extends BaseRouterCallback<BaseEntity> {

        public EditProfileCallback(LifecycleOwner lifecycleOwner) {
            super(lifecycleOwner);
        }
    }
}
