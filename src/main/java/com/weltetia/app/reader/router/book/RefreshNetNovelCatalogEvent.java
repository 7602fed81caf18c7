/*
 * Pairs a book id with a list of NetNovelChapter entries, both fixed at construction. The list is
 * kept by reference, so later edits to the caller's list show through getChapters.
 */
package com.weltetia.app.reader.router.book;

import com.weltetia.app.reader.data.entity.reader.NetNovelChapter;
import com.weltetia.app.reader.router.data.DataRequest;

import java.util.List;

public class RefreshNetNovelCatalogEvent extends DataRequest {
    private Long bookId;
    private List<NetNovelChapter> chapters;

    public RefreshNetNovelCatalogEvent(Long bookId, List<NetNovelChapter> chapters) {
        this.bookId = bookId;
        this.chapters = chapters;
    }

    public Long getBookId() {
        return bookId;
    }

    public List<NetNovelChapter> getChapters() {
        return chapters;
    }

    @Override
    public String getTag() {
        return "/main/RefreshNetNovelCatalogEvent";
    }
}
