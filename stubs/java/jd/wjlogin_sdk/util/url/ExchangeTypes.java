// Stand-in for the login SDK's ExchangeTypes (url): the sign-in service's addresses, on the app's API server (/wjlogin/).
package jd.wjlogin_sdk.util.url;

import com.weltetia.app.reader.tools.network.ApiUrls;

public final class ExchangeTypes {
    private ExchangeTypes() {
    }

    public static String getBaseUrl() {
        return ApiUrls.defaultBaseUrl + "/wjlogin/";
    }

    public static String get(String name) {
        return getBaseUrl() + name;
    }

    public static String getReportUrl() {
        return getBaseUrl() + "report";
    }
}
