// Stand-in for the login SDK's PacketCrypto: the packet cipher is native; here packets travel as they are.
package jd.wjlogin_sdk.util;

public final class PacketCrypto {
    private PacketCrypto() {
    }

    public static byte[] decrypt(byte[] data, int mode) {
        return data;
    }

    /** A key seed's bytes, from the given offset of its text. */
    public static byte[] buildSeed(String seed, int offset) {
        return seed.substring(Math.min(offset, seed.length())).getBytes();
    }
}
