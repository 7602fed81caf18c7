/*
 * Shows locally imported books with their upload state in a BaseQuickAdapter list. Each row reads
 * its JDBook for name, author, size and cover, then shows only the labels and buttons that the
 * item's upload state (0 to 4) calls for. Clicks on the upload button reach whoever listens for
 * child clicks on this adapter.
 */
package com.weltetia.app.reader.bookshelf.mybooks.adapter;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.weltetia.app.reader.bookshelf.R;
import com.weltetia.app.reader.bookshelf.cover.BookCoverBinder;
import com.weltetia.app.reader.bookshelf.entity.ImportBookEntity;
import com.weltetia.app.reader.data.database.dao.book.JDBook;
import com.weltetia.app.reader.tools.util.FileSizeUtil;

import java.util.List;

public class ImportLocalBookListAdapter extends BaseQuickAdapter<ImportBookEntity, BaseViewHolder> {

    /**
     * The context argument is not passed on; rows use the single importbook_list_item layout.
     */
    public ImportLocalBookListAdapter(Context context, @Nullable List<ImportBookEntity> data) {
        super(R.layout.importbook_list_item, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, ImportBookEntity item) {
        JDBook book = item.getJdBook();
        // Without a JDBook the method returns before touching any view, so the row keeps whatever
        // it showed when last bound.
        if (book == null) {

            return;
        }

        holder.setText(R.id.book_name, book.getBookName());

        // A null author is shown as an empty string rather than the text "null".
        holder.setText(R.id.book_author, book.getAuthor() != null ? book.getAuthor() : "");

        // 大小：
        holder.setVisible(R.id.book_size, true);
        holder.setText(R.id.book_size, "大小：" + FileSizeUtil.bytesToMb(book.getSize()) + " MB");


        ImageView cover = (ImageView) holder.getView(R.id.book_cover);
        BookCoverBinder.bindBookCover(cover, book);

        // Every state view is hidden first because rows are recycled; each branch below then turns
        // on only what its state needs.
        holder.setVisible(R.id.product_type, false);

        holder.setVisible(R.id.upload_state, false);
        holder.setVisible(R.id.upload_progress, false);
        holder.setVisible(R.id.upload_percent, false);
        holder.setVisible(R.id.upload_btn, false);

        // States: 0 shows the local-only label and upload icon; 1 waiting with a progress bar and
        // cancel icon; 2 uploading with bar, percent text (40 gives "40%") and cancel icon; 3 only
        // the done label; 4 the failed label and the upload icon again. Any other value leaves all
        // of them hidden.
        if (item.getUploadState() == 0) {

            holder.setText(R.id.product_type, "仅本地");
            holder.setVisible(R.id.product_type, true);

            holder.setVisible(R.id.upload_btn, true);
            holder.setImageResource(R.id.upload_btn, R.mipmap.upload_btn);

        } else if (item.getUploadState() == 1) {

            holder.setText(R.id.upload_state, "等待中…");
            holder.setVisible(R.id.upload_state, true);

            holder.setVisible(R.id.upload_progress, true);
            holder.setProgress(R.id.upload_progress, item.getUploadProgress());

            holder.setVisible(R.id.upload_btn, true);
            holder.setImageResource(R.id.upload_btn, R.mipmap.upload_cancel_btn);

        } else if (item.getUploadState() == 2) {

            holder.setText(R.id.upload_state, "上传中…");
            holder.setVisible(R.id.upload_state, true);

            holder.setVisible(R.id.upload_progress, true);
            holder.setVisible(R.id.upload_percent, true);
            holder.setProgress(R.id.upload_progress, item.getUploadProgress());
            holder.setText(R.id.upload_percent, item.getUploadProgress() + "%");

            holder.setVisible(R.id.upload_btn, true);
            holder.setImageResource(R.id.upload_btn, R.mipmap.upload_cancel_btn);

        } else if (item.getUploadState() == 3) {

            holder.setText(R.id.product_type, "上传完成");
            holder.setVisible(R.id.product_type, true);

        } else if (item.getUploadState() == 4) {

            holder.setText(R.id.product_type, "上传失败");
            holder.setVisible(R.id.product_type, true);

            holder.setVisible(R.id.upload_btn, true);
            holder.setImageResource(R.id.upload_btn, R.mipmap.upload_btn);
        }

        // The listener is registered in every state, including the ones where the button stays
        // hidden.
        holder.addOnClickListener(R.id.upload_btn);
    }

}
