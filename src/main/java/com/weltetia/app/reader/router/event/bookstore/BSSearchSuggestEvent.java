package com.weltetia.app.reader.router.event.bookstore;

import com.weltetia.app.reader.router.data.RequestTask;

/**
 * What the search suggestion action reads of SearchSuggestEvent.
 */
public interface BSSearchSuggestEvent extends RequestTask {
    String getKeyword();
}
