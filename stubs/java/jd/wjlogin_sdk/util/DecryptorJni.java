// Stand-in for the login SDK's native key-exchange library, which can't load here: every exchange step reports failure (-85), so no session keys are made.
package jd.wjlogin_sdk.util;

public final class DecryptorJni {
    public static final int NO_NATIVE = -85;

    private DecryptorJni() {
    }

    public static void ensureLoaded() {
    }

    public static int jniFirstExchangeStep1(byte[] sendBuf, int[] sendLen, byte[] randomKey, int[] randomKeyLen) {
        return NO_NATIVE;
    }

    public static int jniFirstExchangeStep2(byte[] encryptKey, int[] encryptKeyLen, byte[] decryptKey, int[] decryptKeyLen,
                                            byte[] randomKey, int[] randomKeyLen, byte[] sidKey, int[] sidKeyLen,
                                            byte[] encryptedKey, int encryptedKeyLen, byte[] lastRandomKey, int lastRandomKeyLen) {
        return NO_NATIVE;
    }

    public static int jniFollowExchangeStep1(byte[] sendBuf, int[] sendLen, byte[] randomKey, int[] randomKeyLen,
                                             byte[] lastRandomKey, int lastRandomKeyLen, byte[] sidKey, int sidKeyLen) {
        return NO_NATIVE;
    }

    public static int jniFollowExchangeStep2(byte[] encryptKey, int[] encryptKeyLen, byte[] decryptKey, int[] decryptKeyLen,
                                             byte[] randomKey, int[] randomKeyLen, byte[] sidKey, int[] sidKeyLen,
                                             byte[] wjxKey, int wjxKeyLen, byte[] tmpRandomKey, int tmpRandomKeyLen,
                                             byte[] lastRandomKey, int lastRandomKeyLen) {
        return NO_NATIVE;
    }

    /** Without the native cipher, messages travel as they are. */
    public static byte[] jniEncryptMessage(byte[] data, int length, byte[] key, int keyLen, byte[] sid, int sidLen) {
        return data;
    }

    public static byte[] jniDecryptMessage(byte[] data, int length, byte[] key, int keyLen) {
        return data;
    }

    /** A fresh random session key (hex). */
    public static String jniRandomKey() {
        byte[] key = new byte[16];
        new java.security.SecureRandom().nextBytes(key);
        StringBuilder hex = new StringBuilder();
        for (byte b : key) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    public static byte[] jniEncryptMsg(byte[] data, int length, String randomKey) {
        return data;
    }

    public static byte[] jniDecryptMsg(byte[] data, int length, String randomKey) {
        return data;
    }
}
