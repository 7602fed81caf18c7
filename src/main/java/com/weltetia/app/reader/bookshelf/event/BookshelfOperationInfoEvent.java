package com.weltetia.app.reader.bookshelf.event;

import androidx.lifecycle.LifecycleOwner;

import com.weltetia.app.reader.bookshelf.entity.BookshelfOperationInfoEntity;
import com.weltetia.app.reader.router.data.BaseRouterCallback;
import com.weltetia.app.reader.router.data.DataRequest;

/**
 * Fetches the shelf's operation info (sign-in state, days read in a row).
 */
public class BookshelfOperationInfoEvent extends DataRequest {
    @Override
    public String getTag() {
        return "/bookshelf/GetBookshelfOperationInfoEvent";
    }

    public static abstract class Callback extends BaseRouterCallback<BookshelfOperationInfoEntity> {
        public Callback(LifecycleOwner lifecycleOwner) {
            super(lifecycleOwner);
        }
    }
}
