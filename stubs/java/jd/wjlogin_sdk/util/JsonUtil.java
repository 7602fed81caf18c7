// Stand-in for the login SDK's JsonUtil: a map as JSON text.
package jd.wjlogin_sdk.util;

import org.json.JSONObject;

import java.util.Map;

public final class JsonUtil {
    private JsonUtil() {
    }

    public static String toJson(Map<String, ?> data) {
        return new JSONObject(data).toString();
    }
}
