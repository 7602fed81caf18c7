// Part of the API server stand-in: book detail (book info, catalogue, comments, recommendations, downloads).
package com.weltetia.app.reader.apistub;

final class DetailApi {
    private DetailApi() {
    }

    /** The detail part adds its routes here (ApiUrls ebook*, download*, ebookCatalogV2Url). */
    static void register(ApiStubServer s) {
    }
}
