// Stand-in for the login SDK's LoginExecutor: one way of sending a sign-in request (primary or fallback address).
package jd.wjlogin_sdk.login;

import android.util.Pair;

import jd.wjlogin_sdk.tlvtype.TlvBundle;

public interface LoginExecutor {
    String getUrl();

    String getExecutorName();

    String encodeBody(byte[] body);

    /** Sends the request and reads its reply packet; throws when it can't be sent. */
    Pair<Byte, TlvBundle> execute() throws Exception;

    Pair<Byte, TlvBundle> getResult();
}
