// Stand-in for the login SDK's OnCommonCallback: the outcome of a sign-in call without a value.
package jd.wjlogin_sdk.common.listener;

import jd.wjlogin_sdk.model.ErrorResult;
import jd.wjlogin_sdk.model.FailResult;

public abstract class OnCommonCallback {
    protected LoginFailProcessor failProcessor;

    public OnCommonCallback() {
    }

    public OnCommonCallback(LoginFailProcessor failProcessor) {
        this.failProcessor = failProcessor;
    }

    public abstract void onSuccess();

    public abstract void onError(ErrorResult errorResult);

    public abstract void onFail(FailResult failResult);

    public void onFailHandleInner(FailResult failResult) {
        onFail(failResult);
    }

    public void onErrorHandleInner(ErrorResult errorResult) {
        onError(errorResult);
    }
}
