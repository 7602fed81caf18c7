// Stand-in for the login SDK's KeyCodec: key bytes as Base64 text.
package jd.wjlogin_sdk.util;

import android.util.Base64;

public final class KeyCodec {
    private KeyCodec() {
    }

    public static String toKeyString(byte[] bytes, int length) {
        return Base64.encodeToString(bytes, 0, Math.max(0, Math.min(length, bytes.length)), Base64.NO_WRAP);
    }
}
