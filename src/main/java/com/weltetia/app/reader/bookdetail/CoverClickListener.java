package com.weltetia.app.reader.bookdetail;

import android.os.Bundle;
import android.view.View;

import com.weltetia.app.reader.router.page.ActivityLauncher;
import com.weltetia.app.reader.router.page.ActivityTag;

/** The about page's cover opens the book's detail. */
class CoverClickListener implements View.OnClickListener {
    private final BookAboutPageActivity activity;

    CoverClickListener(BookAboutPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Bundle bundle = new Bundle();
        bundle.putLong("ebookId", activity.getBookId());
        ActivityLauncher.startActivity(activity, ActivityTag.JD_BOOKDETAIL_ACTIVITY, bundle);
    }
}
