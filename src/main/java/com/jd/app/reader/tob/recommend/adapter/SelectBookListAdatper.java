package com.jd.app.reader.tob.recommend.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jd.app.reader.tob.R;
import com.jd.app.reader.tob.recommend.entity.TobSelectBookListResult;
import com.weltetia.app.reader.res.defaults.DefaultImages;
import com.weltetia.app.reader.tools.imageloader.ImageLoader;

/**
 * The books a team member may comment on; the book the screen was opened for is marked.
 */
public class SelectBookListAdatper extends BaseQuickAdapter<TobSelectBookListResult.BookBean, BaseViewHolder> {
    private final long currentEbookId;

    public SelectBookListAdatper(long currentEbookId, int layoutResId) {
        super(layoutResId);
        this.currentEbookId = currentEbookId;
    }

    @Override
    protected void convert(BaseViewHolder helper, TobSelectBookListResult.BookBean item) {
        ImageLoader.loadImage((ImageView) helper.getView(R.id.books_cover_iv), item.getImageUrl(), DefaultImages.bookCoverConfig(), null);
        helper.setText(R.id.books_name_tv, item.getName());
        helper.setText(R.id.author_tv, item.getAuthor());
        helper.setGone(R.id.selected_iv, item.getEbookId() == currentEbookId);
    }
}
