package com.jd.read.comics.ui;

import com.jd.read.comics.widget.ZoomFrameLayout;

/**
 * 点击区域：中间打开菜单，上方向前、下方向后翻一屏
 */
class ComicsRangeTapListener implements ZoomFrameLayout.OnRangeTapListener {
    private final ComicsActivity activity;

    ComicsRangeTapListener(ComicsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCenterTap() {
        activity.showMenuFragment();
    }

    @Override
    public void onTopTap() {
        activity.zoomLayout.scrollPrevious();
    }

    @Override
    public void onBottomTap() {
        activity.zoomLayout.scrollNext();
    }
}
