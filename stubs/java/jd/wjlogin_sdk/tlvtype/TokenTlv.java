// Stand-in for the login SDK's TokenTlv: a token field of a sign-in reply.
package jd.wjlogin_sdk.tlvtype;

public class TokenTlv {
    private final byte[] token;

    public TokenTlv(byte[] token) {
        this.token = token;
    }

    public byte[] getToken() {
        return token;
    }
}
