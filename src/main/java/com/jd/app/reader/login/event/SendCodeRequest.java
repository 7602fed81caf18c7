package com.jd.app.reader.login.event;

import androidx.lifecycle.LifecycleOwner;
import com.weltetia.app.reader.data.entity.login.SendVerifyCodeResultEntity;
import com.weltetia.app.reader.router.data.BaseRouterCallback;
import com.weltetia.app.reader.router.data.DataRequest;

/**
 * Asks for a verification code sent to the mobile number; from is 0 for sign-up and 1 for sign-in.
 */
public class SendCodeRequest extends DataRequest {
    private final String mobile;
    private final String collegeId;
    private final int from;

    public SendCodeRequest(String mobile, int from) {
        this.mobile = mobile;
        this.collegeId = null;
        this.from = from;
    }

    public SendCodeRequest(String mobile, String collegeId, int from) {
        this.mobile = mobile;
        this.collegeId = collegeId;
        this.from = from;
    }

    public String getMobile() {
        return mobile;
    }

    public String getCollegeId() {
        return collegeId;
    }

    public int getFrom() {
        return from;
    }

    @Override
    public String getTag() {
        return "/login/GetVerificationCodeEvent";
    }

    public static abstract class SendCodeCallback extends BaseRouterCallback<SendVerifyCodeResultEntity.SendVerifyCodeEntity> {
        public SendCodeCallback(LifecycleOwner owner) {
            super(owner);
        }
    }
}
