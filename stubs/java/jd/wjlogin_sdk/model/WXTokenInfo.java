// Stand-in for the login SDK's WXTokenInfo: the WeChat authorisation code to exchange.
package jd.wjlogin_sdk.model;

public class WXTokenInfo {
    private String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
