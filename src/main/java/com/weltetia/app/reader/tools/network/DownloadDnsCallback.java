/*
 * Receives the result of the DNS lookup that DownloadClient.handleFailure starts after a failed
 * download. A failed lookup is reported to the download callback right away. A resolved host is
 * stored in the client's hostOverrides under the download key, a RetryRunnable is posted to the
 * main thread with a 300 ms delay, and the retry is also reported to the crash reporter.
 */
package com.weltetia.app.reader.tools.network;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.weltetia.app.reader.tools.util.LogUtils;

class DownloadDnsCallback implements DNSReverseHijack.ResolveCallback {
    final DownloadClient client;
    final DownloadClient.DownloadCallback callback;
    final int code;
    final String key;

    DownloadDnsCallback(DownloadClient client, DownloadClient.DownloadCallback callback, int code, String key) {
        this.client = client;
        this.callback = callback;
        this.code = code;
        this.key = key;
    }

    @Override
    public void onFailure(String originalUrl, String apiUrl, int code) {
        // Reports the status code of the original failed download, not the code the lookup passes
        // in.
        callback.onFailure(this.code, "(" + this.code + ")", new Throwable("DNS Error"));
        LogUtils.error("zeng", "downLoad onFailure：" + key);
    }

    @Override
    public void onResolved(String url, @NonNull DNSReverseHijack.ResolvedHost resolvedHost) {
        // 记录目标域名，供请求拦截器注入 Host 头
        if (!TextUtils.isEmpty(resolvedHost.getHost())) {
            client.hostOverrides.put(key, resolvedHost.getHost());
        } else {
            client.hostOverrides.remove(key);
        }
        // 这里延时了300ms，延时处理
        new Handler(Looper.getMainLooper()).postDelayed(new RetryRunnable(this, resolvedHost), 300);
        LogUtils.error("zeng", "downLoad Retry：" + key);
        client.reportError("url:" + url + " errorCode:" + this.code + ";host:" + resolvedHost.getHost() + ";ip:" + resolvedHost.getIp());
    }
}
