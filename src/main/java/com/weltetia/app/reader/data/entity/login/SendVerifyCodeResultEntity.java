package com.weltetia.app.reader.data.entity.login;

import com.google.gson.annotations.SerializedName;
import com.weltetia.app.reader.data.entity.user.BaseEntity;

/** A verification code sent: how many seconds until another may be asked. */
public class SendVerifyCodeResultEntity extends BaseEntity {
    private SendVerifyCodeEntity data;

    public SendVerifyCodeEntity getData() {
        return data;
    }

    public static class SendVerifyCodeEntity {
        @SerializedName("interval")
        private int interval;

        public int getInterval() {
            return interval;
        }
    }
}
