package com.weltetia.app.reader.router.event.bookstore;

import com.weltetia.app.reader.router.data.RequestTask;

/**
 * What the store search action reads of SearchHotKeyEvent.
 */
public interface BSSearchEvent extends RequestTask {
    String getKeyword();

    String getSortOrder();

    int getPageIndex();

    int getLimit();

    int getPageSize();

    String getSource();
}
