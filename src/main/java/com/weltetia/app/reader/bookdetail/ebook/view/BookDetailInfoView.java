/*
 * Fills the info block inherited from BaseBookInfoView with file size, ISBN, word count, publish
 * time, format and edition, or hides the whole block for net books. Each field falls back to the
 * shared unknown string resource when its value is zero, null or empty.
 */
package com.weltetia.app.reader.bookdetail.ebook.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.weltetia.app.reader.bookdetail.R;
import com.weltetia.app.reader.bookdetail.base.BaseBookInfoView;
import com.weltetia.app.reader.bookdetail.entity.BookDetailInfoEntity;
import com.weltetia.app.reader.bookdetail.notedraft.BookConverter;

/**
 * 图书信息布局：大小、ISBN、字数、出版时间、格式、版次
 */
public class BookDetailInfoView extends BaseBookInfoView {
    public BookDetailInfoView(Context context) {
        super(context);
    }

    public BookDetailInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBookDetailInfo(BookDetailInfoEntity entity) {
        // Net books return after hiding the view, so their fields keep whatever they showed
        // before.
        if (entity.getIsNetBook()) {
            // 网络文学不展示图书详情
            this.setVisibility(GONE);
        } else {
            this.setVisibility(VISIBLE);
            if (entity.getFileSize() > 0) {
                // Size is shown with an "M" suffix, e.g. 12 becomes "12M".
                fileSizeText.setText(entity.getFileSize() + "M");
            } else {
                fileSizeText.setText(R.string.bookdetail_unknown_des_str);
            }

            if (!TextUtils.isEmpty(entity.getIsbn())) {
                isbnText.setText(entity.getIsbn());
            } else {
                isbnText.setText(R.string.bookdetail_unknown_des_str);
            }

            if (entity.getWordCount() > 0) {
                // Word counts go through BookConverter.formatCount, and zero or negative counts
                // show the unknown text.
                wordAmountText.setText(BookConverter.formatCount(entity.getWordCount()));
            } else {
                wordAmountText.setText(R.string.bookdetail_unknown_des_str);
            }

            if (!TextUtils.isEmpty(entity.getPublishTime())) {
                dateText.setText(entity.getPublishTime());
            } else {
                dateText.setText(R.string.bookdetail_unknown_des_str);
            }

            if (!TextUtils.isEmpty(entity.getFormat())) {
                // The format is labelled as encrypted, e.g. EPUB becomes "EPUB(加密)".
                formatText.setText(entity.getFormat() + "(加密)");
            } else {
                formatText.setText(R.string.bookdetail_unknown_des_str);
            }

            if (!TextUtils.isEmpty(entity.getEdition())) {
                editionTimesText.setText(entity.getEdition());
            } else {
                editionTimesText.setText(R.string.bookdetail_unknown_des_str);
            }
        }
    }
}
