package com.weltetia.app.reader.bookdetail;

import android.view.View;

/** The publisher line opens the publisher's page. */
class CategoryClickListener implements View.OnClickListener {
    private final BookAboutPageActivity activity;

    CategoryClickListener(BookAboutPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.bookInfo != null) {
            WebLinks.open(activity, activity.bookInfo.getPublisherUrl());
        }
    }
}
