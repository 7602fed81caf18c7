package com.weltetia.app.reader.bookdetail.request;

import androidx.lifecycle.LifecycleOwner;

import com.weltetia.app.reader.bookdetail.entity.BookDetailInfoEntity;
import com.weltetia.app.reader.router.data.BaseRouterCallback;
import com.weltetia.app.reader.router.data.DataRequest;

/**
 * Asks for a book's detail by its ebookId; the answer is the BookDetailInfoEntity.
 */
public class BookDetailRequest extends DataRequest {
    private Long ebookId;

    public BookDetailRequest(long ebookId) {
        this.ebookId = ebookId;
    }

    public Long getEbookId() {
        return ebookId;
    }

    @Override
    public String getTag() {
        return "/bookdetail/BookDetailInfoEvent";
    }

    public static abstract class BookDetailCallback extends BaseRouterCallback<BookDetailInfoEntity> {
        public BookDetailCallback(LifecycleOwner owner) {
            super(owner);
        }
    }
}
