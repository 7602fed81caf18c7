/*
 * Binds chapter titles for the book catalog. When lock tags are on, it shows a lock icon on
 * chapters that are neither trial nor bought and registers their separation view for the adapter's
 * child click listener. showLockTag is read at bind time, so rows must be rebound after
 * setShowLockTag changes it.
 */
package com.weltetia.app.reader.bookdetail.adapter;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.weltetia.app.reader.bookdetail.R;
import com.weltetia.app.reader.bookdetail.entity.BookDetailPublishBookCatalogResultEntity;

import java.util.List;

/**
 * 图书目录 适配器
 */
public class BookDetailBookCatalogListAdapter extends BaseQuickAdapter<BookDetailPublishBookCatalogResultEntity.DataBean.ChapterInfoBean, BaseViewHolder> {

    /**
     * 标记是否要显示 非免费 图标
     * true 显示  false 不显示
     */
    private boolean showLockTag;

    public BookDetailBookCatalogListAdapter(int layoutResId, @Nullable List<BookDetailPublishBookCatalogResultEntity.DataBean.ChapterInfoBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BookDetailPublishBookCatalogResultEntity.DataBean.ChapterInfoBean item) {
        // An empty name is set explicitly to "" so a recycled row does not keep the previous
        // chapter's title.
        if (!TextUtils.isEmpty(item.getChapterName())) {
            helper.setText(R.id.item_publish_book_catalog_list_chapter_title_tv, item.getChapterName());
        } else {
            helper.setText(R.id.item_publish_book_catalog_list_chapter_title_tv, "");
        }

        if (showLockTag) {

            // setGone's second argument means visible: true shows the icon and false hides it.
            if (item.isTry() || item.isBuy()) {
                helper.setGone(R.id.item_publish_book_catalog_list_no_buy_tag_iv, false);
            } else {
                helper.setGone(R.id.item_publish_book_catalog_list_no_buy_tag_iv, true);
                // Only locked rows get this child click registration.
                helper.addOnClickListener(R.id.item_publish_book_catalog_list_separation_tv);
            }

        } else {
            // With lock tags off, the icon is hidden on every row.
            helper.setGone(R.id.item_publish_book_catalog_list_no_buy_tag_iv, false);
        }


    }

    public void setShowLockTag(boolean showLockTag) {
        this.showLockTag = showLockTag;
    }
}
