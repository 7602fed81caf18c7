package com.weltetia.app.reader.router.event.bookshelf;

import com.weltetia.app.reader.data.database.dao.book.JDBook;
import com.weltetia.app.reader.router.request.bookshelf.SyncBookShelfEvent;

/**
 * Another name the code gives SyncBookShelfEvent for one book: syncs the change (flag) of that
 * book on the shelf.
 */
public class BookshelfChangeEvent extends SyncBookShelfEvent {
    public BookshelfChangeEvent(int bookFlag, JDBook book) {
        super(bookFlag, new JDBook[]{book});
    }
}
