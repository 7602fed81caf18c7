/*
 * Password-based AES in CBC mode with PKCS5 padding. Each call derives a key by running the
 * password, the 16-byte salt from KeyDerivation, 10 iterations and a 128-bit length through a
 * SecretKeyFactory, then ciphers in one doFinal. StringCrypto calls encrypt(String, String) and
 * decryptToString; the byte-key overloads take a key that is already derived. Text becomes bytes
 * in the platform default charset on both sides, so data must be decrypted where that default is
 * the same.
 */
package jd.wjlogin_sdk.crypto;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public final class AesCrypto {
    /**
     * Both values feed PBEKeySpec: 128 bits gives a 16-byte key, that is AES-128. Changing either
     * one changes every derived key, and data encrypted earlier then fails to decrypt.
     */
    private static final int ITERATION_COUNT = 10;
    private static final int KEY_BITS = 128;
    private static final String IV_TEXT = "";

    /**
     * PKCS5 always adds padding, so the output is the input length rounded up to the next multiple
     * of 16: 20 bytes give 32, and 16 bytes also give 32. Every failure is thrown for StringCrypto
     * to catch.
     */
    static byte[] encrypt(String pwd, String plainText) throws Throwable {
        byte[] derivedKey = deriveKey(pwd);

        byte[] plainBytes = plainText.getBytes();

        SecretKeySpec keySpec = new SecretKeySpec(derivedKey, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

        byte[] iVec = "".getBytes();

        cipher.init(Cipher.ENCRYPT_MODE, keySpec, new IvParameterSpec(iVec));
        byte[] encrypted = cipher.doFinal(plainBytes);
        return encrypted;
    }

    /**
     * Takes a raw key, which must be 16, 24 or 32 bytes long for the AES key spec to be accepted
     * by the cipher.
     */
    private static byte[] decrypt(byte[] key, byte[] encrypted) throws Exception {
        SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

        byte[] iVec = "".getBytes();

        cipher.init(Cipher.DECRYPT_MODE, keySpec, new IvParameterSpec(iVec));
        byte[] decrypted = cipher.doFinal(encrypted);
        return decrypted;
    }

    /**
     * Runs the same derivation as encrypt, so the same pwd must be passed. A wrong pwd normally
     * fails the padding check with an exception rather than giving wrong text.
     */
    static String decryptToString(String pwd, byte[] encrypted) throws Throwable {
        byte[] key = deriveKey(pwd);

        SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

        byte[] iVec = "".getBytes();

        cipher.init(Cipher.DECRYPT_MODE, keySpec, new IvParameterSpec(iVec));
        byte[] decrypted = cipher.doFinal(encrypted);
        return new String(decrypted);
    }

    /**
     * The getInstance() result is discarded because deriveKeyBytes is static. Wrapping the
     * generated bytes in a SecretKeySpec and calling getEncoded gives back the same 16 key bytes.
     */
    private static byte[] deriveKey(String pwd) throws Exception {
        KeyDerivation.getInstance();
        byte[] keyMaterial = KeyDerivation.deriveKeyBytes();

        PBEKeySpec pbeSpec = new PBEKeySpec(pwd.toCharArray(), keyMaterial, ITERATION_COUNT, KEY_BITS);

        SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance("");
        byte[] keyBytes = secretKeyFactory.generateSecret(pbeSpec).getEncoded();

        return new SecretKeySpec(keyBytes, "AES").getEncoded();
    }

    /**
     * Encrypts with a key that is already derived; the mode and padding are the same as in the
     * password overload.
     */
    private static byte[] encrypt(byte[] key, byte[] input) throws Exception {
        SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

        byte[] iVec = "".getBytes();

        cipher.init(Cipher.ENCRYPT_MODE, keySpec, new IvParameterSpec(iVec));
        byte[] encrypted = cipher.doFinal(input);
        return encrypted;
    }
}
