// Part of the API server stand-in: shelf and sync (shelf, folders, reading data, markers, documents).
package com.weltetia.app.reader.apistub;

final class ShelfApi {
    private ShelfApi() {
    }

    /** The shelf part adds its routes here (ApiUrls bookshelf*, *SyncUrl, user/myebooks, user/recent). */
    static void register(ApiStubServer s) {
    }
}
