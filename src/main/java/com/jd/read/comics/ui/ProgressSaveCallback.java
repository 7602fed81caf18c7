package com.jd.read.comics.ui;

import android.content.Context;

import com.jd.read.comics.helper.ReadProgressSaver;

/**
 * 进度保存：记下的页也是旋转屏幕后回到的页
 */
class ProgressSaveCallback implements ReadProgressSaver.OnSaveListener {
    private final ComicsActivity activity;

    ProgressSaveCallback(ComicsActivity activity) {
        this.activity = activity;
    }

    @Override
    public Context getContext() {
        return activity.getApplicationContext();
    }

    @Override
    public void onSaved(long bookId, int pageIndex) {
        activity.lastPosition = pageIndex;
    }
}
