// Stand-in for the captcha SDK's IninVerifyInfo: the pass (vt) a solved captcha gives.
package com.jd.verify.model;

public class IninVerifyInfo {
    private String vt;

    public String getVt() {
        return vt;
    }

    public void setVt(String vt) {
        this.vt = vt;
    }
}
