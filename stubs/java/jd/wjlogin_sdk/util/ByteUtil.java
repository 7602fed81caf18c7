// Stand-in for the login SDK's ByteUtil: bytes as Base64 text and back.
package jd.wjlogin_sdk.util;

import android.util.Base64;

public final class ByteUtil {
    private ByteUtil() {
    }

    public static String encode(byte[] data) {
        return data == null ? "" : Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] decode(String text) {
        return Base64.decode(text == null ? "" : text, Base64.NO_WRAP);
    }
}
