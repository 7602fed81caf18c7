package com.jd.read.comics.ui;

/**
 * 屏幕方向改变后：按新宽度重排页面，回到原来的页
 */
class ConfigurationChangedRunnable implements Runnable {
    private final ComicsActivity activity;

    ConfigurationChangedRunnable(ComicsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.isFinishing() || activity.adapter == null) {
            return;
        }
        activity.adapter.notifyDataSetChanged();
        activity.scrollToPage(activity.lastPosition);
    }
}
