package com.weltetia.app.reader.bookdetail;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.weltetia.app.reader.bookdetail.entity.BookDetailAuthorContentEntity;

/** A person in the author dialog opens their page; the heading rows do nothing. */
class AuthorItemClickListener implements BaseQuickAdapter.OnItemClickListener {
    private final BookAboutPageActivity activity;

    AuthorItemClickListener(BookAboutPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Object item = adapter.getItem(position);
        if (item instanceof BookDetailAuthorContentEntity) {
            WebLinks.open(activity, ((BookDetailAuthorContentEntity) item).getContentUrl());
        }
    }
}
