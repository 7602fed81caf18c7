package com.weltetia.app.reader.res.views.loadmore;

import com.weltetia.app.reader.res.R;

/**
 * The app's load-more row: a spinner while loading, a retry line on failure and a "no more" line
 * at the end of the list.
 */
public class LoadMoreView extends com.chad.library.adapter.base.loadmore.LoadMoreView {

    @Override
    public int getLayoutId() {
        return R.layout.res_load_more_layout;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.load_more_loading_view;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.load_more_load_fail_view;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.load_more_load_end_view;
    }
}
