// Stand-in for the speech SDK's request signing (the SDK is not served): the MD5 hex digest of
// the text in the given charset.
package com.ixnorel.tts.HttpUtiles;

import java.security.MessageDigest;

public class SignUtiles {

    public static String sign(String text, String charset) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(charset));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
