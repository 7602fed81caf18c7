package com.weltetia.app.reader.data.entity.login;

import com.google.gson.annotations.SerializedName;
import com.weltetia.app.reader.data.entity.user.BaseEntity;

/** A student's identity check: verify_code 1 passed, 2 failed, 3 the card id is bound to another account. */
public class IdentityAuthenticationEntity extends BaseEntity {
    private VerifyResultEntity data;

    public VerifyResultEntity getData() {
        return data;
    }

    public static class VerifyResultEntity {
        @SerializedName("verify_code")
        private int verifyCode;
        @SerializedName("card_id")
        private String cardId;

        public int getVerifyCode() {
            return verifyCode;
        }

        public String getCardId() {
            return cardId;
        }
    }
}
