package com.weltetia.app.reader.bookshelf.event;

import androidx.lifecycle.LifecycleOwner;

import com.weltetia.app.reader.bookshelf.entity.ImportBookEntity;
import com.weltetia.app.reader.router.data.BaseRouterCallback;
import com.weltetia.app.reader.router.data.DataRequest;

import java.util.List;

/**
 * Lists the user's imported local books.
 */
public class ImportLocalBooksEvent extends DataRequest {
    @Override
    public String getTag() {
        return "/bookshelf/GetImportLocalBooksEvent";
    }

    public static abstract class Callback extends BaseRouterCallback<List<ImportBookEntity>> {
        public Callback(LifecycleOwner lifecycleOwner) {
            super(lifecycleOwner);
        }
    }
}
