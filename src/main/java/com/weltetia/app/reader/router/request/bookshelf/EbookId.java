/*
 * Holds one long ebook id, built either directly or by converting a String through
 * BookUtils.toLong.
 */
package com.weltetia.app.reader.router.request.bookshelf;

import com.weltetia.app.reader.tools.util.BookUtils;

public class EbookId {
    private long ebookId;

    public EbookId(long ebookId) {
        this.ebookId = ebookId;
    }

    public EbookId(String value) {
        this.ebookId = BookUtils.toLong(value);
    }

    public long getEbookId() {
        return ebookId;
    }
}
