// Stand-in for the reader's native comics image decryption: passes the served image bytes through.
package com.jd.read.comics.jni;

public class JDEncryption {
    private final String key;

    public JDEncryption(String key) {
        this.key = key;
    }

    /**
     * The stand-in server serves plain images, so the bytes come back as they are.
     */
    public byte[] decrypt(byte[] data) {
        return data;
    }
}
