package com.jd.read.comics.ui;

import com.jd.read.comics.ComicsLoader;

/**
 * 本地漫画读完目录后：显示页面并回到上次的进度
 */
class ComicsLoadCallback implements ComicsLoader.OnLoadListener {
    private final ComicsActivity activity;

    ComicsLoadCallback(ComicsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoaded(int pageCount) {
        if (activity.isFinishing() || activity.adapter == null) {
            return;
        }
        activity.adapter.notifyDataSetChanged();
        if (pageCount > 0) {
            activity.lastPosition = activity.progressSaver.getProgress(activity, activity.bookId);
            activity.scrollToPage(activity.lastPosition);
            activity.infoView.setProgressText((activity.getCurrentPage() + 1) + "/" + pageCount);
        }
    }

    @Override
    public void onLoadFailed(String message) {
        toast.safe.compat.util.ToastHelper.show(android.widget.Toast.makeText(activity, "文件无法打开", android.widget.Toast.LENGTH_SHORT));
        activity.finish();
    }
}
