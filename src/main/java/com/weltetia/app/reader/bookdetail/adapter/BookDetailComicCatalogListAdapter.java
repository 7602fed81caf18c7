/*
 * Binds comic chapter rows: the name, a date that prefers modification time over creation time,
 * and purchase badges chosen by the item's flags together with two adapter settings. buyTagMode
 * and freeMode are plain fields read at bind time, so rows need rebinding after a setter changes
 * them.
 */
package com.weltetia.app.reader.bookdetail.adapter;

import com.weltetia.app.reader.tools.util.StringUtils;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.weltetia.app.reader.bookdetail.R;
import com.weltetia.app.reader.bookdetail.comics.model.ComicChapterInfo;

import java.util.List;

public class BookDetailComicCatalogListAdapter extends BaseQuickAdapter<ComicChapterInfo, BaseViewHolder> {

    /**
     * When true, chapters that are not bought hide the not-bought icon, just as trial chapters do.
     */
    private boolean freeMode;
    /**
     * Only the value 1 makes bought chapters show the bought label.
     */
    private int buyTagMode;

    public BookDetailComicCatalogListAdapter(int layoutResId, @Nullable List<ComicChapterInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ComicChapterInfo item) {
        if (!StringUtils.isEmpty(item.getChapterName())) {
            helper.setText(R.id.item_comic_chapter_name_tv, item.getChapterName());
        }

        // 更新时间 = 修改时间
        if (!StringUtils.isEmpty(item.getModified())) {
            helper.setText(R.id.item_comic_chapter_date_tv, item.getModified());
        } else if (!StringUtils.isEmpty(item.getCreated())) {
            helper.setText(R.id.item_comic_chapter_date_tv, item.getCreated());
        }

        ImageView ivItemComicChapterNotBuy = (ImageView) helper.getView(R.id.item_comic_chapter_not_buy);
        TextView tvItemComicChapterBuy = (TextView) helper.getView(R.id.item_comic_chapter_buy);

        // Checks run in order of precedence: bought first, then trial or free mode, which hides
        // both badges, and otherwise the not-bought icon. For example, a bought chapter with
        // buyTagMode 0 shows neither badge.
        if (item.isBuy()) {
            /// 仅在模式 1 下显示“已购”
            if (buyTagMode == 1) {
                tvItemComicChapterBuy.setVisibility(View.VISIBLE);
            } else {
                tvItemComicChapterBuy.setVisibility(View.GONE);
            }

            ivItemComicChapterNotBuy.setVisibility(View.GONE);
        } else if (item.isTry() || freeMode) {
            ivItemComicChapterNotBuy.setVisibility(View.GONE);
            tvItemComicChapterBuy.setVisibility(View.GONE);
        }
        else {
            tvItemComicChapterBuy.setVisibility(View.GONE);
            ivItemComicChapterNotBuy.setVisibility(View.VISIBLE);
        }
    }

    public void setBookId(long bookId) {
    }

    public void setBuyTagMode(int buyTagMode) {
        this.buyTagMode = buyTagMode;
    }

    public boolean getFreeMode() {
        return freeMode;
    }

    public void setFreeMode(boolean freeMode) {
        this.freeMode = freeMode;
    }
}
