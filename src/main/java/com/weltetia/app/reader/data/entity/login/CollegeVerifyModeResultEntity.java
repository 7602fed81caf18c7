package com.weltetia.app.reader.data.entity.login;

import com.google.gson.annotations.SerializedName;
import com.weltetia.app.reader.data.entity.user.BaseEntity;

/** How a college checks its students: 1 card id and password, 2 the college's web page (verify_url, session_id), 3 none. */
public class CollegeVerifyModeResultEntity extends BaseEntity {
    private CollegeVerifyModeEntity data;

    public CollegeVerifyModeEntity getData() {
        return data;
    }

    public static class CollegeVerifyModeEntity {
        @SerializedName("verify_mode")
        private int verifyMode;
        @SerializedName("verify_url")
        private String verifyUrl;
        @SerializedName("session_id")
        private String sessionId;

        public int getVerifyMode() {
            return verifyMode;
        }

        public String getVerifyUrl() {
            return verifyUrl;
        }

        public String getSessionId() {
            return sessionId;
        }
    }
}
