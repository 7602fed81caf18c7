/*
 * Sends one log payload as the body of an HttpRequest to the ExchangeTypes report URL. Any
 * Throwable, including a null payload or a network error, is printed and swallowed.
 */
package jd.wjlogin_sdk.common.report;

import jd.wjlogin_sdk.net.HttpRequest;
import jd.wjlogin_sdk.util.url.ExchangeTypes;

final class LogReportTask implements Runnable {
    final ReportUploader owner;
    final String payload;

    LogReportTask(ReportUploader owner, String payload) {
        this.owner = owner;
        this.payload = payload;
    }

    @Override
    public final void run() {
        try {
            // The URL is read each time the task runs, not when it is built.
            new HttpRequest().setUrl(ExchangeTypes.getReportUrl())
                             .setBody(payload.getBytes())
                             .build()
                             .execute();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
