/*
 * Asks the shared helper from WJLoginManager.getLoginHelper to run refreshA2; the callback's
 * success, failure and error handlers are all empty, so the outcome is never reported back to the
 * caller.
 */
package com.jd.app.reader.login.utils;

import jd.wjlogin_sdk.common.WJLoginHelper;
import jd.wjlogin_sdk.common.listener.OnCommonCallback;
import jd.wjlogin_sdk.model.ErrorResult;
import jd.wjlogin_sdk.model.FailResult;

public class A2Refresher {

    public static void refreshA2(){
        WJLoginHelper loginHelper = WJLoginManager.getLoginHelper();
        loginHelper.refreshA2(new OnCommonCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onFail(FailResult failResult) {

            }

            @Override
            public void onError(ErrorResult errorResult) {

            }
        });
    }
}
