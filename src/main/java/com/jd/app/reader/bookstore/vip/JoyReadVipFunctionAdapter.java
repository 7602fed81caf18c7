/*
 * Binds member-benefit entries to the bookstore_joyread_vipfunction_info layout through
 * BaseQuickAdapter, which inflates that layout for each item. convert does not read the item: it
 * writes the same fixed label into the name view of every cell.
 */
package com.jd.app.reader.bookstore.vip;

import android.content.Context;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jd.app.reader.bookstore.entity.JoyReadVipListInfoEntity;
import com.weltetia.app.reader.store.R;

import java.util.List;

public class JoyReadVipFunctionAdapter extends BaseQuickAdapter<JoyReadVipListInfoEntity, BaseViewHolder> {



    public JoyReadVipFunctionAdapter(Context context, @Nullable List<JoyReadVipListInfoEntity> data) {
        super(R.layout.bookstore_joyread_vipfunction_info, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, JoyReadVipListInfoEntity item) {
        helper.setText(R.id.name, "会员书库免费");
    }
}
