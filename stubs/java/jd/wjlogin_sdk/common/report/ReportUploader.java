// Stand-in for the login SDK's ReportUploader: the SDK's reports; their answers go to the log only.
package jd.wjlogin_sdk.common.report;

import jd.wjlogin_sdk.common.LoginStatusReporter;
import jd.wjlogin_sdk.tlvtype.TlvBundle;

public class ReportUploader {

    void handleTlv(byte replyCode, TlvBundle bundle) {
        LoginStatusReporter.getInstance().reportNewLoginResult(replyCode, (short) 0, (short) 0);
    }

    void handleFailure(byte result, short code, short subCode) {
        LoginStatusReporter.getInstance().reportNewLoginResult(result, code, subCode);
    }
}
