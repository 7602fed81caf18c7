/*
 * Request tagged "/main/GetDownloadStateEvent" that exposes an ebook id through a getter and
 * declares no observer type.
 */
package com.weltetia.app.reader.router.request.bookshelf;

import com.weltetia.app.reader.router.data.DataRequest;

public class GetDownloadStateEvent extends DataRequest {
    private long ebookId;

    public long getEbookId() {
        return this.ebookId;
    }

    @Override
    public String getTag() {
        return "/main/GetDownloadStateEvent";
    }
}
