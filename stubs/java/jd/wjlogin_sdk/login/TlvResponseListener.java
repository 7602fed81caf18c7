// Stand-in for the login SDK's TlvResponseListener: the outcome of a packet request (reply code and fields, or an error).
package jd.wjlogin_sdk.login;

import android.util.Pair;

import jd.wjlogin_sdk.model.ErrorResult;
import jd.wjlogin_sdk.tlvtype.TlvBundle;

public interface TlvResponseListener {
    void onSuccess(Pair<Byte, TlvBundle> result);

    void onError(ErrorResult errorResult);
}
