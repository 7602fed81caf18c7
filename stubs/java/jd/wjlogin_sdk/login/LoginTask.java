// Stand-in for the login SDK's LoginTask: sends a sign-in request to its address and reads the reply packet.
package jd.wjlogin_sdk.login;

import android.util.Pair;

import jd.wjlogin_sdk.net.HttpRequestConfig;
import jd.wjlogin_sdk.packet.ResponsePacket;
import jd.wjlogin_sdk.tlvtype.TlvBundle;

class LoginTask implements LoginExecutor {
    final HttpRequestConfig config;
    final short errorCode;
    final short subErrorCode;
    Pair<Byte, TlvBundle> result;

    LoginTask(HttpRequestConfig config, short errorCode, short subErrorCode) {
        this.config = config;
        this.errorCode = errorCode;
        this.subErrorCode = subErrorCode;
    }

    @Override
    public String getUrl() {
        return config.getUrl();
    }

    @Override
    public String getExecutorName() {
        return "primary";
    }

    @Override
    public String encodeBody(byte[] body) {
        return body == null ? "" : new String(body);
    }

    @Override
    public Pair<Byte, TlvBundle> execute() throws Exception {
        Pair<Integer, byte[]> response = config.execute();
        if (response == null || response.first != 200) {
            throw new java.io.IOException("HTTP " + (response == null ? "none" : response.first));
        }
        ResponsePacket packet = new ResponsePacket(response.second);
        result = new Pair<>(packet.getHeader().getReplyCode(), packet.getTlvBundle());
        return result;
    }

    @Override
    public Pair<Byte, TlvBundle> getResult() {
        return result;
    }
}
