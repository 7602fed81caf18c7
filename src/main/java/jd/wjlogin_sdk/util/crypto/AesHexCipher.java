/*
 * Decrypts hex-encoded AES ciphertext into a string. decrypt turns the hex into bytes with
 * hexToBytes, gets a key from deriveKey and runs decryptBytes. The key is derived once with PBKDF2
 * and held in the static cachedKey, which later calls reuse. Any failure is swallowed and yields
 * an empty string.
 */
package jd.wjlogin_sdk.util.crypto;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import jd.wjlogin_sdk.crypto.KeyDerivation;

/**
 * <p>Description: AES解密器 密钥经PBKDF2派生（10轮/128位），接收十六进制编码密文 </p>
 */
public final class AesHexCipher {

    private static final int ITERATIONS = 10;
    private static final int KEY_BITS = 128;
    /**
     * Set by the first successful deriveKey call and never cleared. It is static, so every caller
     * shares it.
     */
    private static byte[] cachedKey;

    private static byte[] deriveKey(String password) throws Exception {
        if (cachedKey != null) {
            return cachedKey;
        }
        KeyDerivation.getInstance();
        byte[] salt = KeyDerivation.deriveKeyBytes();
        // The salt comes from KeyDerivation after getInstance(). Ten iterations of
        // PBKDF2WithHmacSHA1 at 128 bits give a 16-byte AES-128 key.
        PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt, ITERATIONS, KEY_BITS);
        SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
        byte[] encoded = factory.generateSecret(spec).getEncoded();
        byte[] derivedKey = new SecretKeySpec(encoded, "AES").getEncoded();
        cachedKey = derivedKey;
        return cachedKey;
    }

    private static byte[] hexToBytes(String hex) {
        // Each byte takes two hex digits, and an odd trailing digit is dropped. Example: "0aff"
        // parses to 10 and 255, and byteValue turns 255 into -1.
        byte[] result = new byte[hex.length() / 2];
        for (int i = 0; i < result.length; i++) {
            int index = i * 2;
            result[i] = Integer.valueOf(hex.substring(index, index + 2), 16).byteValue();
        }
        return result;
    }

    private static byte[] decryptBytes(byte[] keyBytes, byte[] ciphertext) throws Exception {
        SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "AES");
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.DECRYPT_MODE, keySpec);
        return cipher.doFinal(ciphertext);
    }


    /**
     * AES解密入口
     *
     * @param password 加密密码
     * @param data     十六进制编码密文
     * @return 明文字符串，解密失败返回空字符串
     */
    public static String decrypt(String password, String data) {
        String decrypted = "";
        try {
            // 获取密钥
            byte[] key = cachedKey != null ? cachedKey : deriveKey(password);
            // 解码密文
            byte[] ciphertext = hexToBytes(data);
            // 解密
            byte[] plaintextBytes = decryptBytes(key, ciphertext);
            // 构建明文
            decrypted = new String(plaintextBytes);

        } catch (Throwable ignored) {

        }

        return decrypted;
    }

}
