/*
 * Computes MD5 digests of byte arrays, UTF-8 strings and files, and renders them as hex strings.
 * Public methods catch any exception and return null instead of throwing; private helpers get a
 * MessageDigest, feed it data (a file is streamed in 1024-byte chunks), then hex-encode each byte
 * as two characters.
 */
package com.weltetia.app.reader.tools.digest;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {
    /** byte数组转32位小写md5*/
    public static String md5Hex(byte[] bytes) {
        try {
            // On any failure this returns null, so callers must handle null.
            return toHexString(md5Digest(bytes));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String md5HexString(String sourceStr) {
        // A null or empty string returns null instead of the hash of the empty string.
        if(sourceStr!=null&&sourceStr.length()>0){
            try {
                return md5Hex(sourceStr.getBytes("UTF-8"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /** srcStr 转16位md5*/
    public static String toShortMd5(String srcStr) {
        String md5 = md5HexString(srcStr);
        if(md5!=null&&md5.length()>=32){
            // Keeps the middle 16 hex characters (indices 8 to 23) of the 32-character digest.
            return md5.substring(8,24);
        }else {
            return null;
        }
    }


    public static String fileMd5(final File file) {
        // A null path, a missing file or a directory gives null.
        if (file != null && file.isFile()) {
            try {
                MessageDigest md5 = Md5Util.getMd5Instance();
                byte[] bytes = Md5Util.fileDigest(md5, file);
                return Md5Util.toHexString(bytes).toLowerCase();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static byte[] md5Digest(byte[] bytes) throws Exception {
        return digestBytes(getMd5Instance(), bytes);
    }

    private static byte[] digestBytes(MessageDigest messageDigest, byte[] bytes) throws Exception {
        return messageDigest.digest(bytes);
    }

    private static char[] encodeHex(byte[] data, char[] toDigits) throws Exception {
        int l = data.length;
        char[] out = new char[l << 1];
        int i = 0;
        for (int j = 0; i < l; i++) {
            // Each byte becomes two characters, high nibble first; for example, byte 0xAB (signed
            // -85) gives index 10, then 11, which is "ab" with the lowercase table.
            out[(j++)] = toDigits[((0xF0 & data[i]) >>> 4)];
            out[(j++)] = toDigits[(0xF & data[i])];
        }
        return out;
    }

    private static byte[] fileDigest(MessageDigest messageDigest, File file) throws Exception {
        updateDigestFromFile(messageDigest, file);
        return messageDigest.digest();
    }

    private static MessageDigest getDigest(String algorithm) throws Exception {
        try {
            return MessageDigest.getInstance(algorithm);
        } catch (NoSuchAlgorithmException e) {
            // The checked exception is wrapped, so public callers see it only as a caught
            // exception.
            throw new IllegalArgumentException(e);
        }
    }

    private static MessageDigest getMd5Instance() throws Exception {
        return getDigest("MD5");
    }

    private static char[] toHexChars(byte[] bytes) throws Exception {
        return toHexCharsCase(bytes, true);
    }

    private static char[] toHexCharsCase(byte[] bytes, boolean toLowerCase) throws Exception {
        return encodeHex(bytes, toLowerCase ? HEX_LOWER : HEX_UPPER);
    }

    private static String toHexString(byte[] bytes) throws Exception {
        return new String(toHexChars(bytes));
    }

    private static MessageDigest updateDigestFromFile(MessageDigest messageDigest, File file) throws Exception {
        BufferedInputStream bufferedInputStream = new BufferedInputStream(new FileInputStream(file));
        try {
            updateDigestFromStream(messageDigest, bufferedInputStream);
        } finally {
            bufferedInputStream.close();
        }
        return messageDigest;
    }

    private static MessageDigest updateDigestFromStream(MessageDigest messageDigest, InputStream inputStream) throws Exception {
        byte[] buffer = new byte[1024];
        int n;
        // read returns -1 only at end of stream; each read feeds exactly the n bytes it returned.
        while ((n = inputStream.read(buffer, 0, 1024)) > -1) {
            messageDigest.update(buffer, 0, n);
        }

        return messageDigest;
    }

    /**
     * Indexed by nibble value 0 to 15; toHexChars always uses this lowercase table.
     */
    private static final char[] HEX_LOWER = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
            'a', 'b', 'c', 'd', 'e', 'f' };

    private static final char[] HEX_UPPER = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
            'A', 'B', 'C', 'D', 'E', 'F' };
}
