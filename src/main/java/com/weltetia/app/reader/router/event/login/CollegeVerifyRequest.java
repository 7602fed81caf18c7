package com.weltetia.app.reader.router.event.login;

import androidx.lifecycle.LifecycleOwner;

import com.weltetia.app.reader.data.entity.login.CollegeVerifyModeResultEntity;
import com.weltetia.app.reader.router.data.BaseRouterCallback;
import com.weltetia.app.reader.router.data.DataRequest;

/**
 * Asks how students of a college verify themselves; the result is the college's verify mode.
 */
public class CollegeVerifyRequest extends DataRequest {
    private final String collegeId;

    public CollegeVerifyRequest(String collegeId) {
        this.collegeId = collegeId;
    }

    public String getCollegeId() {
        return collegeId;
    }

    @Override
    public String getTag() {
        return "/login/GetSchoolDetailEvent";
    }

    public static abstract class VerifyCallback extends BaseRouterCallback<CollegeVerifyModeResultEntity.CollegeVerifyModeEntity> {
        public VerifyCallback(LifecycleOwner owner) {
            super(owner);
        }
    }
}
