// Stand-in for the login SDK's OnLoginCallback: a sign-in's outcome; refusals go to its fail processor.
package jd.wjlogin_sdk.common.listener;

import jd.wjlogin_sdk.model.FailResult;

public abstract class OnLoginCallback extends OnCommonCallback {

    public OnLoginCallback(LoginFailProcessor failProcessor) {
        super(failProcessor);
    }

    protected void beforeHandleResult() {
    }

    protected void afterHandleResult() {
    }

    @Override
    public void onFail(FailResult failResult) {
        beforeHandleResult();
        if (failProcessor != null) {
            failProcessor.dispatch(failResult);
        }
        afterHandleResult();
    }
}
