/*
 * MessageCipher that uses a fresh random key from the native library for each encryptMessage and
 * keeps it in randomKey for the next decryptMessage. A response must therefore be decrypted by the
 * same instance that encrypted its request. A second encryptMessage before that decrypt replaces
 * the key.
 */
package jd.wjlogin_sdk.login;

import jd.wjlogin_sdk.util.ByteUtil;
import jd.wjlogin_sdk.util.DecryptorJni;

public final class JniSessionCipher implements MessageCipher {
    String randomKey;

    @Override
    public final byte[] decryptMessage(String msg, int iResultCode) {
        // Only status 200 is decrypted; any other status, and any exception, gives null.
        if (iResultCode == 200) {
            try {
                String iRandomKey = randomKey;

                // The native library is checked before every native call, so either method can be
                // called first.
                DecryptorJni.ensureLoaded();
                byte[] data = ByteUtil.decode(msg);
                int data_len = data.length;
                return DecryptorJni.jniDecryptMsg(data, data_len, iRandomKey);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    @Override
    public final String encryptMessage(byte[] data) {
        try {
            DecryptorJni.ensureLoaded();
            String randomKey = DecryptorJni.jniRandomKey();
            // Kept so that decryptMessage can reuse the key of this request.
            this.randomKey = randomKey;

            String iRandomKey = randomKey;

            DecryptorJni.ensureLoaded();
            byte[] data_after_decr = DecryptorJni.jniEncryptMsg(data, data.length, iRandomKey);
            // ByteUtil.encode turns the native output into text, and decryptMessage reverses it
            // with ByteUtil.decode.
            return ByteUtil.encode(data_after_decr);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
