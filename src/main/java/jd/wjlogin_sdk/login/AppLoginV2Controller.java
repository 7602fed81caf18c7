/*
 * Login controller for applogin_v2 that always produces exactly one request. The constructor uses
 * the login URL from LoginStatusReporter when it is non-empty, and otherwise chooses an endpoint
 * by the debug model. The setters fill in the body and retry count, and buildRequests wraps them
 * with the endpoint, timeout and log flag in a single LoginTask. The task carries the error codes
 * taken from the base controller at build time.
 */
package jd.wjlogin_sdk.login;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import jd.wjlogin_sdk.common.DevelopType;
import jd.wjlogin_sdk.common.LoginStatusReporter;
import jd.wjlogin_sdk.net.HttpRequest;
import jd.wjlogin_sdk.net.HttpRequestConfig;
import jd.wjlogin_sdk.util.http.ExchangeTypes;

public final class AppLoginV2Controller extends BaseLgsController {
    byte[] body;
    boolean enabled = true;
    /**
     * Defaults of 15000 ms and 1 retry; setTimeout is private, so outside code can change only the
     * retry count and the body.
     */
    int timeoutMs = 15000;
    int retries = 1;
    boolean logEnabled = true;
    String endpoint;

    public AppLoginV2Controller(LoginCallback request) {
        super(request);
        String loginUrl = LoginStatusReporter.getInstance().getLoginURL();
        // TextUtils.isEmpty is true for both null and "", so either one falls back to the choice
        // by debug model.
        if (TextUtils.isEmpty(loginUrl)) {
            switch (DevelopType.getDebugModel()) {
                // Model 1 appends the path to ExchangeTypes.getBaseUrl(); 2 uses a beta host, and
                // any other value uses the production host.
                case 1:
                    loginUrl = ExchangeTypes.getBaseUrl() + "applogin_v2";
                    break;
                case 2:
                    loginUrl = "https://beta-wlogin.th.store.example/" + "applogin_v2";
                    break;
                default:
                    loginUrl = "https://wlogin.th.store.example/" + "applogin_v2";
                    break;
            }
        }
        // Set once here; this class has no public setter for the endpoint.
        this.endpoint = loginUrl;
    }

    private AppLoginV2Controller setTimeout(int timeoutMs) {
        this.timeoutMs = timeoutMs;
        return this;
    }

    /**
     * Keeps the caller's array reference, so it should not be changed after the task is built.
     */
    public final AppLoginV2Controller setBody(byte[] body) {
        this.body = body;
        return this;
    }

    public final AppLoginV2Controller setRetries(int retries) {
        this.retries = retries;
        return this;
    }

    private AppLoginV2Controller setPrimary(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    /**
     * Unlike the older controller, there is no fallback branch: the list always holds exactly one
     * LoginTask, and it uses errorCode and subErrorCode as they stand at this moment.
     */
    @Override
    final List<LoginExecutor> buildRequests() {
        List<LoginExecutor> requests = new ArrayList<>();
        HttpRequestConfig config = new HttpRequest()
                .setEndpoint(this.endpoint)
                .setTimeout(this.timeoutMs)
                .setBody(this.body)
                .setRetries(this.retries)
                .setLogEnabled(this.logEnabled)
                .build();
        LoginExecutor task = new LoginTask(config, this.errorCode, this.subErrorCode);
        requests.add(task);
        return requests;
    }

    /**
     * Appends the same single task to a list the caller supplies.
     */
    private void addRequests(List<LoginExecutor> requests) {
        HttpRequestConfig config = new HttpRequest()
                .setEndpoint(this.endpoint)
                .setTimeout(this.timeoutMs)
                .setBody(this.body)
                .setRetries(this.retries)
                .setLogEnabled(this.logEnabled)
                .build();
        LoginExecutor task = new LoginTask(config, this.errorCode, this.subErrorCode);
        requests.add(task);
    }
}
