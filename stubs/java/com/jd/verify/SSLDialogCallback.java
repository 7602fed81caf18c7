// Stand-in for the captcha SDK's SSLDialogCallback: how a captcha session ends.
package com.jd.verify;

import com.jd.verify.model.IninVerifyInfo;

public interface SSLDialogCallback {
    void onSuccess(IninVerifyInfo info);

    void onFail(String message);

    void showButton(int layoutState);

    void onSSLError();

    void invalidSessiongId();
}
