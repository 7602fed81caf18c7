// Stand-in for the login SDK's WJLoginCommunion: the sign-in shared with other apps; a reply code 0 is success.
package jd.wjlogin_sdk.common.communion;

import jd.wjlogin_sdk.common.CommonHelper;
import jd.wjlogin_sdk.common.LoginStatusReporter;
import jd.wjlogin_sdk.common.listener.OnCommonCallback;
import jd.wjlogin_sdk.model.FailResult;
import jd.wjlogin_sdk.tlvtype.TlvBundle;

public class WJLoginCommunion {

    void handleResponse(byte replyCode, TlvBundle bundle, OnCommonCallback callback) {
        if (callback == null) {
            return;
        }
        if (replyCode == 0) {
            callback.onSuccess();
        } else {
            FailResult failResult = new FailResult();
            CommonHelper.fillFailResult(failResult, replyCode, bundle == null ? null : bundle.getReplyTlv());
            callback.onFailHandleInner(failResult);
        }
    }

    void handleFailure(byte result, short code, short subCode) {
        LoginStatusReporter.getInstance().reportNewLoginResult(result, code, subCode);
    }
}
