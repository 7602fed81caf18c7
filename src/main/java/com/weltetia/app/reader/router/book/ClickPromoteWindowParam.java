package com.weltetia.app.reader.router.book;

import com.weltetia.app.reader.router.data.DataRequest;

/**
 * Logs what the user did with a promotion popup: status 1 shown, 2 picture tapped, 3 closed.
 */
public class ClickPromoteWindowParam extends DataRequest {
    private final long promoteId;
    private final int status;

    public ClickPromoteWindowParam(long promoteId, int status) {
        this.promoteId = promoteId;
        this.status = status;
    }

    public long getPromoteId() {
        return promoteId;
    }

    public int getStatus() {
        return status;
    }

    @Override
    public String getTag() {
        return "/main/ClickPromoteWindowLogEvent";
    }
}
