package com.jd.app.reader.pay.pay;

import android.content.Context;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jd.app.reader.pay.R;
import com.weltetia.app.reader.data.entity.pay.ChapterPayItemEntity;

import java.util.List;

/**
 * The chapter packs of a net novel's pay sheet: how many chapters each buys; the chosen one is
 * selected.
 */
public class ChapterPayAdapter extends BaseQuickAdapter<ChapterPayItemEntity, BaseViewHolder> {

    public ChapterPayAdapter(Context context, @Nullable List<ChapterPayItemEntity> data) {
        super(R.layout.chapter_pay_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ChapterPayItemEntity item) {
        helper.getView(R.id.root_layout).setSelected(item.isSelected());
        if (item.getListBean() != null) {
            helper.setText(R.id.chapter_count_tv, item.getListBean().getCount() + "章");
        }
    }
}
