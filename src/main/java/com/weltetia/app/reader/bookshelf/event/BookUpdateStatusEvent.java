package com.weltetia.app.reader.bookshelf.event;

import androidx.lifecycle.LifecycleOwner;

import com.weltetia.app.reader.data.database.dao.book.JDBook;
import com.weltetia.app.reader.router.data.BaseRouterCallback;
import com.weltetia.app.reader.router.data.DataRequest;

import java.util.List;
import java.util.Map;

/**
 * Asks the server which downloaded books have updates; the answer maps a book id to the updated book.
 */
public class BookUpdateStatusEvent extends DataRequest {
    private final List<JDBook> books;

    public BookUpdateStatusEvent(List<JDBook> books) {
        this.books = books;
    }

    public List<JDBook> getBooks() {
        return books;
    }
    @Override
    public String getTag() {
        return "/bookshelf/GetBookUpdateStatusEvent";
    }

    public static abstract class Callback extends BaseRouterCallback<Map<Long, JDBook>> {
        public Callback(LifecycleOwner lifecycleOwner) {
            super(lifecycleOwner);
        }
    }
}
