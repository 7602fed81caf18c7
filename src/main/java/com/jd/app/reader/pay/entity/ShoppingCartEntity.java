package com.jd.app.reader.pay.entity;

import java.util.List;
import java.util.Set;

/**
 * The cart as the cart screen shows it: its rows, the checked product ids, the product count and
 * the price texts.
 */
public class ShoppingCartEntity {
    private List<ShoppingCartItemEntity> list;
    private Set<String> checkedSet;
    private int productNum;
    private String totalPriceText;
    private String originPriceText;
    private boolean showVipTips;
    private String vipTips;

    public List<ShoppingCartItemEntity> getList() {
        return list;
    }

    public void setList(List<ShoppingCartItemEntity> list) {
        this.list = list;
    }

    public Set<String> getCheckedSet() {
        return checkedSet;
    }

    public void setCheckedSet(Set<String> checkedSet) {
        this.checkedSet = checkedSet;
    }

    public int getProductNum() {
        return productNum;
    }

    public void setProductNum(int productNum) {
        this.productNum = productNum;
    }

    public String getTotalPriceText() {
        return totalPriceText;
    }

    public void setTotalPriceText(String totalPriceText) {
        this.totalPriceText = totalPriceText;
    }

    public String getOriginPriceText() {
        return originPriceText;
    }

    public void setOriginPriceText(String originPriceText) {
        this.originPriceText = originPriceText;
    }

    public boolean isShowVipTips() {
        return showVipTips;
    }

    public void setShowVipTips(boolean showVipTips) {
        this.showVipTips = showVipTips;
    }

    public String getVipTips() {
        return vipTips;
    }

    public void setVipTips(String vipTips) {
        this.vipTips = vipTips;
    }
}
