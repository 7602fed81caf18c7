// Stand-in for the captcha SDK (Verify): no captcha service here, so a captcha session ends in onFail.
package com.jd.verify;

import android.content.Context;

public final class Verify {
    private static final Verify INSTANCE = new Verify();

    private Verify() {
    }

    public static Verify getInstance() {
        return INSTANCE;
    }

    public Verify setLoading(boolean loading) {
        return this;
    }

    public void init(String sessionId, Context context, String uuid, String account, SSLDialogCallback callback) {
        callback.onFail("验证服务暂不可用");
    }
}
