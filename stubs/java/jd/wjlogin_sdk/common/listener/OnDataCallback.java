// Stand-in for the login SDK's OnDataCallback: the outcome of a sign-in call that hands back a value.
package jd.wjlogin_sdk.common.listener;

import jd.wjlogin_sdk.model.ErrorResult;
import jd.wjlogin_sdk.model.FailResult;

public abstract class OnDataCallback<T> {

    public abstract void onSuccess(T result);

    public abstract void onError(ErrorResult errorResult);

    public abstract void onFail(FailResult failResult);
}
