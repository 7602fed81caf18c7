// Stand-in for the login SDK's UrlTlv: a page address field of a sign-in reply.
package jd.wjlogin_sdk.tlvtype;

public class UrlTlv {
    private final String url;

    public UrlTlv(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
