/*
 * Requests a bookshelf count for a shelf id, and its callback is typed on Long. The tag string
 * "/main/GetBookshelfCountDataEvent" differs from the class name. The callback can be built from
 * an Application or a LifecycleOwner.
 */
package com.weltetia.app.reader.router.book;

import android.app.Application;

import androidx.lifecycle.LifecycleOwner;

import com.weltetia.app.reader.router.data.BaseRouterCallback;
import com.weltetia.app.reader.router.data.DataRequest;

public class GetBookshelfCountEvent extends DataRequest {
    private String shelfId;

    public String getShelfId() {
        return shelfId;
    }

    @Override
    public String getTag() {
        return "/main/GetBookshelfCountDataEvent";
    }

    public static abstract class GetBookshelfCountCallback extends BaseRouterCallback<Long> {
        public GetBookshelfCountCallback(Application application) {
            super(application);
        }

        public GetBookshelfCountCallback(LifecycleOwner owner) {
            super(owner);
        }

    }
}
