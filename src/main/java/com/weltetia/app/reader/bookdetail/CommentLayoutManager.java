package com.weltetia.app.reader.bookdetail;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/** The about page's review list: a vertical list that leaves scrolling to the page. */
class CommentLayoutManager extends LinearLayoutManager {
    CommentLayoutManager(Context context, BookAboutPageActivity activity) {
        super(context, VERTICAL, false);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
