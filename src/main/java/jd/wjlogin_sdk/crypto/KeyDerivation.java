/*
 * Builds the 16-byte salt that AesCrypto passes to PBEKeySpec, using three constant seeds with the
 * third passed through PacketCrypto.buildSeed.
 */
package jd.wjlogin_sdk.crypto;

import jd.wjlogin_sdk.util.PacketCrypto;

public final class KeyDerivation {
    private static final String SEED_A = "";
    private static final String SEED_B = "";
    private static final String SEED_C = "";

    /**
     * The instance holds no state; getInstance only creates a new object.
     */
    private KeyDerivation() {}

    public static KeyDerivation getInstance() {
        return new KeyDerivation();
    }

    // Builds a 16-byte salt from four 4-byte slices: A, B, C and their byte-wise average.
    public static byte[] deriveKeyBytes() throws Exception {
        byte[] keyBytes = new byte[16];
        byte[] strA = SEED_A.getBytes();
        byte[] strB = SEED_B.getBytes();
        byte[] strC = PacketCrypto.buildSeed(SEED_C, 0);
        // The loop indexes strB and strC with strA's length, and each copy reads 4 bytes, so all
        // three seeds must be at least that long or an index exception is thrown.
        byte[] merged = new byte[strA.length];

        for (int i = 0; i < strA.length; i++){
            // The bytes are sign-extended before the sum, and int division truncates toward zero:
            // 10, 20 and 31 give 61/3 = 20, while -1, -1 and 0 give -2/3 = 0.
            merged[i] = (byte) (((strA[i] + strB[i]) + strC[i]) / 3);
        }

        System.arraycopy(strA, 0, keyBytes, 0, 4);
        System.arraycopy(strB, 0, keyBytes, 4, 4);
        System.arraycopy(strC, 0, keyBytes, 8, 4);
        System.arraycopy(merged, 0, keyBytes, 12, 4);
        return keyBytes;
    }
}
