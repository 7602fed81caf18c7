package com.weltetia.app.reader.bookshelf.event;

import androidx.lifecycle.LifecycleOwner;

import com.weltetia.app.reader.bookshelf.entity.ShelfItem;
import com.weltetia.app.reader.router.data.BaseRouterCallback;

/**
 * The shelf's request to rebuild one book (see SingleBookshelfItemCallback).
 */
public class SingleBookEvent extends SingleBookshelfItemCallback {
    public SingleBookEvent(long bookRowId) {
        super(bookRowId);
    }

    public static abstract class Callback extends BaseRouterCallback<ShelfItem.ShelfItemBook> {
        public Callback(LifecycleOwner lifecycleOwner) {
            super(lifecycleOwner);
        }
    }
}
