/*
 * Turns bytes into upper-case hexadecimal, two characters per byte, and parses such text back into
 * bytes.
 */
package jd.wjlogin_sdk.crypto;

final class HexCodec implements Codec {
    private static final String HEX_CHARS = "0123456789ABCDEF";

    @Override
    public final byte[] decode(String str) {
        // Integer division drops an odd trailing character. For example, "0aFF" gives {10, -1}:
        // both letter cases are parsed, byteValue wraps 255 to -1, and a non-hex pair throws
        // NumberFormatException.
        int len = str.length() / 2;
        byte[] result = new byte[len];
        for (int i = 0; i < len; i++){
            result[i] = Integer.valueOf(str.substring(i * 2, (i * 2) + 2), 16).byteValue();
        }
        return result;
    }

    @Override
    public final String encode(byte[] data) {
        // A null array gives an empty string rather than an exception.
        if (data == null) {
            return "";
        }
        StringBuffer hexResult = new StringBuffer(data.length * 2);
        for (int i = 0; i < data.length; i++) {
            appendHexByte(hexResult, data[i]);
        }
        return hexResult.toString();
    }

    private static void appendHexByte(StringBuffer hexResult, byte hexByte) {
        // Masking with 15 after the shift removes the sign extension of negative bytes, so -1
        // (0xFF) gives "FF".
        hexResult.append("0123456789ABCDEF".charAt((hexByte >> 4) & 15));
        hexResult.append("0123456789ABCDEF".charAt(hexByte & 15));
    }
}
