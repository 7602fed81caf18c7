package com.weltetia.app.reader.bookdetail;

import android.view.View;

/** When the system bars come back, the page is laid out again below them. */
class SystemUiVisibilityListener implements View.OnSystemUiVisibilityChangeListener {
    private final BookAboutPageActivity activity;

    SystemUiVisibilityListener(BookAboutPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSystemUiVisibilityChange(int visibility) {
        if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
            activity.getWindow().getDecorView().requestLayout();
        }
    }
}
