/*
 * Request with no payload whose only behavior is its fixed route tag.
 */
package com.weltetia.app.reader.router.migrate;

import com.weltetia.app.reader.router.data.DataRequest;

public class MigrateDBDataEvent extends DataRequest {
    @Override
    public String getTag() {
        return "/main/MigrateDBDataEvent";
    }
}
