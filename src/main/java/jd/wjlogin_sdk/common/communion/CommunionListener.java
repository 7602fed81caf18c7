/*
 * Adapts a TLV network reply into calls on WJLoginCommunion. A success passes the reply's type
 * byte and bundle to handleResponse, together with the stored callback. An error first goes to the
 * callback and then to handleFailure.
 */
package jd.wjlogin_sdk.common.communion;

import android.util.Pair;

import jd.wjlogin_sdk.common.listener.OnCommonCallback;
import jd.wjlogin_sdk.login.TlvResponseListener;
import jd.wjlogin_sdk.model.ErrorResult;
import jd.wjlogin_sdk.tlvtype.TlvBundle;

final class CommunionListener implements TlvResponseListener {
    final WJLoginCommunion communion;
    final OnCommonCallback callback;

    CommunionListener(WJLoginCommunion communion, OnCommonCallback callback) {
        this.communion = communion;
        this.callback = callback;
    }

    @Override
    public final void onSuccess(Pair<Byte, TlvBundle> pair) {
        // Unboxing pair.first fails with an exception if the reply carries a null type.
        communion.handleResponse(pair.first.byteValue(), pair.second, callback);
    }

    @Override
    public final void onError(ErrorResult errorResult) {
        OnCommonCallback callback = this.callback;
        // The callback may be null, so it is checked, but handleFailure below still runs for every
        // error.
        if (callback != null) {
            callback.onErrorHandleInner(errorResult);
        }
        communion.handleFailure((byte) -1, (short) 30, (short) 3);
    }
}
