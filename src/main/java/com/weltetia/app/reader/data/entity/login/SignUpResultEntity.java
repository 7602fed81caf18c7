package com.weltetia.app.reader.data.entity.login;

import com.weltetia.app.reader.data.entity.user.BaseEntity;

/** A campus sign-up: the new account, as a sign-in gives it. */
public class SignUpResultEntity extends BaseEntity {
    private LoginInfoResultEntity.LoginInfoEntity data;

    public LoginInfoResultEntity.LoginInfoEntity getData() {
        return data;
    }
}
