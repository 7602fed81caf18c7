package com.weltetia.app.reader.data.entity.pay;

import java.util.List;

/**
 * A net novel's pay sheet: the balance (yuedou and vouchers), the auto-buy setting and the chapter
 * packs.
 */
public class NetnovelPayEntity {
    private boolean autoBuy;
    private boolean bookCanBuy;
    private int voucher;
    private int yuedou;
    private List<ChapterPayItemEntity> list;

    public boolean isAutoBuy() {
        return autoBuy;
    }

    public void setAutoBuy(boolean autoBuy) {
        this.autoBuy = autoBuy;
    }

    public boolean isBookCanBuy() {
        return bookCanBuy;
    }

    public void setBookCanBuy(boolean bookCanBuy) {
        this.bookCanBuy = bookCanBuy;
    }

    public int getVoucher() {
        return voucher;
    }

    public void setVoucher(int voucher) {
        this.voucher = voucher;
    }

    public int getYuedou() {
        return yuedou;
    }

    public void setYuedou(int yuedou) {
        this.yuedou = yuedou;
    }

    public List<ChapterPayItemEntity> getList() {
        return list;
    }

    public void setList(List<ChapterPayItemEntity> list) {
        this.list = list;
    }
}
