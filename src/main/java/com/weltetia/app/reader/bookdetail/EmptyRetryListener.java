package com.weltetia.app.reader.bookdetail;

import com.weltetia.app.reader.res.views.EmptyLayout;

/** The error page's retry reloads the detail and the recommendations. */
class EmptyRetryListener implements EmptyLayout.ErrorClickListener {
    private final BookAboutPageActivity activity;

    EmptyRetryListener(BookAboutPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorClick() {
        activity.reloadAll();
    }
}
