package com.jd.app.reader.login.event;

import com.weltetia.app.reader.router.data.DataRequest;

/**
 * Tells the server that the user signed out.
 */
public class LogoutSyncRequest extends DataRequest {
    public LogoutSyncRequest() {
    }

    @Override
    public String getTag() {
        return "/login/LogoutStateSyncEvent";
    }
}
