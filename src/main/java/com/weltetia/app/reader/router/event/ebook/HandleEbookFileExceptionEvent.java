package com.weltetia.app.reader.router.event.ebook;

import androidx.lifecycle.LifecycleOwner;

import com.weltetia.app.reader.data.database.dao.book.JDBook;
import com.weltetia.app.reader.router.data.BaseRouterCallback;
import com.weltetia.app.reader.router.data.DataRequest;

public class HandleEbookFileExceptionEvent extends DataRequest {

    private JDBook book;

    /**
     * The book is stored by reference as given, null included.
     */
    public HandleEbookFileExceptionEvent(JDBook book) {
        this.book = book;
    }

    public JDBook getBook() {
        return book;
    }

    @Override
    public String getTag() {
        return "/main/todoHandleEbookFileExceptionEvent";
    }

    public static abstract class HandleEbookFileExceptionCallback extends BaseRouterCallback<Boolean> {

        public HandleEbookFileExceptionCallback(LifecycleOwner owner) {
            super(owner);
        }
    }
}
