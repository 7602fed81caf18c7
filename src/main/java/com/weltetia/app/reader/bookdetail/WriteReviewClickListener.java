package com.weltetia.app.reader.bookdetail;

import android.content.Intent;
import android.view.View;

import com.weltetia.app.reader.data.account.UserManager;
import com.weltetia.app.reader.router.page.ActivityLauncher;
import com.weltetia.app.reader.router.page.ActivityTag;

/** Opens the review editor for a signed-in user, else the login screen. */
class WriteReviewClickListener implements View.OnClickListener {
    private final BookAboutPageActivity activity;
    private final Intent intent;

    WriteReviewClickListener(BookAboutPageActivity activity, Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }

    @Override
    public void onClick(View v) {
        if (UserManager.getInstance().hasValidToken()) {
            activity.startActivity(intent);
        } else {
            ActivityLauncher.startActivity(activity, ActivityTag.JD_LOGIN_ACTIVITY);
        }
    }
}
