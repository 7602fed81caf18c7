/*
 * Builds the result objects handed to login callbacks: jump results from optional token and URL
 * TLVs, and fail results that carry a reply code plus either server text or a default message.
 * handleFail joins the two before calling back, and the instance setters forward the logging,
 * host-mode and debug flags to their static holders.
 */
package jd.wjlogin_sdk.common;

import jd.wjlogin_sdk.common.listener.OnCommonCallback;
import jd.wjlogin_sdk.config.ConfigHostMode;
import jd.wjlogin_sdk.model.FailResult;
import jd.wjlogin_sdk.model.JumpResult;
import jd.wjlogin_sdk.tlvtype.ReplyTlv;
import jd.wjlogin_sdk.tlvtype.TokenTlv;
import jd.wjlogin_sdk.tlvtype.UrlTlv;
import jd.wjlogin_sdk.util.LanguageToast;
import jd.wjlogin_sdk.util.LogSwitch;

public class CommonHelper {

    public int seq = 1;

    public long timestamp = 0;

    /**
     * Either TLV may be null, and its field is then left unset. The token bytes are turned into a
     * String with the platform default charset.
     */
    public static JumpResult buildJumpResult(TokenTlv tokenTlv, UrlTlv urlTlv) {
        JumpResult jumpResult = new JumpResult();
        if (tokenTlv != null) {
            jumpResult.setToken(new String(tokenTlv.getToken()));
        }
        if(urlTlv != null){
            jumpResult.setUrl(urlTlv.getUrl());
        }
        return jumpResult;
    }

    public static FailResult buildDefaultFailResult() {
        FailResult failResult = new FailResult();
        failResult.setReplyCode((byte) -0x2);
        failResult.setMessage(LanguageToast.getToast(-0x66));
        return failResult;
    }

    public void enableLog(boolean isDevelop) {
        LogSwitch.setEnabled(isDevelop);
    }

    public void setConfigMode(int configMode) {
        ConfigHostMode.setConfigMode(configMode);
    }

    public void setDevelop(int enable) {
        DevelopType.setDebugModel(enable);
    }

    /**
     * A null failResult is ignored. The display message is preferred over the plain message, and
     * when there is no reply TLV the default toast text for -0x66 is used.
     */
    public static void fillFailResult(FailResult failResult, byte replyCode, ReplyTlv replyTlv) {
        if (failResult == null) {
            return;
        }
        failResult.setReplyCode(replyCode);
        if (replyTlv != null) {
            if (replyTlv.getDisplayMessage() != null) {
                failResult.setMessage(replyTlv.getDisplayMessage());
            } else {
                failResult.setMessage(replyTlv.getMessage());
            }
        } else {
            failResult.setMessage(LanguageToast.getToast(-0x66));
        }
    }

    public static void attachJumpResult(FailResult failResult, JumpResult jumpResult) {
        if (failResult == null) {
            return;
        }
        failResult.setJumpResult(jumpResult);
    }

    /**
     * buildJumpResult never returns null, so a non-null fail result always carries a jump result
     * before the callback, if one is given, receives it.
     */
    public final void handleFail(OnCommonCallback callback, FailResult failResult, TokenTlv tokenTlv, UrlTlv urlTlv) {
        attachJumpResult(failResult, buildJumpResult(tokenTlv, urlTlv));
        if (callback != null) {
            callback.onFailHandleInner(failResult);
        }
    }

}
