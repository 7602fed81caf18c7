// Stand-in for the vendor's content cipher SDK: AES/ECB/PKCS5Padding, key = MD5 of the key text, Base64 cipher text.
package com.jd.encryption.newencrypt;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The app calls decrypt, encrypt and a in both directions (decrypt for request bodies it sends
 * and for values it received), so each one turns cipher text into plain text and plain text
 * into cipher text: text that is Base64 of AES data under the key is deciphered, any other text
 * is enciphered. The mode argument is unused (0 everywhere). null stays null.
 */
public class decryptionoperation {
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    public static String decrypt(String text, String key, int mode) {
        return transform(text, key);
    }

    public static String encrypt(String text, String key, int mode) {
        return transform(text, key);
    }

    public static String a(String text, String key, int mode) {
        return transform(text, key);
    }

    private static String transform(String text, String key) {
        if (text == null) {
            return null;
        }
        String plain = decipher(text, key);
        return plain != null ? plain : encipher(text, key);
    }

    static String encipher(String plain, String key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, keySpec(key));
            return Base64.encodeToString(cipher.doFinal(plain.getBytes(UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The plain text, or null when the text is not cipher text under this key.
     */
    static String decipher(String text, String key) {
        String trimmed = text.trim();
        if (trimmed.isEmpty() || trimmed.length() % 4 != 0 || !trimmed.matches("[A-Za-z0-9+/]+={0,2}")) {
            return null;
        }
        try {
            byte[] data = Base64.decode(trimmed, Base64.NO_WRAP);
            if (data.length == 0 || data.length % 16 != 0) {
                return null;
            }
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, keySpec(key));
            byte[] plain = cipher.doFinal(data);
            java.nio.charset.CharsetDecoder decoder = UTF_8.newDecoder();
            return decoder.decode(java.nio.ByteBuffer.wrap(plain)).toString();
        } catch (Exception e) {
            return null;
        }
    }

    private static SecretKeySpec keySpec(String key) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(key).getBytes(UTF_8));
        return new SecretKeySpec(digest, "AES");
    }
}
