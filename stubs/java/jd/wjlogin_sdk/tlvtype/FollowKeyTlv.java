// Stand-in for the login SDK's FollowKeyTlv: a renewed session key field of a key exchange reply.
package jd.wjlogin_sdk.tlvtype;

public class FollowKeyTlv {
    private final byte[] value;

    public FollowKeyTlv(byte[] value) {
        this.value = value;
    }

    public byte[] getValue() {
        return value;
    }
}
