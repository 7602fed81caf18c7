/*
 * Restarts a download after a DNS lookup: run calls DownloadClient.startDownload with the resolved
 * URL and the original key and callback, so the callback's retry count carries over.
 */
package com.weltetia.app.reader.tools.network;

class RetryRunnable implements Runnable {
    final DownloadDnsCallback owner;
    final DNSReverseHijack.ResolvedHost resolved;

    RetryRunnable(DownloadDnsCallback owner, DNSReverseHijack.ResolvedHost resolved) {
        this.owner = owner;
        this.resolved = resolved;
    }

    @Override
    public void run() {
        DownloadClient downloadClient = owner.client;
        downloadClient.startDownload(resolved.getUrl(), owner.key, owner.callback, true);
    }
}
