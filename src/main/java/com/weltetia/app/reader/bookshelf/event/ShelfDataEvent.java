package com.weltetia.app.reader.bookshelf.event;

import androidx.lifecycle.LifecycleOwner;

import com.weltetia.app.reader.bookshelf.entity.ShelfItem;
import com.weltetia.app.reader.router.data.BaseRouterCallback;
import com.weltetia.app.reader.router.data.DataRequest;

import java.util.List;

/**
 * Loads the user's shelf: books and folders, newest first.
 */
public class ShelfDataEvent extends DataRequest {
    private final String userId;

    public ShelfDataEvent(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
    @Override
    public String getTag() {
        return "/bookshelf/getBookShelfData";
    }

    public static abstract class Callback extends BaseRouterCallback<List<ShelfItem>> {
        public Callback(LifecycleOwner lifecycleOwner) {
            super(lifecycleOwner);
        }
    }
}
