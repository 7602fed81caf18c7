package com.jd.app.reader.login.event;

import com.weltetia.app.reader.router.data.DataRequest;

/**
 * Asks the result of an identity check done on the college's web page (session id and verify id).
 */
public class IdentityAuthWvRequest extends DataRequest {
    private final String sessionId;
    private final String verifyId;

    public IdentityAuthWvRequest(String sessionId, String verifyId) {
        this.sessionId = sessionId;
        this.verifyId = verifyId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getVerifyId() {
        return verifyId;
    }

    @Override
    public String getTag() {
        return "/login/TodoIdentityAuthenticationWithWvEvent";
    }
}
