/*
 * Binds one shelf book to a row of the search-suggestion header. The title's keyword match is
 * coloured, and the author and cover are filled in. The button label and audio mark depend on
 * whether the format is "mp3". The read button is registered as a child click, so taps on it reach
 * the listener set by the owning fragment. The keyword is fixed when the adapter is built, so a
 * new search needs a new adapter.
 */
package com.jd.app.reader.bookstore.search;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.weltetia.app.reader.data.database.dao.book.JDBook;
import com.weltetia.app.reader.res.defaults.DefaultImages;
import com.weltetia.app.reader.store.R;
import com.weltetia.app.reader.tools.imageloader.ImageLoader;

import java.util.List;

public class SearchSuggestLocalBookListAdapter extends BaseQuickAdapter<JDBook, BaseViewHolder> {
    private String keyword;
    public SearchSuggestLocalBookListAdapter(List<JDBook> data, String keyword) {
        super(R.layout.bookstore_fragment_search_suggesty_head_info, data);
        this.keyword = keyword;
    }

    @Override
    protected void convert(BaseViewHolder helper, JDBook item) {
        String bookName = item.getBookName();
        // The match test is case-insensitive; only the span building is guarded, and an exception
        // there falls back to the plain title.
        if (bookName.toLowerCase().contains(keyword.toLowerCase())){
            try {
                // The span starts at the first case-insensitive occurrence and covers the
                // keyword's length.
                int index = bookName.toLowerCase().indexOf(keyword.toLowerCase());
                SpannableString spannableString = new SpannableString(bookName);
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.tomato));
                spannableString.setSpan(colorSpan, index, index + keyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                helper.setText(R.id.mBookName, spannableString);
            } catch (Exception e) {
                e.printStackTrace();
                helper.setText(R.id.mBookName, bookName);
            }
        }else{
            helper.setText(R.id.mBookName, bookName);
        }

        helper.setText(R.id.mBookAuthor, item.getAuthor());

        ImageLoader.load((ImageView) helper.getView(R.id.icon), item.getBigImageUrl(),
                DefaultImages.bookCoverConfig(), null);

        // "mp3" books show the audio mark and a "播放" button label; every other format hides the
        // mark and uses "阅读".
        if ("mp3".equals(item.getFormat())){
            helper.getView(R.id.audio_mark).setVisibility(View.VISIBLE);
            helper.setText(R.id.mReadBtn, "播放");
        }else{
            helper.getView(R.id.audio_mark).setVisibility(View.GONE);
            helper.setText(R.id.mReadBtn, "阅读");
        }

        // the read button only shows for books whose file state is 2
        if (item.getFileState() == 2){
            helper.getView(R.id.mReadBtn).setVisibility(View.VISIBLE);
        }else{
            helper.getView(R.id.mReadBtn).setVisibility(View.GONE);
        }

        // Registers the button so taps reach the adapter's OnItemChildClickListener instead of the
        // row click listener.
        helper.addOnClickListener(R.id.mReadBtn);
    }
}
