package com.weltetia.app.reader.bookdetail.request;

import com.weltetia.app.reader.bookdetail.event.EpubImageRequestParams;

/**
 * The about page's request for the pictures inside a downloaded EPUB; answers a List of File.
 */
public class EpubBookInfoRequest extends EpubImageRequestParams {
    private final long ebookId;

    public EpubBookInfoRequest(long ebookId) {
        this.ebookId = ebookId;
    }

    @Override
    public long getEbookId() {
        return ebookId;
    }
}
