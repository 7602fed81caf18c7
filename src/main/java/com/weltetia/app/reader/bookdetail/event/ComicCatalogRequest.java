/*
 * Request for a comic's catalogue. Unlike the ebook requests, it keys the book by a String id.
 */
package com.weltetia.app.reader.bookdetail.event;

import androidx.lifecycle.LifecycleOwner;

import com.weltetia.app.reader.bookdetail.comics.model.ComicCatalogInfo;
import com.weltetia.app.reader.router.data.BaseRouterCallback;
import com.weltetia.app.reader.router.data.DataRequest;

public class ComicCatalogRequest extends DataRequest {
    private String bookId;
    public ComicCatalogRequest(String bookid){
        this.bookId = bookid;
    }
    /**
     * Returns the id exactly as given, including null if null was passed.
     */
    public String getBookId() {
        return bookId;
    }

    @Override
    public String getTag() {
        return "/bookdetail/ComicBookCatalogEvent";
    }

    /**
     * Subclasses receive a ComicCatalogInfo; the owner is passed through to the base callback.
     */
    public static abstract class ComicCatalogCallback extends BaseRouterCallback<ComicCatalogInfo>{
        public ComicCatalogCallback(LifecycleOwner owner) {
            super(owner);
        }
    }
}
