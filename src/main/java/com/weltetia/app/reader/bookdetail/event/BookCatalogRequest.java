/*
 * Request for the catalogue of a published ebook, keyed by the ebook id given at construction.
 * getTag returns a fixed path string for this request kind.
 */
package com.weltetia.app.reader.bookdetail.event;

import androidx.lifecycle.LifecycleOwner;

import com.weltetia.app.reader.bookdetail.entity.BookDetailPublishBookCatalogResultEntity;
import com.weltetia.app.reader.router.data.BaseRouterCallback;
import com.weltetia.app.reader.router.data.DataRequest;

public class BookCatalogRequest extends DataRequest {
    private long ebookId;

    public BookCatalogRequest(long ebook){
        ebookId = ebook;
    }

    public long getEbookId() {
        return ebookId;
    }

    @Override
    public String getTag() {
        return "/bookdetail/getCatalogueForPublishing";
    }
    /**
     * Callers subclass this with a LifecycleOwner; the result type is the catalogue entity's
     * DataBean.
     */
    public static abstract class BookCatalogCallback extends BaseRouterCallback<BookDetailPublishBookCatalogResultEntity.DataBean>{
        public BookCatalogCallback(LifecycleOwner owner) {
            super(owner);
        }
    }
}
