package com.weltetia.app.reader.bookdetail;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/** The author's works in a grid that leaves scrolling to the page. */
class RecommendGridLayoutManager extends GridLayoutManager {
    RecommendGridLayoutManager(Context context, BookAboutPageActivity activity, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
