/*
 * Sends a payload as the body of an HttpRequest to an online_report endpoint chosen by the current
 * debug mode. The URL is picked when the task runs. Errors from the switch, the encoding or the
 * request are all caught and printed.
 */
package jd.wjlogin_sdk.common.report;

import jd.wjlogin_sdk.common.DevelopType;
import jd.wjlogin_sdk.net.HttpRequest;
import jd.wjlogin_sdk.util.url.ExchangeTypes;

final class OnlineReportTask implements Runnable {
    final ReportUploader owner;
    final String payload;

    OnlineReportTask(ReportUploader owner, String payload) {
        this.owner = owner;
        this.payload = payload;
    }

    @Override
    public final void run() {
        try {
            String url;
            // Mode 2 picks the beta monitor host. Mode 1 appends "online_report" to the
            // ExchangeTypes base URL. Mode 0, and any other value, falls to the production monitor
            // host.
            switch (DevelopType.getDebugModel()) {
                case 2: {
                    url = "https://beta.monitor.example/online_report";
                    break;
                }
                case 1: {
                    url = ExchangeTypes.getBaseUrl() + "online_report";
                    break;
                }
                case 0:
                default: {
                    url = "https://monitor.example/online_report";
                    break;
                }
            }
            new HttpRequest().setUrl(url)
                             .setBody(payload.getBytes())
                             .build()
                             .execute();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
