// Stand-in for the Base64 codec of a third-party SDK the code imports; hands on to java.util.Base64.
package thirdparty.sdk.common.core.util.codec.base64;

import java.util.Base64;

public class Base64Util {

    public static String encode(byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }

    public static byte[] decode(String data) {
        return Base64.getMimeDecoder().decode(data);
    }
}
