// Stand-in for the login SDK's ErrorNotifier: hands a failed request to the controller's listener on the main thread.
package jd.wjlogin_sdk.login;

import jd.wjlogin_sdk.model.ErrorResult;

final class ErrorNotifier implements Runnable {
    final BaseLgsController controller;
    final ErrorResult errorResult;

    ErrorNotifier(BaseLgsController controller, ErrorResult errorResult) {
        this.controller = controller;
        this.errorResult = errorResult;
    }

    @Override
    public void run() {
        controller.request.onError(errorResult);
    }
}
