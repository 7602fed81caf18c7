/*
 * Posted after a failed page request: rolls the fragment's page counter back, never below 1, and
 * shows the adapter's load-more failure state.
 */
package com.jd.app.reader.bookstore.search;

class LoadMoreFailRunnable implements Runnable{
    final SearchCallback callback;
    LoadMoreFailRunnable(SearchCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.fragment.pageIndex--;
        if(callback.fragment.pageIndex<1){
            callback.fragment.pageIndex = 1;
        }
        callback.fragment.bookListAdapter.loadMoreFail();
    }
}
