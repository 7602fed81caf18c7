/*
 * Request tagged under "/bookshelf" that carries one book's long ebook id, fixed at construction,
 * and declares no observer type.
 */
package com.weltetia.app.reader.router.request.bookshelf;

import com.weltetia.app.reader.router.data.DataRequest;

public class UploadImportBookEvent extends DataRequest {
    private long ebookId;

    public UploadImportBookEvent(long ebookId) {
        this.ebookId = ebookId;
    }

    public long getEbookId() {
        return ebookId;
    }

    @Override
    public String getTag() {
        return "/bookshelf/UploadImportBookEvent";
    }
}
