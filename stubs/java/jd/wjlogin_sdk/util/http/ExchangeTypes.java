// Stand-in for the login SDK's ExchangeTypes (http): the sign-in addresses, on the app's API server (/wjlogin/).
package jd.wjlogin_sdk.util.http;

public final class ExchangeTypes {
    private ExchangeTypes() {
    }

    public static String getBaseUrl() {
        return jd.wjlogin_sdk.util.url.ExchangeTypes.getBaseUrl();
    }

    public static String buildUrl(String name) {
        return getBaseUrl() + name;
    }

    /** Every address is served by the stand-in server: the path's last part names the endpoint. */
    public static String toEndpoint(String url) {
        return buildUrl(url.substring(url.lastIndexOf('/') + 1));
    }
}
