// Stand-in for the login SDK's SessionInfo: the values of a sign-in session report.
package jd.wjlogin_sdk.session;

import java.util.LinkedHashMap;
import java.util.Map;

public class SessionInfo {
    private final Map<String, Object> data = new LinkedHashMap<>();

    public Map<String, Object> getData() {
        return data;
    }
}
