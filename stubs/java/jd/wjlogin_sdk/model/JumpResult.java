// Stand-in for the login SDK's JumpResult: the page and token a failed sign-in hands on.
package jd.wjlogin_sdk.model;

public class JumpResult {
    private String token;
    private String url;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
