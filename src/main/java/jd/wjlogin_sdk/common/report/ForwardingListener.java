/*
 * Passes TLV reply outcomes on to ReportUploader. A success hands the type byte and bundle to
 * handleTlv. An error drops its ErrorResult and calls handleFailure with the fixed values -1, 3
 * and 3.
 */
package jd.wjlogin_sdk.common.report;

import android.util.Pair;

import jd.wjlogin_sdk.login.TlvResponseListener;
import jd.wjlogin_sdk.model.ErrorResult;
import jd.wjlogin_sdk.tlvtype.TlvBundle;

final class ForwardingListener implements TlvResponseListener {
    final ReportUploader owner;

    ForwardingListener(ReportUploader owner) {
        this.owner = owner;
    }

    @Override
    public final void onSuccess(Pair<Byte, TlvBundle> pair) {
        owner.handleTlv(pair.first.byteValue(), pair.second);
    }

    @Override
    public final void onError(ErrorResult errorResult) {
        this.owner.handleFailure((byte) -1, (short) 3, (short) 3);
    }
}
