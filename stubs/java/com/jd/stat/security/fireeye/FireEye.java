// Stand-in for the vendor's install-report SDK (FireEye): no report service here, so the report fails.
package com.jd.stat.security.fireeye;

import org.json.JSONObject;

public class FireEye {
    public static void reportFireEye(JSONObject data, FireEyeCallback callback) {
        if (callback != null) {
            callback.onFail();
        }
    }
}
