// Stand-in for the login SDK's FallbackLoginTask: the same request sent to the fallback address first.
package jd.wjlogin_sdk.login;

import jd.wjlogin_sdk.net.HttpRequestConfig;

final class FallbackLoginTask extends LoginTask {
    FallbackLoginTask(HttpRequestConfig config, short errorCode, short subErrorCode) {
        super(config, errorCode, subErrorCode);
    }

    @Override
    public String getExecutorName() {
        return "fallback";
    }
}
