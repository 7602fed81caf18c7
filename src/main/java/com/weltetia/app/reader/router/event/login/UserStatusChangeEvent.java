package com.weltetia.app.reader.router.event.login;

import com.weltetia.app.reader.router.data.DataRequest;

/**
 * Tells UserStatusChangeAction how the signed-in user changed, so it syncs or clears the data.
 */
public class UserStatusChangeEvent extends DataRequest {

    public enum UserStatus {
        USER_FIRST_LOGIN,
        USER_LOGIN_CHANGE,
        USER_AUTO_LOGIN,
        USER_SIGN_OUT
    }

    private final UserStatus status;

    public UserStatusChangeEvent(UserStatus status) {
        this.status = status;
    }

    public UserStatus getStatus() {
        return status;
    }

    @Override
    public String getTag() {
        return "/main/UserStatusChangeEvent";
    }
}
