package com.weltetia.app.reader.data.entity.pay;

/**
 * One chapter pack of a net novel's pay sheet: the pack, whether it is chosen and whether the
 * balance falls short of its price.
 */
public class ChapterPayItemEntity {
    private NetnovelPayServerEntity.Data.PayDetailList listBean;
    private boolean selected;
    private boolean needCharge;

    public NetnovelPayServerEntity.Data.PayDetailList getListBean() {
        return listBean;
    }

    public void setListBean(NetnovelPayServerEntity.Data.PayDetailList listBean) {
        this.listBean = listBean;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isNeedCharge() {
        return needCharge;
    }

    public void setNeedCharge(boolean needCharge) {
        this.needCharge = needCharge;
    }
}
