package com.weltetia.app.reader.bookdetail;

import android.view.View;

/** "更多" beside the author's works opens the author's page. */
class RecommendMoreClickListener implements View.OnClickListener {
    private final BookAboutPageActivity activity;

    RecommendMoreClickListener(BookAboutPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        WebLinks.open(activity, activity.authorUrl);
    }
}
