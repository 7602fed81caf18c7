package com.weltetia.app.reader.bookdetail;

import android.view.View;

/**
 * The author line: a single person (the line carries them as its tag) opens their page; several
 * open the dialog listing all of them.
 */
class AuthorClickListener implements View.OnClickListener {
    private final BookAboutPageActivity activity;

    AuthorClickListener(BookAboutPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (v.getTag() != null) {
            WebLinks.open(activity, activity.authorUrl);
        } else if (activity.authorDialog != null) {
            activity.authorDialog.show();
        }
    }
}
