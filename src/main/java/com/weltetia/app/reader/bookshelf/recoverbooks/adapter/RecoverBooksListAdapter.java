/*
 * Binds recovered book entries to list rows. View type 1 is a separator that needs no data, and
 * view type 2 is a book row filled by convert. Each book row takes its author prefix and size line
 * from the file format, loads the cover, toggles an audio marker, sets a product label, and
 * registers taps on its two action buttons for the adapter's child click listener. formatWordCount
 * shortens word counts for text books.
 */
package com.weltetia.app.reader.bookshelf.recoverbooks.adapter;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.weltetia.app.reader.bookshelf.R;
import com.weltetia.app.reader.bookshelf.entity.MyBooksEntity;
import com.weltetia.app.reader.res.defaults.DefaultImages;
import com.weltetia.app.reader.tools.imageloader.ImageLoader;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.List;
import java.util.Locale;

public class RecoverBooksListAdapter extends BaseMultiItemQuickAdapter<MyBooksEntity.DataBean.ItemsBean, BaseViewHolder> {
    public RecoverBooksListAdapter(Context context, @Nullable List<MyBooksEntity.DataBean.ItemsBean> data) {
        super(data);
        addItemType(1, R.layout.common_separator_layout);
        addItemType(2, R.layout.recoverbook_list_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, MyBooksEntity.DataBean.ItemsBean item) {
        switch (helper.getItemViewType()) {
            case 1:
                break;
            case 2:
                helper.setText(R.id.book_name, item.getName());
                String author;
                // The prefix depends on the file format, and a null author writes empty text so a
                // recycled row keeps no old author.
                if ("comic".equals(item.getFileFormat())) {
                    author = item.getAuthor() != null ? "绘者: " + item.getAuthor() : "";
                    helper.setText(R.id.book_author, author);
                } else if ("mp3".equals(item.getFileFormat())) {
                    author = item.getAuthor() != null ? "播者: " + item.getAuthor() : "";
                    helper.setText(R.id.book_author, author);
                } else {
                    author = item.getAuthor() != null ? "作者: " + item.getAuthor() : "";
                    helper.setText(R.id.book_author, author);
                }
                // The size line is hidden for "mp3", a word count for "txt", and a size in MB
                // otherwise; every branch sets visibility so reused rows are reset.
                if ("mp3".equals(item.getFileFormat())) {
                    helper.setVisible(R.id.book_size, false);
                } else if ("txt".equals(item.getFileFormat())) {
                    helper.setVisible(R.id.book_size, true);
                    String wordString = "字数: ";
                    wordString = wordString + formatWordCount(item.getWordCount());
                    helper.setText(R.id.book_size, wordString);
                } else {
                    helper.setVisible(R.id.book_size, true);
                    // Rounded to two decimals away from zero, so 1.231 shows as 1.24 MB; the value
                    // gets no unit conversion.
                    BigDecimal bigDecimal = new BigDecimal(item.getFileSize());
                    bigDecimal = bigDecimal.setScale(2, BigDecimal.ROUND_UP);
                    double fileSizeMb = bigDecimal.doubleValue();
                    helper.setText(R.id.book_size, "大小：" + String.format(Locale.CHINA, "%.2f MB", fileSizeMb));
                }
                ImageLoader.loadImage((ImageView) helper.getView(R.id.book_cover),
                        item.getImageUrl(),
                        DefaultImages.bookCoverConfig(),
                        null);
                // This check ignores case, unlike those above, so "MP3" shows the marker but still
                // gets the default author prefix and a size line.
                if ("mp3".equalsIgnoreCase(item.getFileFormat())) {
                    helper.setVisible(R.id.iv_book_type, true);
                } else {
                    helper.setVisible(R.id.iv_book_type, false);
                }
                // Codes 1, 3, 7 and 8 share one label, while 2 and 6 each have their own; any
                // other code writes an empty label so a reused row keeps no stale one.
                switch (item.getUserProductType()) {
                    case 1:
                    case 3:
                    case 7:
                    case 8:
                        helper.setText(R.id.product_type, "已购");
                        break;
                    case 2:
                        helper.setText(R.id.product_type, "VIP");
                        break;
                    case 6:
                        helper.setText(R.id.product_type, "免费");
                        break;
                    default:
                        helper.setText(R.id.product_type, "");
                        break;
                }
                helper.addOnClickListener(R.id.add_bookshelf_textview);
                helper.addOnClickListener(R.id.tv_delete_completely);
                break;
        }
    }

    /**
     * Counts from 10,000 are divided by 10,000 and counts from 1,000 by 1,000, with one decimal:
     * 2,500,000 gives "250.0万字", 12,345 gives "1.2万字" and 1,500 gives "1.5千字". Counts from 1 to
     * 999 print as they are, and zero or negative counts give "未知".
     */
    public String formatWordCount(long wordCount) {
        DecimalFormat df = new DecimalFormat("0.0");
        if (wordCount >= 1000000) {
            double total = wordCount;
            return df.format(total / 10000) + "万字";
        }
        if (wordCount >= 10000) {
            double total = wordCount;
            return df.format(total / 10000) + "万字";
        }
        if (wordCount >= 1000) {
            double total = wordCount;
            return df.format(total / 1000) + "千字";
        }
        if (wordCount <= 0) {
            return "未知";
        } else {
            return wordCount + "字";
        }
    }
}
