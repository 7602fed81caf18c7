/*
 * Turns a session's data into JSON and sends it as the body of an HttpRequest to the ExchangeTypes
 * report URL when run. Errors are printed and not propagated.
 */
package jd.wjlogin_sdk.common.report;

import jd.wjlogin_sdk.net.HttpRequest;
import jd.wjlogin_sdk.session.SessionInfo;
import jd.wjlogin_sdk.util.JsonUtil;
import jd.wjlogin_sdk.util.url.ExchangeTypes;

final class SessionUploadTask implements Runnable {
    final ReportUploader owner;
    final SessionInfo session;

    SessionUploadTask(ReportUploader owner, SessionInfo session) {
        this.owner = owner;
        this.session = session;
    }

    @Override
    public final void run() {
        try {
            new HttpRequest().setUrl(ExchangeTypes.getReportUrl())
                             .setBody(JsonUtil.toJson(session.getData())
                                 .getBytes())
                             .build()
                             .execute();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
