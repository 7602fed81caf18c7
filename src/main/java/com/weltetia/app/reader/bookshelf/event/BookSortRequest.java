package com.weltetia.app.reader.bookshelf.event;

import android.app.Application;

import com.weltetia.app.reader.bookshelf.entity.BookSortEntity;
import com.weltetia.app.reader.bookshelf.entity.BookSortItem;
import com.weltetia.app.reader.router.data.BaseRouterCallback;
import com.weltetia.app.reader.router.data.DataRequest;

import java.util.List;

/**
 * Type 0 fetches the shelf order kept on the server (the answer is a BookSortEntity); type 1 reports the local order given as sort items.
 */
public class BookSortRequest extends DataRequest {
    private final int type;
    private List<BookSortItem> sortItems;

    public BookSortRequest(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public List<BookSortItem> getSortItems() {
        return sortItems;
    }

    public void setItems(List<BookSortItem> sortItems) {
        this.sortItems = sortItems;
    }

    @Override
    public String getTag() {
        return "/bookshelf/BookShelfSortEvent";
    }

    public static abstract class BookSortCallback extends BaseRouterCallback<BookSortEntity> {
        public BookSortCallback(Application application) {
            super(application);
        }
    }
}
