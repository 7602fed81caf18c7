/*
 * Sends a string payload, encoded with the default charset, as the body of an HttpRequest to the
 * ExchangeTypes report URL. Any failure is printed rather than thrown to the executor.
 */
package jd.wjlogin_sdk.common.report;

import jd.wjlogin_sdk.net.HttpRequest;
import jd.wjlogin_sdk.util.url.ExchangeTypes;

final class PayloadUploadTask implements Runnable {
    final ReportUploader owner;
    final String payload;

    PayloadUploadTask(ReportUploader owner, String payload) {
        this.owner = owner;
        this.payload = payload;
    }

    @Override
    public final void run() {
        try {
            // Building and sending happen in one chain, so an error at any step skips the rest.
            new HttpRequest().setUrl(ExchangeTypes.getReportUrl())
                             .setBody(payload.getBytes())
                             .build()
                             .execute();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
