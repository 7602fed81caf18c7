/*
 * Binds a book in the notes-by-book list to one row showing its cover, its name and how many notes
 * it holds. The library calls convert for each row, and the adapter keeps no state.
 */
package com.weltetia.app.reader.psersonalcenter.adapter;

import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.weltetia.app.reader.psersonalcenter.R;
import com.weltetia.app.reader.psersonalcenter.entity.PersonalCenterNotesListForBooksResultEntity;
import com.weltetia.app.reader.res.defaults.DefaultImages;
import com.weltetia.app.reader.tools.base.BaseApplication;
import com.weltetia.app.reader.tools.imageloader.ImageLoader;

import java.util.List;

public class PersonalCenterNotesListForBooksAdapter extends BaseQuickAdapter<PersonalCenterNotesListForBooksResultEntity.DataBean.ItemsBean, BaseViewHolder> {

    public PersonalCenterNotesListForBooksAdapter(int layoutResId, @Nullable List<PersonalCenterNotesListForBooksResultEntity.DataBean.ItemsBean> data) {
        super(layoutResId, data);
    }

    /**
     * The note count fills the format string personal_center_notes_counts_des_str. A null count is
     * shown as 0, so the row still reads as a count rather than failing on unboxing.
     */
    @Override
    protected void convert(BaseViewHolder holder, PersonalCenterNotesListForBooksResultEntity.DataBean.ItemsBean item) {
        //书籍封面
        ImageLoader.loadImage((ImageView) holder.getView(R.id.item_my_notes_book_cover_img), item.getImageUrl(), DefaultImages.bookCoverConfig(), null);
        //书名
        holder.setText(R.id.item_my_notes_book_name_txt, item.getName());

        //笔记数量
        holder.setText(R.id.item_my_notes_book_notes_counts_txt, String.format(BaseApplication.getJDApplication().getString(R.string.personal_center_notes_counts_des_str), item.getNotesCount() == null ? 0 : item.getNotesCount()));

    }

}
