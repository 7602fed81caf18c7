/*
 * MessageCipher backed by keys from KeyExchangeManager. encryptMessage passes the data, the
 * encrypt key and the sid key to the native library and encodes the result with ByteUtil.
 * decryptMessage decodes the text and decrypts status 200 with the exchanged decrypt key and
 * status 299 with a constant key. Every other status gives null.
 */
package jd.wjlogin_sdk.login;

import jd.wjlogin_sdk.common.KeyExchangeManager;
import jd.wjlogin_sdk.util.ByteUtil;
import jd.wjlogin_sdk.util.DecryptorJni;

public final class JniStaticCipher implements MessageCipher {
    @Override
    public final String encryptMessage(byte[] data) {
        try {
            // A null body gives an empty string, not an exception.
            if (data == null) {
                return "";
            }

            DecryptorJni.ensureLoaded();

            // A missing key is replaced by the current time in milliseconds written as decimal
            // text; a 13-digit value gives 13 ASCII bytes. Each getter is called twice, once for
            // the check and once for the value.
            byte[] encrKeyBytes = KeyExchangeManager.getEncryptKey() != null ?
                    KeyExchangeManager.getEncryptKey().getBytes()
                    : new Long(System.currentTimeMillis()).toString().getBytes();

            byte[] sidKeyBytes = KeyExchangeManager.getSidKey() != null ?
                    KeyExchangeManager.getSidKey().getBytes()
                    : new Long(System.currentTimeMillis()).toString().getBytes();

            // Key lengths are passed with the arrays, so the native side gets exact byte counts.
            byte[] dataEnc = DecryptorJni.jniEncryptMessage(data, data.length,
                    encrKeyBytes, encrKeyBytes.length,
                    sidKeyBytes, sidKeyBytes.length);

            return ByteUtil.encode(dataEnc);
        } catch (Exception e) {
            e.printStackTrace();
            return "" + System.currentTimeMillis();
        }
    }

    @Override
    public final byte[] decryptMessage(String msg, int iResultCode) {
        try {
            // A null decrypt key makes getBytes() throw; the exception is caught below and null is
            // returned.
            if (iResultCode == 200) {
                DecryptorJni.ensureLoaded();

                byte[] decryptKeyBytes = KeyExchangeManager.getDecryptKey().getBytes();
                byte[] data = ByteUtil.decode(msg);
                return DecryptorJni.jniDecryptMessage(data, data.length, decryptKeyBytes, decryptKeyBytes.length);
            } else if (iResultCode == 299) {
                DecryptorJni.ensureLoaded();
                byte[] decryptKeyBytes = "".getBytes();
                byte[] data = ByteUtil.decode(msg);
                return DecryptorJni.jniDecryptMessage(data, data.length, decryptKeyBytes,
                        decryptKeyBytes.length);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached for any status other than 200 or 299, and after any caught exception.
        return null;
    }
}
