/*
 * Posted with a delay by the search callback to mark the result list as fully loaded.
 */
package com.jd.app.reader.bookstore.search;

class LoadMoreEndRunnable implements Runnable {
    final SearchCallback callback;
    LoadMoreEndRunnable(SearchCallback searchCallback) {
        this.callback = searchCallback;
    }

    @Override
    public void run() {
        callback.fragment.bookListAdapter.loadMoreEnd();
    }
}
