/*
 * Request tagged "/main/GetLocalBookDataEvent" that carries no parameters, with an abstract
 * observer base whose callback is typed to receive a List of JDBook records.
 */
package com.weltetia.app.reader.router.request.bookshelf;

import androidx.lifecycle.LifecycleOwner;

import com.weltetia.app.reader.data.database.dao.book.JDBook;
import com.weltetia.app.reader.router.data.BaseRouterCallback;
import com.weltetia.app.reader.router.data.DataRequest;

import java.util.List;

public class GetLocalBookDataEvent extends DataRequest {
    @Override
    public String getTag() {
        return "/main/GetLocalBookDataEvent";
    }

    /**
     * Built from a LifecycleOwner that is passed straight to the base callback.
     */
    public abstract static class GetLocalBookDataObserver extends BaseRouterCallback<List<JDBook>> {
        public GetLocalBookDataObserver(LifecycleOwner lifecycleOwner) {
            super(lifecycleOwner);
        }
    }
}
