/*
 * Request tagged under "/bookshelf" that carries one user id String, fixed at construction, and
 * declares no observer type.
 */
package com.weltetia.app.reader.router.request.bookshelf;

import com.weltetia.app.reader.router.data.DataRequest;

public class GetNetLimitTimeEvent extends DataRequest {
    private String userId;

    public GetNetLimitTimeEvent(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    @Override
    public String getTag() {
        return "/bookshelf/GetNetLimitTimeEvent";
    }
}
