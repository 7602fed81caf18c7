package com.weltetia.app.reader.res.views.loadmore;

/**
 * A load-more row with no end state: once the last page is in, the row leaves the list.
 */
public class CustomLoadMoreView extends LoadMoreView {

    @Override
    protected int getLoadEndViewId() {
        return 0;
    }
}
