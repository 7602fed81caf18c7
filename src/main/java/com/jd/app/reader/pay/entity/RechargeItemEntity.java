package com.jd.app.reader.pay.entity;

/**
 * A recharge package as the recharge grid shows it: selected, recommended.
 */
public class RechargeItemEntity {
    private RechargeItemServerEntity.DataBean dataBean;
    private boolean selected;
    private boolean recommend;

    public RechargeItemServerEntity.DataBean getDataBean() {
        return dataBean;
    }

    public void setDataBean(RechargeItemServerEntity.DataBean dataBean) {
        this.dataBean = dataBean;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isRecommend() {
        return recommend;
    }

    public void setRecommend(boolean recommend) {
        this.recommend = recommend;
    }
}
