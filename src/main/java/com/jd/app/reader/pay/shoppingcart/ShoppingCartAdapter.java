/*
 * Binds each cart row by its item type: 1 is a promotion line, 0 is a book and 2 is a divider with
 * nothing to fill. Book rows show name, price, cover, the VIP badge and the checkbox state from
 * item.isChecked. They also register check_layout as a child-click target that
 * ShoppingCartActivity handles to toggle the selection.
 */
package com.jd.app.reader.pay.shoppingcart;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jd.app.reader.pay.R;
import com.jd.app.reader.pay.entity.ShoppingCartItemEntity;
import com.weltetia.app.reader.res.defaults.DefaultImages;
import com.weltetia.app.reader.tools.imageloader.ImageLoader;
import com.weltetia.app.reader.tools.util.StringUtil;

import java.util.List;

public class ShoppingCartAdapter extends BaseMultiItemQuickAdapter<ShoppingCartItemEntity, BaseViewHolder> {

    public ShoppingCartAdapter(Context con, List<ShoppingCartItemEntity> data) {
        super(data);
        // The type keys are the values of getItemType; the activity treats 0 as the book row.
        addItemType(1, R.layout.shoppingcart_sale_item);
        addItemType(0, R.layout.shoppingcart_book_item);
        addItemType(2, R.layout.shoppingcart_divide_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, ShoppingCartItemEntity item) {
        // Type 2 has no case because the divider layout has nothing to bind.
        switch (helper.getItemViewType()) {
            case 1: // 优惠信息
                helper.setText(R.id.promotion, item.getPromotionBean().getName());
                break;
            case 0: // book
                helper.setText(R.id.book_name, item.getProductListBean().getProductName());
                // Appends the unit suffix to the price before passing it to formatPriceText.
                helper.setText(R.id.price, StringUtil.formatPriceText(item.getProductListBean().getPrice() + "阅豆", false));
                ImageLoader.display((ImageView) helper.getView(R.id.book_cover), item.getProductListBean().getImgUrl(), DefaultImages.bookCoverConfig(), null);
                // The checkbox mirrors the model flag; the activity changes the flag and calls
                // notifyItemChanged rather than reading the CheckBox.
                helper.setChecked(R.id.select_check, item.isChecked());
                helper.addOnClickListener(R.id.check_layout);
                // The badge is set both ways because recycled views may still show it from a
                // previous row.
                if(item.getProductListBean().isVipFree()){
                    helper.setVisible(R.id.vip_flag_imageview, true);
                }else {
                    helper.setVisible(R.id.vip_flag_imageview, false);
                }
                break;
        }
    }

}
