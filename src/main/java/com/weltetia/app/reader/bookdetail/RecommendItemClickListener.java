package com.weltetia.app.reader.bookdetail;

import android.os.Bundle;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.weltetia.app.reader.bookdetail.entity.BookDetailRecommendBooksEntity;
import com.weltetia.app.reader.router.page.ActivityLauncher;
import com.weltetia.app.reader.router.page.ActivityTag;

import java.util.List;

/** A tapped work opens its detail. */
class RecommendItemClickListener implements BaseQuickAdapter.OnItemClickListener {
    private final BookAboutPageActivity activity;
    private final List<BookDetailRecommendBooksEntity> data;

    RecommendItemClickListener(BookAboutPageActivity activity, List<BookDetailRecommendBooksEntity> data) {
        this.activity = activity;
        this.data = data;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (position < 0 || position >= data.size()) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putLong("ebookId", data.get(position).getEbookId());
        ActivityLauncher.startActivity(activity, ActivityTag.JD_BOOKDETAIL_ACTIVITY, bundle);
    }
}
