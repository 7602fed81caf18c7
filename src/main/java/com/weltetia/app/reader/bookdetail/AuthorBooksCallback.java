package com.weltetia.app.reader.bookdetail;

import android.view.View;

import androidx.lifecycle.LifecycleOwner;

import com.weltetia.app.reader.bookdetail.entity.BookDetailRecommendBooksEntity;
import com.weltetia.app.reader.data.entity.bookstore.SearchBookListEntity;
import com.weltetia.app.reader.data.entity.bookstore.SearchBookListInfoEntity;
import com.weltetia.app.reader.router.event.bookstore.SearchHotKeyEvent;

import java.util.ArrayList;
import java.util.List;

/** The author's works (the store search for the author) fill the about page's book grid. */
class AuthorBooksCallback extends SearchHotKeyEvent.SearchHotKeyCallback {
    private final BookAboutPageActivity activity;

    AuthorBooksCallback(BookAboutPageActivity activity, LifecycleOwner owner) {
        super(owner);
        this.activity = activity;
    }

    @Override
    public void onSuccess(SearchBookListEntity result) {
        if (result == null || result.getData() == null || result.getData().getProductSearchInfos() == null
                || result.getData().getProductSearchInfos().isEmpty()) {
            return;
        }
        List<BookDetailRecommendBooksEntity> books = new ArrayList<>();
        for (SearchBookListInfoEntity info : result.getData().getProductSearchInfos()) {
            books.add(new BookDetailRecommendBooksEntity(info.getProductId(), info.getProductName(), info.getAuthor(),
                    info.getLogo(), info.getProductType() == 2 ? "mp3" : ""));
        }
        activity.recommendBooksLayout.setVisibility(View.VISIBLE);
        activity.showRecommendBooks(books, result.getData().getTotalCount());
    }

    @Override
    public void onFail(int errorCode, String msg) {
    }
}
