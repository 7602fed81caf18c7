/*
 * A Throwable built from a login FailResult: its message joins the reply code, message, int value
 * and string value, or says the result was null. PasswordLoginHelper posts it to the crash
 * reporter.
 */
package com.jd.app.reader.login;

import androidx.annotation.Keep;

import jd.wjlogin_sdk.model.FailResult;

@Keep
public class LoginUnknownFailCodeException extends Throwable {

    public LoginUnknownFailCodeException(String msg) {
        super(msg);
    }

    public LoginUnknownFailCodeException(FailResult failResult) {

        super(failResult == null ? "failResult is null !" : "ReplyCode:" + failResult.getReplyCode()
                + " Msg:" + failResult.getMessage()
                + " IntVal:" + failResult.getIntVal()
                + " StrVal:" + failResult.getStrVal());

    }
}
