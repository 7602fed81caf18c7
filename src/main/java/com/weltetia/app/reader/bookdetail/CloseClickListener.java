package com.weltetia.app.reader.bookdetail;

import android.view.View;

/** The about page's close button. */
class CloseClickListener implements View.OnClickListener {
    private final BookAboutPageActivity activity;

    CloseClickListener(BookAboutPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
