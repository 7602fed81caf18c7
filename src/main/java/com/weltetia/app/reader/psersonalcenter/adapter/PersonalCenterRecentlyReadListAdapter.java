/*
 * Binds recently read books to rows showing a cover, a name, reading progress, an audio badge and
 * a private-book label, with a selection checkbox added in edit mode. The list library calls
 * convert per row. Progress text comes either from fixed labels or from formatPercent, which turns
 * a 0 to 1 fraction into a whole percentage. The editMode flag is read only while binding, so
 * visible rows change only when bound again.
 */
package com.weltetia.app.reader.psersonalcenter.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.weltetia.app.reader.psersonalcenter.R;
import com.weltetia.app.reader.psersonalcenter.entity.PersonalCenterRecentlyReadListResultEntity;
import com.weltetia.app.reader.res.defaults.DefaultImages;
import com.weltetia.app.reader.tools.imageloader.ImageLoader;

import java.util.List;
import java.util.Locale;

public class PersonalCenterRecentlyReadListAdapter extends BaseQuickAdapter<PersonalCenterRecentlyReadListResultEntity.DataBean.ItemsBean, BaseViewHolder> {

    /**
     * 是否是编辑模式
     */
    private boolean editMode;

    public PersonalCenterRecentlyReadListAdapter(int layoutResId, @Nullable List<PersonalCenterRecentlyReadListResultEntity.DataBean.ItemsBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, PersonalCenterRecentlyReadListResultEntity.DataBean.ItemsBean dataBean) {
        // The checkbox switches between VISIBLE and INVISIBLE, so it keeps its space outside edit
        // mode. In edit mode its clicks go to the adapter's child-click listener.
        if (isEditMode()) {
            holder.setVisible(R.id.item_personal_center_recently_read_edit_select_cb, true);
            //点击事件
            holder.addOnClickListener(R.id.item_personal_center_recently_read_edit_select_cb);
        } else {
            holder.setVisible(R.id.item_personal_center_recently_read_edit_select_cb, false);
        }

        //书籍封面
        final View view = holder.getView(R.id.item_personal_center_recently_read_book_cover_iv);
        if (view instanceof ImageView) {
            ImageLoader.loadImage((ImageView) view, dataBean.getImageUrl(), DefaultImages.bookCoverConfig(), null);
        }
        //书名
        if(!TextUtils.isEmpty(dataBean.getName())){
            holder.setText(R.id.item_personal_center_recently_read_book_name_tv, dataBean.getName());

        }

        //阅读进度(是否已读完，试读过的)
        if(!TextUtils.isEmpty(dataBean.getAuthor())){
            // Progress is written only when the author is non-empty. A percent of -100 marks a
            // trial read, a finished book gets the finished label, and any other value goes
            // through formatPercent.
            if (-100 == dataBean.getPercent()) {
                holder.setText(R.id.item_personal_center_recently_read_percent_tv, "试读");
            } else {
                holder.setText(R.id.item_personal_center_recently_read_percent_tv, dataBean.isFinish() ? "已读完" : formatPercent(dataBean.getPercent()));
            }
        }


        //是否是有声书
        boolean isAudio = "mp3".equalsIgnoreCase(dataBean.getFormat());
        // The audio badge shows when the format equals mp3 in any letter case. A null format gives
        // false because the literal is the receiver of equalsIgnoreCase.
        holder.setVisible(R.id.item_personal_center_recently_read_book_cover_audio, isAudio);

        //是否私密书
        if (dataBean.isSecret()) {
            holder.setVisible(R.id.item_personal_center_recently_read_status_tv, true);
        } else {
            // Non-private books make the label INVISIBLE rather than GONE, so the row layout keeps
            // the same size.
            holder.setVisible(R.id.item_personal_center_recently_read_status_tv, false);
        }
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    private String formatPercent(double percent) {
        String readPercent;
        // Values of 1 or more read as finished. Below that, the fraction is scaled to a percent,
        // raised to 1 if under 1 and otherwise floored. So 0.004 shows 1%, 0.456 shows 45%, and
        // negative values also show 1%.
        if (percent >= 1) {
            readPercent = "已读完";
        } else {
            double toPercent = percent * 100;
            if (toPercent < 1) {
                toPercent = 1;
            } else {
                toPercent = Math.floor(toPercent);
            }
            readPercent = String.format(Locale.CHINA, "阅读进度：%.0f%%", toPercent);
        }
        return readPercent;
    }
}
