package com.weltetia.app.reader.data.entity.user;

import com.google.gson.annotations.SerializedName;

/**
 * The server's answer to the user info request: result_code, message and the user's details.
 * UserManager keeps this JSON as the signed-in user's info.
 */
public class PersonalCenterMainPageResultEntity {
    @SerializedName("result_code")
    private int resultCode;
    private String message;
    private PersonalCenterUserDetailInfoEntity data;

    public int getResultCode() {
        return resultCode;
    }

    public String getMessage() {
        return message;
    }

    public PersonalCenterUserDetailInfoEntity getData() {
        return data;
    }
}
