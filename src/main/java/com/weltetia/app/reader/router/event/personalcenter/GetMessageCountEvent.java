/*
 * A DataRequest with no fields; its only content is the constant string getTag returns.
 */
package com.weltetia.app.reader.router.event.personalcenter;

import com.weltetia.app.reader.router.data.DataRequest;

public class GetMessageCountEvent extends DataRequest {
    @Override
    public String getTag() {
        return "/personalcenter/GetMessageCountDataEvent";
    }
}
