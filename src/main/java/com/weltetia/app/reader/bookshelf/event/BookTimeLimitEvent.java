package com.weltetia.app.reader.bookshelf.event;

import androidx.collection.LongSparseArray;
import androidx.lifecycle.LifecycleOwner;

import com.weltetia.app.reader.bookshelf.entity.ShelfItem;
import com.weltetia.app.reader.router.data.BaseRouterCallback;

import java.util.List;

/**
 * The shelf's request for the limit-free windows of its books (see ShelfItemsCallback).
 */
public class BookTimeLimitEvent extends ShelfItemsCallback {
    public BookTimeLimitEvent(List<ShelfItem> shelfItems) {
        super(shelfItems);
    }

    public static abstract class Callback extends BaseRouterCallback<LongSparseArray<long[]>> {
        public Callback(LifecycleOwner lifecycleOwner) {
            super(lifecycleOwner);
        }
    }
}
