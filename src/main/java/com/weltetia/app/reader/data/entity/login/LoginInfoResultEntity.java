package com.weltetia.app.reader.data.entity.login;

import com.google.gson.annotations.SerializedName;
import com.weltetia.app.reader.data.entity.user.BaseEntity;

/** A campus sign-in or sign-up: the account's pin and team. */
public class LoginInfoResultEntity extends BaseEntity {
    private LoginInfoEntity data;

    public LoginInfoEntity getData() {
        return data;
    }

    public static class LoginInfoEntity {
        @SerializedName("ghost_pin")
        private String ghostPin;
        @SerializedName("team_id")
        private String teamId;

        public String getGhostPin() {
            return ghostPin;
        }

        public String getTeamId() {
            return teamId;
        }
    }
}
