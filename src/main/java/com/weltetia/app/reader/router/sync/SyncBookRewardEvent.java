/*
 * A fieldless DataRequest whose only content is the constant string from getTag.
 */
package com.weltetia.app.reader.router.sync;

import com.weltetia.app.reader.router.data.DataRequest;

public class SyncBookRewardEvent extends DataRequest {
    @Override
    public String getTag() {
        return "/main/SyncBookRewardEvent";
    }
}
