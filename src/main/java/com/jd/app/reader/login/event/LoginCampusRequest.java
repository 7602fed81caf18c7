package com.jd.app.reader.login.event;

import androidx.lifecycle.LifecycleOwner;
import com.weltetia.app.reader.data.entity.login.LoginInfoResultEntity;
import com.weltetia.app.reader.router.data.BaseRouterCallback;
import com.weltetia.app.reader.router.data.DataRequest;

/**
 * Signs in a campus account with its phone number and verification code.
 */
public class LoginCampusRequest extends DataRequest {
    private final String phoneNum;
    private final String verifyCode;

    public LoginCampusRequest(String phoneNum, String verifyCode) {
        this.phoneNum = phoneNum;
        this.verifyCode = verifyCode;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    @Override
    public String getTag() {
        return "/login/LoginCampusEvent";
    }

    public static abstract class LoginCallback extends BaseRouterCallback<LoginInfoResultEntity.LoginInfoEntity> {
        public LoginCallback(LifecycleOwner owner) {
            super(owner);
        }
    }
}
