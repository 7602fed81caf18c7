/*
 * Shared base for login controllers. It keeps a log tag, the error and sub-error codes copied from
 * a response header, a Handler on the main Looper and the caller's LoginCallback. start()
 * initialises NetExecutor and submits a RequestRunner wrapping this controller, so the work runs
 * off the calling thread. Outcomes return through SuccessNotifier or ErrorNotifier, posted to the
 * main thread and only when a callback is set. Subclasses supply buildRequests to say which tasks
 * to run.
 */
package jd.wjlogin_sdk.login;

import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import java.util.List;

import jd.wjlogin_sdk.common.LoginStatusReporter;
import jd.wjlogin_sdk.model.ErrorResult;
import jd.wjlogin_sdk.net.NetExecutor;
import jd.wjlogin_sdk.packet.ResponseHeader;
import jd.wjlogin_sdk.tlvtype.TlvBundle;
import jd.wjlogin_sdk.util.LogSwitch;

public abstract class BaseLgsController {
    private static final String TAG = "WJLoginV2.LGSController";
    String tag = "";
    short errorCode = 0;
    short subErrorCode = 0;
    /**
     * The Handler is bound to the main Looper when it is created, so callbacks run on the UI
     * thread whatever thread built the controller.
     */
    Handler handler = new Handler(Looper.getMainLooper());
    LoginCallback request;

    public BaseLgsController(LoginCallback request) {
        this.request = request;
    }

    public final BaseLgsController setTag(String tag) {
        this.tag = tag;
        return this;
    }

    /**
     * A null header leaves both codes unchanged, 0 unless they were set earlier.
     */
    public final BaseLgsController applyResultCodes(ResponseHeader header) {
        if (header != null) {
            this.errorCode = header.getErrorCode();
            this.subErrorCode = header.getSubErrorCode();
        }
        return this;
    }

    /**
     * init() is called on every start so that the executor exists before submit() is reached.
     */
    public final void start() {
        NetExecutor.init();
        NetExecutor.submit(new RequestRunner(this));
    }

    /**
     * Reporter exceptions are printed and swallowed, so reporting a result never breaks the login
     * flow.
     */
    private void reportResult(byte errorType) {
        try {
            LoginStatusReporter.getInstance().reportNewLoginResult(errorType,
                    this.errorCode, this.subErrorCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Formatting happens only when LogSwitch.enabled is set; a failure such as a null executor is
     * caught here.
     */
    private void logResponse(int result, LoginExecutor executor, int httpStatusCode, long timeCost) {
        try {
            if (LogSwitch.enabled) {
                String logMsg = String.format("<< %s >> %s, executor use %s, httpStatusCode is %s, cost time" +
                        " %s", this.tag, result, executor.getExecutorName(), httpStatusCode, timeCost);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With no callback, nothing is posted and the result is dropped.
     */
    private void notifySuccess(Pair<Byte, TlvBundle> result) {
        if (this.request != null) {
            this.handler.post(new SuccessNotifier(this, result));
        }
    }

    private void notifyError(ErrorResult errorResult) {
        if (this.request != null) {
            this.handler.post(new ErrorNotifier(this, errorResult));
        }
    }

    abstract List<LoginExecutor> buildRequests();
}
