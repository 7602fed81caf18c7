package com.weltetia.app.reader.tools.util;

import com.weltetia.app.reader.tools.base.BaseApplication;

/**
 * Polled by long work to stop early and report progress.
 */
public interface Waiter {

    public boolean isCancelled();

    public void onProgress(long progress);

    /**
     * Not a repeat tap: the time since the last call passed the interval.
     */
    default boolean canProceed() {
        return isCancelled();
    }

    default boolean canClick() {
        return isCancelled();
    }

    default boolean isClickAllowed() {
        return isCancelled();
    }

    /**
     * True when the device is online; else a toast says so.
     */
    default boolean checkNetwork() {
        boolean connected = com.weltetia.app.reader.tools.net.NetWorkUtils.isNetworkConnected(BaseApplication.getJDApplication());
        if (!connected) {
            ToastUtils.showToastThrottled(BaseApplication.getJDApplication(), "网络连接不上，请稍后再试");
        }
        return connected;
    }
}
