// Stand-in for the login SDK's EncryptedKeyTlv: an encrypted session key field of a key exchange reply.
package jd.wjlogin_sdk.tlvtype;

public class EncryptedKeyTlv {
    private final byte[] value;

    public EncryptedKeyTlv(byte[] value) {
        this.value = value;
    }

    public byte[] getValue() {
        return value;
    }
}
