package com.weltetia.app.reader.bookdetail.entity;

import java.util.List;

/**
 * A web-fiction catalogue: the book's volumes, each with its chapters.
 */
public class BookDetailWebFictionResultDataEntity {
    private long ebookId;
    private List<BookDetailWebFictionVolumeEntity> volumeList;

    public long getEbookId() {
        return ebookId;
    }

    public List<BookDetailWebFictionVolumeEntity> getVolumeList() {
        return volumeList;
    }
}
