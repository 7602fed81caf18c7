package com.jd.app.reader.login.event;

import androidx.lifecycle.LifecycleOwner;
import com.weltetia.app.reader.data.entity.login.LoginInfoResultEntity;
import com.weltetia.app.reader.router.data.BaseRouterCallback;
import com.weltetia.app.reader.router.data.DataRequest;

/**
 * Signs up a campus account.
 */
public class SignUpRequest extends DataRequest {
    private final String phoneNum;
    private final String verifyCode;
    private final String collegeId;
    private final String cardId;
    private final String userName;

    public SignUpRequest(String phoneNum, String verifyCode, String collegeId, String cardId, String userName) {
        this.phoneNum = phoneNum;
        this.verifyCode = verifyCode;
        this.collegeId = collegeId;
        this.cardId = cardId;
        this.userName = userName;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    public String getCollegeId() {
        return collegeId;
    }

    public String getCardId() {
        return cardId;
    }

    public String getUserName() {
        return userName;
    }

    @Override
    public String getTag() {
        return "/login/TodoSignUpEvent";
    }

    public static abstract class SignUpCallback extends BaseRouterCallback<LoginInfoResultEntity.LoginInfoEntity> {
        public SignUpCallback(LifecycleOwner owner) {
            super(owner);
        }
    }
}
