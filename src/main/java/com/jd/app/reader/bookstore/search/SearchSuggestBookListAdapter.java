/*
 * Lists search suggestions by product name and colors the first case-insensitive occurrence of the
 * typed keyword in each name. convert finds the match by lowercasing both strings and applies a
 * foreground color span over that range. Names without a match, or any failure while building the
 * span, fall back to the plain name.
 */
package com.jd.app.reader.bookstore.search;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.weltetia.app.reader.data.entity.bookstore.BSSearchSuggestInfoEntity;
import com.weltetia.app.reader.store.R;

import java.util.List;

public class SearchSuggestBookListAdapter extends BaseQuickAdapter<BSSearchSuggestInfoEntity, BaseViewHolder> {
    private String keyword;
    private Context context;

    public SearchSuggestBookListAdapter(Context context, List<BSSearchSuggestInfoEntity> data,String keyword) {
        super(R.layout.bookstore_fragment_search_suggesty_info, data);
        this.keyword = keyword;
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, BSSearchSuggestInfoEntity item) {
        String text = item.getProductName();

        if (text.toLowerCase().contains(keyword.toLowerCase())) {
            try {
                // For example, the name "Deep Sea" with keyword "sea" gives start 5 and end 8, so
                // the last three characters are colored.
                int start = text.toLowerCase().indexOf(keyword.toLowerCase());
                // The catch covers span errors, such as an end past the name's length, by showing
                // the name uncolored instead.
                int end = start + keyword.length();
                SpannableString spannableString = new SpannableString(text);
                ForegroundColorSpan spanColor = new ForegroundColorSpan(context.getResources().getColor(R.color.tomato));
                spannableString.setSpan(spanColor, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                helper.setText(R.id.mBookName, spannableString);
            } catch (Exception e) {
                e.printStackTrace();
                helper.setText(R.id.mBookName, item.getProductName());
            }
        } else {
            helper.setText(R.id.mBookName, item.getProductName());
        }
    }
}
