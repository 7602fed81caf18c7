/*
 * Wraps one user id, fixed at construction and read through getUserId, in a DataRequest whose
 * getTag returns a constant string.
 */
package com.weltetia.app.reader.router.event.main;

import com.weltetia.app.reader.router.data.DataRequest;

public class GetShareTodayReadDataEvent extends DataRequest {
    private String userId;
    public GetShareTodayReadDataEvent(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    @Override
    public String getTag() {
        return "/main/GetShareTodayReadDataEvent";
    }
}
