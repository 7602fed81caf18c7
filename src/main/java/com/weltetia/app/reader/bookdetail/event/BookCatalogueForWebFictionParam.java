/*
 * Web-fiction catalogue request; ebookId starts at 0 and is only set through setEbookId.
 */
package com.weltetia.app.reader.bookdetail.event;

import com.weltetia.app.reader.router.data.DataRequest;

public class BookCatalogueForWebFictionParam extends DataRequest {
    private long ebookId;

    public long getEbookId() {
        return ebookId;
    }

    public void setEbookId(long ebookId) {
        this.ebookId = ebookId;
    }

    @Override
    public String getTag() {
        return "/bookdetail/getCatalogueForWebFiction";
    }
}
