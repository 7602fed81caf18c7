package com.weltetia.app.reader.router.event.book;

import com.weltetia.app.reader.router.data.BaseRouterCallback;
import com.weltetia.app.reader.router.request.bookshelf.GetBookshelfEbookIdsEvent;

import java.util.List;

/**
 * Another name the code gives GetBookshelfEbookIdsEvent: the local books matching a keyword or
 * a list of ebook ids.
 */
public class QueryJDBookEvent extends GetBookshelfEbookIdsEvent {

    public QueryJDBookEvent(String keyword) {
        super(keyword);
    }

    public QueryJDBookEvent(List<Long> ebookIds) {
        super(ebookIds);
    }

    public static abstract class CallBack extends GetBookshelfEbookIdsObserver {
        public CallBack(BaseRouterCallback<?> baseRouterCallback) {
            super(baseRouterCallback);
        }
    }
}
