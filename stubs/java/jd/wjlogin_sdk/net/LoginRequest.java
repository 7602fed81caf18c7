// Stand-in for the login SDK's LoginRequest: the address a sign-in packet goes to.
package jd.wjlogin_sdk.net;

public class LoginRequest {
    private final String url;

    public LoginRequest(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
