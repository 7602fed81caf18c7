/*
 * Identifies a bookmark by its long id for a DataRequest with a fixed tag. The nested abstract
 * callback is typed to JDBookMark and passes its LifecycleOwner to BaseRouterCallback.
 */
package com.weltetia.app.reader.router.sync;

import androidx.lifecycle.LifecycleOwner;

import com.weltetia.app.reader.data.database.dao.book.JDBookMark;
import com.weltetia.app.reader.router.data.BaseRouterCallback;
import com.weltetia.app.reader.router.data.DataRequest;

public class SyncBookMarkEvent extends DataRequest {

    /**
     * Set only by the constructor; there is no setter.
     */
    private long bookMarkId;


    public SyncBookMarkEvent(long bookMarkId) {
        this.bookMarkId = bookMarkId;
    }

    public long getBookMarkId() {
        return bookMarkId;
    }

    @Override
    public String getTag() {
        return "/main/SyncBookMarkEvent";
    }

    public static abstract class SyncBookMarkCallback extends BaseRouterCallback<JDBookMark> {
        public SyncBookMarkCallback(LifecycleOwner lifecycleOwner) {
            super(lifecycleOwner);
        }
    }
}
