/*
 * Hex-string front end to AesCrypto: encrypt returns the ciphertext as hex, and decrypt takes hex
 * back to text. Any Throwable is printed and turned into "", so for decrypt a failure and an empty
 * plaintext look the same.
 */
package jd.wjlogin_sdk.crypto;

public final class StringCrypto {
    /**
     * One shared HexCodec, which holds no state, so it can be reused by every call.
     */
    private static final Codec CODEC = new HexCodec();

    public static String encrypt(String pwd, String strData) {
        try {
            return CODEC.encode(AesCrypto.encrypt(pwd, strData));
        } catch (Throwable th) {
            th.printStackTrace();
            return "";
        }
    }

    public static String decrypt(String pwd, String encStr) {
        try {
            return AesCrypto.decryptToString(pwd, CODEC.decode(encStr));
        } catch (Throwable th) {
            th.printStackTrace();
            return "";
        }
    }
}
