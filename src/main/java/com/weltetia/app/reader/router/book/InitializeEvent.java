/*
 * A DataRequest with no fields that overrides only getTag, returning "/main/InitializeEvent".
 */
package com.weltetia.app.reader.router.book;

import com.weltetia.app.reader.router.data.DataRequest;

public class InitializeEvent extends DataRequest {
    @Override
    public String getTag() {
        return "/main/InitializeEvent";
    }
}
