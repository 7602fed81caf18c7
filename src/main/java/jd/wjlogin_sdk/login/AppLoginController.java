/*
 * Builds the login request tasks for the app-login exchange. The constructor takes its main
 * endpoint from ExchangeTypes.buildUrl and picks a second endpoint by the debug model. Chained
 * setters adjust the body, timeout, retries and main endpoint before buildRequests turns them into
 * tasks. That list holds a FallbackLoginTask for the second endpoint only when primaryEnabled and
 * ConfigCenter both allow it, and always ends with a LoginTask for the main endpoint. Each task
 * carries the error codes that applyResultCodes has set on the base controller.
 */
package jd.wjlogin_sdk.login;

import java.util.ArrayList;
import java.util.List;

import jd.wjlogin_sdk.common.DevelopType;
import jd.wjlogin_sdk.config.ConfigCenter;
import jd.wjlogin_sdk.net.HttpRequest;
import jd.wjlogin_sdk.net.HttpRequestConfig;
import jd.wjlogin_sdk.util.http.ExchangeTypes;

public final class AppLoginController extends BaseLgsController {
    byte[] body;
    /**
     * This flag is the first half of the check that decides whether buildRequests adds the
     * fallback task.
     */
    boolean primaryEnabled = true;
    /**
     * The defaults, 15000 ms and 1 retry, are copied into every request config that is built.
     */
    int timeoutMs = 15000;
    int retries = 1;
    boolean logEnabled = true;
    String endpoint;
    /**
     * This endpoint is set only in the constructor; setEndpoint does not change it.
     */
    String fallbackEndpoint;

    public AppLoginController(LoginCallback request) {
        super(request);
        this.endpoint = ExchangeTypes.buildUrl("applogin_v2");
        // Model 1 builds on ExchangeTypes.getBaseUrl(); 2 uses a fixed beta host, and any other
        // value uses the fixed production host.
        switch (DevelopType.getDebugModel()) {
            case 1:
                this.fallbackEndpoint = ExchangeTypes.toEndpoint(ExchangeTypes.getBaseUrl()
                        + "applogin");
                break;
            case 2:
                this.fallbackEndpoint = ExchangeTypes.toEndpoint("http://beta-wlogin.m.store.example/cgi-bin/wlogin/"
                        + "applogin");
                break;
            default:
                this.fallbackEndpoint = ExchangeTypes.toEndpoint("https://wlogin.m.store.example/cgi-bin/wlogin/"
                        + "applogin");
                break;
        }
    }

    /**
     * The array is stored without a copy, so changes made to it later show up in requests built
     * afterwards.
     */
    public final AppLoginController setBody(byte[] body) {
        this.body = body;
        return this;
    }

    public final AppLoginController setTimeout(int timeout) {
        this.timeoutMs = timeout;
        return this;
    }

    public final AppLoginController setRetries(int retries) {
        this.retries = retries;
        return this;
    }

    public final AppLoginController setPrimary(boolean primary) {
        this.primaryEnabled = false;
        return this;
    }

    /**
     * Replaces only the main endpoint used by the final LoginTask.
     */
    public final AppLoginController setEndpoint(String endpoint) {
        this.endpoint = endpoint;
        return this;
    }

    /**
     * With primaryEnabled true and ConfigCenter enabled, the result is [FallbackLoginTask on
     * fallbackEndpoint, LoginTask on endpoint]; otherwise it is just [LoginTask]. ConfigCenter is
     * asked on every call, so a configuration change between calls changes the list.
     */
    @Override
    final List<LoginExecutor> buildRequests() {
        List<LoginExecutor> requests = new ArrayList<>();
        if (this.primaryEnabled && ConfigCenter.getInstance().isEnabled()) {
            // Only this request config is marked with setVersion(2); the main request keeps the
            // builder's default.
            HttpRequestConfig config = new HttpRequest()
                    .setEndpoint(this.fallbackEndpoint)
                    .setTimeout(this.timeoutMs)
                    .setBody(this.body)
                    .setRetries(this.retries)
                    .setLogEnabled(this.logEnabled)
                    .setVersion(2)
                    .build();
            // errorCode and subErrorCode are read when the task is built, so applyResultCodes must
            // run before buildRequests for them to be carried.
            LoginExecutor task = new FallbackLoginTask(config, this.errorCode, this.subErrorCode);
            requests.add(task);
        }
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
     * Appends the same tasks, in the same order, to a list supplied by the caller instead of
     * returning a new list.
     */
    private void addRequests(List<LoginExecutor> requests) {
        if (this.primaryEnabled && ConfigCenter.getInstance().isEnabled()) {
            HttpRequestConfig config = new HttpRequest()
                    .setEndpoint(this.fallbackEndpoint)
                    .setTimeout(this.timeoutMs)
                    .setBody(this.body)
                    .setRetries(this.retries)
                    .setLogEnabled(this.logEnabled)
                    .setVersion(2)
                    .build();
            LoginExecutor task = new FallbackLoginTask(config, this.errorCode, this.subErrorCode);
            requests.add(task);
        }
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
