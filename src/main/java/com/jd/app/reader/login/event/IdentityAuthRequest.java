package com.jd.app.reader.login.event;

import androidx.lifecycle.LifecycleOwner;
import com.weltetia.app.reader.data.entity.login.IdentityAuthenticationEntity;
import com.weltetia.app.reader.router.data.BaseRouterCallback;
import com.weltetia.app.reader.router.data.DataRequest;

/**
 * Checks a student's card id and card password with the college.
 */
public class IdentityAuthRequest extends DataRequest {
    private final String cardId;
    private final String cardPassword;
    private final String collegeId;

    public IdentityAuthRequest(String cardId, String cardPassword, String collegeId) {
        this.cardId = cardId;
        this.cardPassword = cardPassword;
        this.collegeId = collegeId;
    }

    public String getCardId() {
        return cardId;
    }

    public String getCardPassword() {
        return cardPassword;
    }

    public String getCollegeId() {
        return collegeId;
    }

    @Override
    public String getTag() {
        return "/login/TodoIdentityAuthenticationEvent";
    }

    public static abstract class Callback extends BaseRouterCallback<IdentityAuthenticationEntity.VerifyResultEntity> {
        public Callback(LifecycleOwner owner) {
            super(owner);
        }
    }
}
