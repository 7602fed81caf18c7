/*
 * Request with no payload whose only behavior is returning its fixed route tag.
 */
package com.weltetia.app.reader.router.notebook;

import com.weltetia.app.reader.router.data.DataRequest;

public class SetOfflineNoteBookUserInfoEvent extends DataRequest {
    @Override
    public String getTag() {
        return "/notebook/SetOfflineNoteBookUserInfo";
    }
}
