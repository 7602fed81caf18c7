/*
 * Binds web fiction chapter rows with a title and at most one of two purchase badges. layoutMode
 * is fixed at construction and decides how a chapter that is neither free nor bought is marked:
 * mode 2 shades its background with the divider color, and any other mode registers the lock icon
 * for the adapter's child click listener.
 */
package com.weltetia.app.reader.bookdetail.adapter;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.weltetia.app.reader.bookdetail.R;
import com.weltetia.app.reader.data.entity.reader.NetNovelChapter;

import java.util.List;

public class BookDetailWebFictionCatalogAdapter extends BaseQuickAdapter<NetNovelChapter, BaseViewHolder> {
    private int layoutMode;

    public BookDetailWebFictionCatalogAdapter(int layoutResId, @Nullable List<NetNovelChapter> data, int layoutMode) {
        super(layoutResId, data);
        this.layoutMode = layoutMode;
    }

    @Override
    protected void convert(BaseViewHolder helper, NetNovelChapter item) {
        if (!TextUtils.isEmpty(item.getTitle())) {
            helper.setText(R.id.item_web_fiction_catalog_list_chapter_title_tv, item.getTitle());
        }
        // The background is reset to default_bg on every bind so a recycled row loses the shading
        // of an earlier locked chapter.
        helper.setBackgroundColor(R.id.item_web_fiction_catalog_list_chapter_all_layout, mContext.getResources().getColor(R.color.default_bg));

        // This flag is checked first, so such a chapter shows neither badge even when it is
        // bought.
        if (item.isFeel()){
            helper.setGone(R.id.item_web_fiction_catalog_list_had_buy_tag_tv, false);
            helper.setGone(R.id.item_web_fiction_catalog_list_no_buy_tag_iv, false);
        }
        else if (item.isBuy()) {
            helper.setGone(R.id.item_web_fiction_catalog_list_had_buy_tag_tv, true);
            helper.setGone(R.id.item_web_fiction_catalog_list_no_buy_tag_iv, false);
        } else {
            helper.setGone(R.id.item_web_fiction_catalog_list_had_buy_tag_tv, false);
            helper.setGone(R.id.item_web_fiction_catalog_list_no_buy_tag_iv, true);
            if (layoutMode == 2) {
                helper.setBackgroundColor(R.id.item_web_fiction_catalog_list_chapter_all_layout, mContext.getResources().getColor(R.color.divider_line));
            } else {
                // Only locked rows outside mode 2 make the lock icon clickable.
                helper.addOnClickListener(R.id.item_web_fiction_catalog_list_no_buy_tag_iv);
            }
        }
    }
}
