package com.jd.read.comics.ui;

import com.jd.read.comics.helper.KeyEventHelper;

/**
 * 按 Home 键或熄屏时保存阅读进度
 */
class KeyEventCallback implements KeyEventHelper.Callback {
    private final ComicsActivity activity;

    KeyEventCallback(ComicsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onHomePressed() {
        saveProgress();
    }

    @Override
    public void onScreenOff() {
        saveProgress();
    }

    private void saveProgress() {
        if (activity.progressSaver != null && activity.getPageCount() > 0) {
            activity.progressSaver.saveProgress(activity.bookId, activity.getCurrentPage());
        }
    }
}
