package com.weltetia.app.reader.tools.event;

/**
 * A sign-in or user check failed with the server's code and message.
 */
public class LoginFailEvent {
    private int code;
    private String message;

    public LoginFailEvent(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
