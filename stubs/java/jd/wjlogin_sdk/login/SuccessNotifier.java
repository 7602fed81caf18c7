// Stand-in for the login SDK's SuccessNotifier: hands a reply to the controller's listener on the main thread.
package jd.wjlogin_sdk.login;

import android.util.Pair;

import jd.wjlogin_sdk.tlvtype.TlvBundle;

final class SuccessNotifier implements Runnable {
    final BaseLgsController controller;
    final Pair<Byte, TlvBundle> result;

    SuccessNotifier(BaseLgsController controller, Pair<Byte, TlvBundle> result) {
        this.controller = controller;
        this.result = result;
    }

    @Override
    public void run() {
        controller.request.onSuccess(result);
    }
}
