/*
 * Sends a string payload as the body of an HttpRequest to the report URL from ExchangeTypes, on
 * whatever thread runs this task. Failures are only printed, and nothing is retried.
 */
package jd.wjlogin_sdk.common.report;

import jd.wjlogin_sdk.net.HttpRequest;
import jd.wjlogin_sdk.util.url.ExchangeTypes;

final class ErrorReportTask implements Runnable {
    final ReportUploader owner;
    final String payload;

    ErrorReportTask(ReportUploader owner, String payload) {
        this.owner = owner;
        this.payload = payload;
    }

    @Override
    public final void run() {
        try {
            // getBytes uses the platform default charset. A null payload throws here and is caught
            // below.
            new HttpRequest().setUrl(ExchangeTypes.getReportUrl())
                             .setBody(payload.getBytes())
                             .build()
                             .execute();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
