// Stand-in for the login SDK's LoginFailProcessor: sorts a refused sign-in by its reply code.
package jd.wjlogin_sdk.common.listener;

import jd.wjlogin_sdk.model.FailResult;

public abstract class LoginFailProcessor {
    /** Reply codes of the sign-in stand-in (see WJLoginInland). */
    public static final byte ACCOUNT_OR_PASSWORD_WRONG = 0x06;
    public static final byte NEED_NEW_PASSWORD = 0x07;

    public abstract void accountNotExist(FailResult result);

    public abstract void getBackPassword(FailResult result);

    public abstract void handle0x6a(FailResult result);

    public abstract void handle0x64(FailResult result);

    public abstract void handle0x8(FailResult result);

    public abstract void handleBetween0x77And0x7a(FailResult result);

    public abstract void handleBetween0x7bAnd0x7e(FailResult result);

    public abstract void onSendMsg(FailResult result);

    public abstract void onCommonHandler(FailResult result);

    public abstract void onSendMsgWithoutDialog(FailResult result);

    /** Hands the result to the handler of its reply code; codes without one go to onCommonHandler. */
    public void dispatch(FailResult result) {
        int code = result == null ? 0 : result.getReplyCode() & 0xff;
        if (code == ACCOUNT_OR_PASSWORD_WRONG) {
            accountNotExist(result);
        } else if (code == NEED_NEW_PASSWORD) {
            getBackPassword(result);
        } else if (code == 0x08) {
            handle0x8(result);
        } else if (code == 0x64) {
            handle0x64(result);
        } else if (code == 0x6a) {
            handle0x6a(result);
        } else if (code >= 0x77 && code <= 0x7a) {
            handleBetween0x77And0x7a(result);
        } else if (code >= 0x7b && code <= 0x7e) {
            handleBetween0x7bAnd0x7e(result);
        } else if (code == 0x80) {
            onSendMsg(result);
        } else if (code == 0x82) {
            onSendMsgWithoutDialog(result);
        } else {
            onCommonHandler(result);
        }
    }
}
