/*
 * Binds each order item to one row, showing its logo as a cover image and its product name. The
 * row then shows either a fixed VIP label with the date hidden, or the order number and a
 * formatted order time. The list library calls convert once per bound row, and the adapter keeps
 * no state of its own.
 */
package com.weltetia.app.reader.psersonalcenter.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.weltetia.app.reader.psersonalcenter.R;
import com.weltetia.app.reader.psersonalcenter.cover.BookCoverConfig;
import com.weltetia.app.reader.psersonalcenter.entity.DongDongOrderEntity;
import com.weltetia.app.reader.tools.imageloader.ImageLoader;
import com.weltetia.app.reader.tools.util.DateUtils;

import java.util.Date;
import java.util.List;

public class PersonalCenterDongDongAdapter extends BaseQuickAdapter<DongDongOrderEntity.DataBean.ItemsBean, BaseViewHolder> {

    public PersonalCenterDongDongAdapter(int layoutResId, @Nullable List<DongDongOrderEntity.DataBean.ItemsBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, DongDongOrderEntity.DataBean.ItemsBean item) {
        ImageLoader.loadImage((ImageView) holder.getView(R.id.cover_image), item.getLogo(), BookCoverConfig.defaultConfig(), null);
        if (!TextUtils.isEmpty(item.getProductName())) {
            holder.setText(R.id.item_my_notes_book_name_txt, item.getProductName());
        }
        // Product type 2 takes the VIP branch. setVisible(false) makes the date view INVISIBLE, so
        // it keeps its space in the layout.
        if (item.getProductType() == 2) {
            holder.setText(R.id.order_id_tv, "VIP免费");
            holder.setVisible(R.id.order_date_tv, false);
        } else {
            holder.setText(R.id.order_id_tv, "订单号：" + item.getOrderId());
            holder.setVisible(R.id.order_date_tv, true);
            // The order time is passed to Date as milliseconds since the epoch, and the formatted
            // result is shown after the fixed label.
            String orderTime = DateUtils.formatDateTime(new Date(item.getOrderTime()));
            holder.setText(R.id.order_date_tv, "下单时间：" + orderTime);
        }


    }
}
