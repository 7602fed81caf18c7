/*
 * Shows a user's notes as a list mixing two row kinds: chapter heading rows (type 2) and note rows
 * (type 1), each mapped to its own layout in the constructor. For note rows, convert fills in the
 * note text, the quoted passage, the update date, the mark color and a status label. It also adds
 * a selection checkbox when the adapter is in edit mode. The editMode flag is read only while
 * binding, so rows already on screen keep their old checkbox state until they are bound again.
 */
package com.weltetia.app.reader.psersonalcenter.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.weltetia.app.reader.data.account.UserManager;
import com.weltetia.app.reader.data.database.dao.util.JDBookNoteTag;
import com.weltetia.app.reader.psersonalcenter.R;
import com.weltetia.app.reader.psersonalcenter.entity.PersonalCenterNotesListResultEntity;
import com.weltetia.app.reader.tools.util.DateUtils;

import java.util.Date;
import java.util.List;

public class PersonalCenterNotesListAdapter extends BaseMultiItemQuickAdapter<PersonalCenterNotesListResultEntity.DataBean.ItemsBean, BaseViewHolder> {
    /**
     * 是否是编辑模式
     */
    private boolean editMode;

    public PersonalCenterNotesListAdapter(@Nullable List data) {
        super(data);
        // These type values match the cases in convert: 2 for chapter headings and 1 for notes.
        addItemType(2, R.layout.item_my_notes_title_layout);
        addItemType(1, R.layout.item_my_notes_list_layout);
    }

    @Override
    protected void convert(BaseViewHolder holder, PersonalCenterNotesListResultEntity.DataBean.ItemsBean dataBean) {
        switch (holder.getItemViewType()) {
            case 1:
                if(isEditMode()){
                    // In this library setGone(id, true) makes the view VISIBLE and false makes it
                    // GONE. The checkbox shows the item's selected flag, and its clicks are
                    // reported through the adapter's child-click listener.
                    holder.setGone(R.id.item_my_notes_list_edit_select_cb, true);
                    holder.setChecked(R.id.item_my_notes_list_edit_select_cb, dataBean.getBeenSelected());
                    holder.addOnClickListener(R.id.item_my_notes_list_edit_select_cb);
                }else {
                    holder.setGone(R.id.item_my_notes_list_edit_select_cb, false);
                }
                if(!TextUtils.isEmpty(dataBean.getContent()))
                {
                    holder.setGone(R.id.item_my_notes_list_notes_tv, true);
                    holder.setText(R.id.item_my_notes_list_notes_tv,dataBean.getContent());
                }else
                {
                    holder.setGone(R.id.item_my_notes_list_notes_tv, false);

                }
                if(!TextUtils.isEmpty(dataBean.getQuoteText()))
                {
                    holder.setGone(R.id.item_my_notes_list_quoted_passage, true);
                    // The leading spaces indent the start of the quoted passage.
                    holder.setText(R.id.item_my_notes_list_quoted_passage,"         "+ dataBean.getQuoteText());
                }else
                {
                    holder.setGone(R.id.item_my_notes_list_quoted_passage, false);
                }

                holder.setText(R.id.item_my_notes_list_notes_create_date_tv, formatUpdatedAt(dataBean.getUpdatedAt()));

                // When the user can take notes, the status label is removed entirely. Otherwise it
                // is shown only for items whose canPrivate value is 1, and made INVISIBLE, keeping
                // its space, for all others.
                if (UserManager.getInstance().canNote()) {
                    holder.setGone(R.id.item_my_notes_list_notes_status_tv, false);
                } else {
                    if (dataBean.getCanPrivate() == 1)
                        holder.setVisible(R.id.item_my_notes_list_notes_status_tv, true);
                    else
                        holder.setVisible(R.id.item_my_notes_list_notes_status_tv, false);
                }
                ImageView markImageView = holder.getView(R.id.personalcenter_notes_detail_books_quotation_for_wrote_notes_iv);
                // The note's mark color is mapped to a color by JDBookNoteTag and applied as a
                // tint on the quotation icon.
                markImageView.setColorFilter( JDBookNoteTag.getColor(dataBean.getMarkColor()));
                break;
            case 2:
                holder.setText(R.id.item_my_notes_list_chapter_name_tv,dataBean.getChapterName());
                break;
        }
    }

    /**
     * Negative timestamps are replaced by the current time before formatting, so -1 shows today's
     * date while 0 still formats as the epoch date.
     */
    private String formatUpdatedAt(long updatedAt) {
        long updatedAtTime;
        if (updatedAt < 0) {
            updatedAtTime = System.currentTimeMillis();
        } else {
            updatedAtTime = updatedAt;
        }
        return DateUtils.formatDate(new Date(updatedAtTime));
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }
}
