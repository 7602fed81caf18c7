// Stand-in for the login SDK's ReqJumpTokenResp: a one-time token and the page that takes it.
package jd.wjlogin_sdk.model;

public class ReqJumpTokenResp {
    private String token;
    private String url;

    public ReqJumpTokenResp(String token, String url) {
        this.token = token;
        this.url = url;
    }

    public String getToken() {
        return token;
    }

    public String getUrl() {
        return url;
    }
}
