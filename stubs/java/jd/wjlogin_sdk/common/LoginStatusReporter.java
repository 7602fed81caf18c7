// Stand-in for the login SDK's LoginStatusReporter: sign-in results go to the log; the login address is the stand-in server's.
package jd.wjlogin_sdk.common;

import jd.wjlogin_sdk.util.LogSwitch;
import jd.wjlogin_sdk.util.url.ExchangeTypes;

public final class LoginStatusReporter {
    private static final LoginStatusReporter INSTANCE = new LoginStatusReporter();

    private LoginStatusReporter() {
    }

    public static LoginStatusReporter getInstance() {
        return INSTANCE;
    }

    public void reportNewLoginResult(byte result, short code, short subCode) {
        LogSwitch.log("WJLogin.Status", "result " + result + " (" + code + "/" + subCode + ")");
    }

    /** A reply shorter than a packet header: logged with its length. */
    public void handleHeaderByteBelow31(byte[] data) {
        LogSwitch.log("WJLogin.Status", "short reply of " + (data == null ? 0 : data.length) + " bytes");
    }

    public String getLoginURL() {
        return ExchangeTypes.get("applogin_v2");
    }
}
