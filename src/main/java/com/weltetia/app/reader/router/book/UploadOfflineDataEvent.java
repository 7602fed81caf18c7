/*
 * A DataRequest with no fields that overrides only getTag, returning
 * "/main/UploadOfflineDataEvent".
 */
package com.weltetia.app.reader.router.book;

import com.weltetia.app.reader.router.data.DataRequest;

public class UploadOfflineDataEvent extends DataRequest {
    @Override
    public String getTag() {
        return "/main/UploadOfflineDataEvent";
    }
}
