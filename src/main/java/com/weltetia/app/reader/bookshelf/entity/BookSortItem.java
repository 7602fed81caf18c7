package com.weltetia.app.reader.bookshelf.entity;

import com.google.gson.annotations.SerializedName;

/**
 * A book in the shelf order: an e-book by its id, or an imported document by its id.
 */
public class BookSortItem {
    @SerializedName("ebook_id")
    private long ebookId;
    @SerializedName("document_id")
    private long documentId;

    public long getEbookId() {
        return ebookId;
    }

    public void setEbookId(long ebookId) {
        this.ebookId = ebookId;
    }

    public long getDocumentId() {
        return documentId;
    }

    public void setDocumentId(long documentId) {
        this.documentId = documentId;
    }
}
