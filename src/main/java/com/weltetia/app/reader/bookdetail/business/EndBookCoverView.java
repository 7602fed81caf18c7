/*
 * Binds a BookDetailInfoEntity onto the cover view inherited from BaseCoverView. It hides the
 * purchase and VIP widgets, then sets the play-count mark, cover, name and rating. Source and
 * classification binding go to a new BookDetailCoverBinder. Each call sets visibility on every
 * widget it touches, so rebinding the view to another book leaves no state from the previous book.
 */
package com.weltetia.app.reader.bookdetail.business;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.weltetia.app.reader.bookdetail.base.BaseCoverView;
import com.weltetia.app.reader.bookdetail.comment2.BookDetailCoverBinder;
import com.weltetia.app.reader.bookdetail.entity.BookDetailInfoEntity;
import com.weltetia.app.reader.tools.base.BaseActivity;

public class EndBookCoverView extends BaseCoverView {
    public EndBookCoverView(@NonNull Context context) {
        super(context);
    }

    public EndBookCoverView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void bindBookDetail(BaseActivity activity, BookDetailInfoEntity book) {
        // Purchase and VIP widgets are hidden whatever the book's state.
        vipMark.setVisibility(GONE);
        purchaseStatusText.setVisibility(GONE);
        branchPurchaseLayout.setVisibility(GONE);
        fullPurchaseLayout.setVisibility(GONE);
        // The play-count mark shows only when the format string is empty; a null book throws here.
        if ("".equals(book.getFormat())) {
            audioMark.setVisibility(VISIBLE);
            audioMark.setText(book.getPlayCount());
        } else {
            audioMark.setVisibility(GONE);
        }
        loadCover(book.getLargeImageUrl(), null);
        nameText.setText(book.getName());
        // Visibility depends on getStar being non-zero, while the shown value is getStarNew. The
        // bar takes half of it and the label caps at "10": 8.6 gives 4.3 stars and label "8.6",
        // and 12 gives label "10".
        if (book.getStar() != 0) {
            audioBar.setVisibility(VISIBLE);
            float star = book.getStarNew();
            audioBar.setRating(star / 2);
            if (star >= 10) {
                audioBarText.setText("10");
            } else {
                audioBarText.setText(star + "");
            }
        } else {
            audioBar.setVisibility(GONE);
            audioBarText.setText("");
        }

        // A fresh binder fills the source and classification parts of this view on each call.
        BookDetailCoverBinder binder = new BookDetailCoverBinder();
        binder.bindSource(activity, this, book);
        binder.bindClassify(activity, this, book);
    }
}
