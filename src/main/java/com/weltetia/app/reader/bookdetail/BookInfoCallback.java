package com.weltetia.app.reader.bookdetail;

import androidx.lifecycle.LifecycleOwner;

import com.weltetia.app.reader.bookdetail.entity.BookDetailInfoEntity;
import com.weltetia.app.reader.bookdetail.event.BookDetailInfoParam;
import com.weltetia.app.reader.res.views.EmptyLayout;

/** The about page's detail: shown on success, the error page (with retry) on failure. */
class BookInfoCallback extends BookDetailInfoParam.BookDetailCallback {
    private final BookAboutPageActivity activity;

    BookInfoCallback(BookAboutPageActivity activity, LifecycleOwner owner) {
        super(owner);
        this.activity = activity;
    }

    @Override
    public void onSuccess(BookDetailInfoEntity result) {
        if (result == null) {
            onFail(-1, "");
            return;
        }
        activity.setBookInfo(result);
        activity.showBookDetail(result);
        activity.emptyLayout.setShowStatus(EmptyLayout.ShowStatus.HIDE);
    }

    @Override
    public void onFail(int errorCode, String msg) {
        activity.emptyLayout.setShowStatus(EmptyLayout.ShowStatus.NONETWORK);
    }
}
