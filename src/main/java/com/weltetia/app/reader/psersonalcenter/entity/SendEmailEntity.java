package com.weltetia.app.reader.psersonalcenter.entity;

/** The answer to a notes export by mail. */
public class SendEmailEntity {
    private int result_code;
    private String message;

    public int getResult_code() {
        return result_code;
    }

    public void setresult_code(int result_code) {
        this.result_code = result_code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
