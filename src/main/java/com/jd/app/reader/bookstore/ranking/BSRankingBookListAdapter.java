package com.jd.app.reader.bookstore.ranking;

import android.content.Context;
import android.text.Html;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jd.app.reader.bookstore.entity.BSSecoundSortListInfoEntity;
import com.weltetia.app.reader.res.defaults.DefaultImages;
import com.weltetia.app.reader.store.R;
import com.weltetia.app.reader.tools.imageloader.ImageLoader;
import com.weltetia.app.reader.tools.util.StringUtil;

import java.util.List;

/**
 * The books of one ranking in rank order, one book row each (the category list's row); the order
 * text shows the book's rank.
 */
public class BSRankingBookListAdapter extends BaseQuickAdapter<BSSecoundSortListInfoEntity, BaseViewHolder> {
    private Context context;

    public BSRankingBookListAdapter(Context context, @Nullable List<BSSecoundSortListInfoEntity> data) {
        super(R.layout.bookstore_activity_sort_secound_item, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, BSSecoundSortListInfoEntity item) {
        helper.setText(R.id.mBookName, item.getName());
        helper.setText(R.id.mBookAuthor, StringUtil.isNullOrNullString(item.getAuthor()) ? "" : item.getAuthor());
        helper.setText(R.id.mBookDetail, StringUtil.isNullOrNullString(item.getInfo()) ? "" : Html.fromHtml(item.getInfo()));
        // Rows are in rank order, so the rank is the row's place among the data rows.
        helper.setText(R.id.mOrderByName, "No." + (helper.getLayoutPosition() - getHeaderLayoutCount() + 1));
        helper.setGone(R.id.audioMark, false);
        ImageView cover = helper.getView(R.id.mBookCover);
        ImageLoader.display(cover, item.getImageUrl(), DefaultImages.bookCoverConfig(), null);
    }
}
