package com.weltetia.app.reader.bookdetail;

import androidx.lifecycle.LifecycleOwner;

import com.weltetia.app.reader.bookdetail.entity.BookDetailRecommendBooksEntity;
import com.weltetia.app.reader.bookdetail.event.RecommendBooksRequest;

import java.util.List;

/** Books recommended beside this one fill the about page's book grid; none hides it. */
class RecommendBooksCallback extends RecommendBooksRequest.RecommendBooksCallback {
    private final BookAboutPageActivity activity;

    RecommendBooksCallback(BookAboutPageActivity activity, LifecycleOwner owner) {
        super(owner);
        this.activity = activity;
    }

    @Override
    public void onSuccess(List<BookDetailRecommendBooksEntity> result) {
        if (result == null || result.isEmpty()) {
            return;
        }
        activity.recommendBooksLayout.setVisibility(android.view.View.VISIBLE);
        activity.showRecommendBooks(result, result.size());
    }

    @Override
    public void onFail(int errorCode, String msg) {
    }
}
