// Stand-in for the login SDK's SessionExpireTlv: how long the exchanged session keys hold.
package jd.wjlogin_sdk.tlvtype;

public class SessionExpireTlv {
    private final int expireSeconds;

    public SessionExpireTlv(int expireSeconds) {
        this.expireSeconds = expireSeconds;
    }

    public int getExpireSeconds() {
        return expireSeconds;
    }
}
