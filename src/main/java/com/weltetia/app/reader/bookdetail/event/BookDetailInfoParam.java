/*
 * Request for a book's detail information by ebook id. Its nested callback is typed to the detail
 * entity.
 */
package com.weltetia.app.reader.bookdetail.event;

import androidx.lifecycle.LifecycleOwner;

import com.weltetia.app.reader.bookdetail.entity.BookDetailInfoEntity;
import com.weltetia.app.reader.router.data.BaseRouterCallback;
import com.weltetia.app.reader.router.data.DataRequest;

public class BookDetailInfoParam extends DataRequest {

    private long ebookId;
    public BookDetailInfoParam(long ebook){
        ebookId = ebook;
    }

    public long getEbookId() {
        return ebookId;
    }

    @Override
    public String getTag() {
        return "/bookdetail/getDetailInfo";
    }


    /**
     * Subclasses receive a BookDetailInfoEntity; the LifecycleOwner is passed straight to the base
     * callback.
     */
    public static abstract class BookDetailCallback extends BaseRouterCallback<BookDetailInfoEntity>{
        public BookDetailCallback(LifecycleOwner owner) {
            super(owner);
        }
    }
}
