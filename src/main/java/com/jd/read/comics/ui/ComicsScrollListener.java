package com.jd.read.comics.ui;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 滚动时更新页码信息；停下时记下当前页
 */
class ComicsScrollListener extends RecyclerView.OnScrollListener {
    private final ComicsActivity activity;

    ComicsScrollListener(ComicsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        int count = activity.getPageCount();
        if (count > 0) {
            activity.infoView.setProgressText((activity.getCurrentPage() + 1) + "/" + count);
        }
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE && activity.getPageCount() > 0) {
            activity.lastPosition = activity.getCurrentPage();
        }
    }
}
