/*
 * Binds membership-plan entries to the bookstore_joyread_viplist_info layout through
 * BaseQuickAdapter, which inflates one view per item. convert does not read the item: it writes
 * the same fixed price text into the mVipName view of every row.
 */
package com.jd.app.reader.bookstore.vip;

import android.content.Context;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jd.app.reader.bookstore.entity.JoyReadVipListInfoEntity;
import com.weltetia.app.reader.store.R;

import java.util.List;

public class JoyReadVipListAdapter extends BaseQuickAdapter<JoyReadVipListInfoEntity, BaseViewHolder> {

    public JoyReadVipListAdapter(Context context, @Nullable List<JoyReadVipListInfoEntity> data) {
        super(R.layout.bookstore_joyread_viplist_info, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, JoyReadVipListInfoEntity item) {
        helper.setText(R.id.mVipName, "1个月25元");
    }
}
