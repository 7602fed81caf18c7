package com.weltetia.app.reader.bookdetail;

import android.content.Intent;
import android.view.View;

/** Opens the book's review list. */
class ReviewListClickListener implements View.OnClickListener {
    private final BookAboutPageActivity activity;
    private final Intent intent;

    ReviewListClickListener(BookAboutPageActivity activity, Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(intent);
    }
}
