/*
 * Request for a book read reminder, keyed by ebook id. The nested callback receives a Boolean
 * result.
 */
package com.weltetia.app.reader.bookdetail.event;

import androidx.lifecycle.LifecycleOwner;

import com.weltetia.app.reader.router.data.BaseRouterCallback;
import com.weltetia.app.reader.router.data.DataRequest;

public class BookToRemindReadParam extends DataRequest {
    private long ebookId;

    public BookToRemindReadParam(long ebookId){
        this.ebookId = ebookId;
    }

    public long getEbookId() {
        return ebookId;
    }

    @Override
    public String getTag() {
        return "/bookdetail/BookDetailToRemindReadEvent";
    }

    /**
     * Callers subclass this to handle the Boolean outcome; the owner is passed to the base.
     */
    public static abstract class BookToRemindReadCallback extends BaseRouterCallback<Boolean>{
        public BookToRemindReadCallback(LifecycleOwner owner) {
            super(owner);
        }
    }
}
