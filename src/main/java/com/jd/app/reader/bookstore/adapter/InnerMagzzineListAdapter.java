/*
 * Binds magazine list items to rows with the name, author, size and cover, plus one action button
 * and a download progress bar. The cover view's tag holds the ebook id last loaded into it, so
 * rebinding a recycled view to the same book skips another image load. The button label follows
 * the item's button status, but only for a fixed set of download modes. The progress bar fills
 * only in the two downloading states. Taps on the button go to the adapter's child-click listener.
 */
package com.jd.app.reader.bookstore.adapter;

import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jd.app.reader.bookstore.entity.InnerMagazineResultEntity;
import com.weltetia.app.reader.store.R;
import com.weltetia.app.reader.tools.imageloader.ImageLoader;
import com.weltetia.app.reader.tools.util.NumberUtil;

import java.util.List;

public class InnerMagzzineListAdapter extends BaseQuickAdapter<InnerMagazineResultEntity.DataBean.ItemBean, BaseViewHolder> {


    public InnerMagzzineListAdapter(@Nullable List<InnerMagazineResultEntity.DataBean.ItemBean> data) {
        super(R.layout.inner_magazine_list_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, InnerMagazineResultEntity.DataBean.ItemBean item) {
        helper.setText(R.id.book_name, item.getName());
        // A null author leaves the text after the label empty.
        helper.setText(R.id.book_author, String.format("作者：%s", item.getAuthor()!=null?item.getAuthor():""));
        helper.setGone(R.id.book_format, false);
        helper.setText(R.id.book_size, String.format("大小：%s", item.getFileSize()+" MB"));
        ImageView book_cover=((ImageView)helper.getView(R.id.book_cover));
        // The tag is stored as a long, so parsing its string form back gives the id to compare
        // with the current item.
        Object bookId=book_cover.getTag(R.id.tag_first_magazine);
        if (bookId==null|| (bookId!=null&&Long.parseLong(bookId.toString())!=item.getEbookId())) {
            ImageLoader.display(book_cover, item.getImageUrl(), null, null);
            // Ids of zero or below are not stored, so such covers clear the tag and reload on
            // every bind.
            if(item.getEbookId()>0)
                book_cover.setTag(R.id.tag_first_magazine, item.getEbookId());
            else
                book_cover.setTag(R.id.tag_first_magazine, null);
        }
        helper.setGone(R.id.my_book_list_out_of_book_shelf_mark_tv, false);
        // The progress layout is always shown, but the bar inside it starts hidden. Only statuses
        // 3 and 4 turn it on.
        helper.setVisible(R.id.my_book_list_download_progress_layout, true);
        helper.setVisible(R.id.download_progressbar, false);
        int bookType = item.getDownloadMode();
        // For any other download mode, the button keeps whatever background and text the layout or
        // the recycled view already had.
        if (bookType == 0 || bookType == 830 || bookType == 410 || bookType == 420) {
            helper.setBackgroundRes(R.id.add_bookshelf_textview, R.drawable.btn_red_round_selector_for_the_whole_books);
            if (1 == item.getButtonStatus()) {//阅读
                helper.setText(R.id.add_bookshelf_textview, "阅读");
            } else if (5 == item.getButtonStatus()) {//等待
                helper.setText(R.id.add_bookshelf_textview, "等待");
            } else if (6 == item.getButtonStatus()) {//重试
                helper.setText(R.id.add_bookshelf_textview, "重试");
            } else if (2 == item.getButtonStatus()) {//下载
                helper.setText(R.id.add_bookshelf_textview, "下载");
            } else if (3 == item.getButtonStatus()) {//继续下载
                helper.setText(R.id.add_bookshelf_textview, "继续下载");
                if (item.getDownloadModel() != null) {
                    helper.setVisible(R.id.download_progressbar, true);
                    // An unknown size (zero or below) is replaced by the prepared size if that is
                    // positive, otherwise by 0. The change is written back into the model.
                    if (item.getDownloadModel().getFileSize() <= 0)
                        item.getDownloadModel().setFileSize(item.getDownloadModel().getPrepareFileSize() > 0 ? item.getDownloadModel().getPrepareFileSize() : 0);
                    int progress = 0;
                    // The bar stays at 0 unless both the size and the progress are positive, which
                    // also keeps the division from using a zero size. Otherwise the ratio is
                    // rounded through NumberUtil.roundToDecimal to 2 places, scaled by 100 and
                    // truncated to an int. For example, 350 of 1000 gives 0.35, so the bar shows
                    // about 35.
                    if (item.getDownloadModel().getFileSize() > 0 && item.getDownloadModel().getProgress() > 0)
                        progress = (int) ((NumberUtil.roundToDecimal(Float.parseFloat(item.getDownloadModel().getProgress() + "") / Float.parseFloat(item.getDownloadModel().getFileSize() + ""), 2)) * 100);
                    ((ProgressBar) helper.getView(R.id.download_progressbar)).setProgress(progress);
                }
            } else if (4 == item.getButtonStatus()) {//下载中
                helper.setText(R.id.add_bookshelf_textview, "下载中");
                if (item.getDownloadModel() != null) {
                    helper.setVisible(R.id.download_progressbar, true);
                    if (item.getDownloadModel().getFileSize() <= 0)
                        item.getDownloadModel().setFileSize(item.getDownloadModel().getPrepareFileSize() > 0 ? item.getDownloadModel().getPrepareFileSize() : 0);

                    int progress = 0;
                    if (item.getDownloadModel().getFileSize() > 0 && item.getDownloadModel().getProgress() > 0)
                        progress = (int) ((NumberUtil.roundToDecimal(Float.parseFloat(item.getDownloadModel().getProgress() + "") / Float.parseFloat(item.getDownloadModel().getFileSize() + ""), 2)) * 100);
                    ((ProgressBar) helper.getView(R.id.download_progressbar)).setProgress(progress);
                } else {
                    // A downloading item with no download model still shows the bar, set to 0.
                    helper.setVisible(R.id.download_progressbar, true);
                    ((ProgressBar) helper.getView(R.id.download_progressbar)).setProgress(0);
                }
            }

        }
        // The button is registered whatever the mode or status, so its taps always reach the
        // adapter's child-click listener.
        helper.addOnClickListener(R.id.add_bookshelf_textview);
    }

}
