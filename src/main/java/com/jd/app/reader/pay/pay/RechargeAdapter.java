/*
 * Binds recharge packages into grid cells. Each cell shows the selection state on its root view, a
 * recommend badge, the yuedou amount, an optional voucher amount and the price, with the yuedou
 * and price text coloured when the cell is selected.
 */
package com.jd.app.reader.pay.pay;

import android.content.Context;
import android.view.View;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jd.app.reader.pay.R;
import com.jd.app.reader.pay.entity.RechargeItemEntity;
import com.weltetia.app.reader.tools.base.BaseApplication;

import java.util.List;

public class RechargeAdapter extends BaseQuickAdapter<RechargeItemEntity, BaseViewHolder> {
    /**
     * A package whose id equals this value always shows the badge; PayNetNovelActivity passes -1.
     */
    private long selectedPackageId;

    public RechargeAdapter(Context context, @Nullable List<RechargeItemEntity> data, long selectedPackageId) {
        super(R.layout.recharge_grid_item, data);
        this.selectedPackageId = selectedPackageId;
    }

    @Override
    protected void convert(BaseViewHolder helper, RechargeItemEntity item) {
        helper.getView(R.id.root_layout).setSelected(item.isSelected());
        if (item.getDataBean() != null) {

            // setGone(id, false) hides the badge, so the badge shows when the id matches
            // selectedPackageId or the item is flagged recommend.
            if (selectedPackageId != item.getDataBean().getPackageId() && !item.isRecommend()) {
                helper.setGone(R.id.recommend_iv, false);
            } else {
                helper.setGone(R.id.recommend_iv, true);
            }
            helper.setText(R.id.yuedou, item.getDataBean().getYuedouAmount() + "");
            // A voucher amount of 0 hides the voucher text entirely.
            if (item.getDataBean().getVoucherAmount() != 0) {
                helper.getView(R.id.vouchers).setVisibility(View.VISIBLE);
                helper.setText(R.id.vouchers, "" + item.getDataBean().getVoucherAmount() + "");
            } else {
                helper.getView(R.id.vouchers).setVisibility(View.GONE);
            }

            helper.setText(R.id.price, "" + item.getDataBean().getRechargeMoney());

            // Selected cells show yuedou and price in tomato, and all other cells in the main text
            // colour.
            int priceTextColor = BaseApplication.getJDApplication().getResources().getColor(R.color.main_text_color);
            if (item.isSelected()) {
                priceTextColor = BaseApplication.getJDApplication().getResources().getColor(R.color.tomato);
            }
            helper.setTextColor(R.id.yuedou, priceTextColor);
            helper.setTextColor(R.id.price, priceTextColor);
        }



    }
}
