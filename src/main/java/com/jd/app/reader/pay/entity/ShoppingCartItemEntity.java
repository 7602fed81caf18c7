package com.jd.app.reader.pay.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * One row of the cart list: 0 a book, 1 a suit's promotion header, 2 a divider.
 */
public class ShoppingCartItemEntity implements MultiItemEntity {
    private int itemType;
    private boolean checked;
    private ShoppingCartServerEntity.DataBean.SuitListBean.ProductListBean productListBean;
    private ShoppingCartServerEntity.DataBean.SuitListBean.PromotionBean promotionBean;

    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public ShoppingCartServerEntity.DataBean.SuitListBean.ProductListBean getProductListBean() {
        return productListBean;
    }

    public void setProductListBean(ShoppingCartServerEntity.DataBean.SuitListBean.ProductListBean productListBean) {
        this.productListBean = productListBean;
    }

    public ShoppingCartServerEntity.DataBean.SuitListBean.PromotionBean getPromotionBean() {
        return promotionBean;
    }

    public void setPromotionBean(ShoppingCartServerEntity.DataBean.SuitListBean.PromotionBean promotionBean) {
        this.promotionBean = promotionBean;
    }
}
