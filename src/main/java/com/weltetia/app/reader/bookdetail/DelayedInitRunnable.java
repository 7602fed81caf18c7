package com.weltetia.app.reader.bookdetail;

import android.text.TextUtils;

/** Shortly after the page opens: the author's other works, when the author is known. */
class DelayedInitRunnable implements Runnable {
    private final BookAboutPageActivity activity;

    DelayedInitRunnable(BookAboutPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!activity.isActivityDestroyed() && !TextUtils.isEmpty(activity.bookAuthor)) {
            activity.loadAuthorBooks();
        }
    }
}
