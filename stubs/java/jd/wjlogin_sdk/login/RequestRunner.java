// Stand-in for the login SDK's RequestRunner: tries a controller's requests in order until one answers.
package jd.wjlogin_sdk.login;

import android.util.Pair;

import jd.wjlogin_sdk.model.ErrorResult;
import jd.wjlogin_sdk.tlvtype.TlvBundle;

final class RequestRunner implements Runnable {
    final BaseLgsController controller;

    RequestRunner(BaseLgsController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        Exception last = null;
        for (LoginExecutor executor : controller.buildRequests()) {
            try {
                Pair<Byte, TlvBundle> result = executor.execute();
                if (controller.request != null) {
                    controller.handler.post(new SuccessNotifier(controller, result));
                }
                return;
            } catch (Exception e) {
                last = e;
            }
        }
        if (controller.request != null) {
            int code = last == null ? -100 : BaseLoginTask.resolveErrorCode(last);
            controller.handler.post(new ErrorNotifier(controller, new ErrorResult(code, last == null ? "" : last.getMessage(), last)));
        }
    }
}
