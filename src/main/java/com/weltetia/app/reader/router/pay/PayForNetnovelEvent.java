/*
 * Request to pay for one chapter of a book, carrying the book id, chapter id, pay type and amount.
 * The only constructor sets all four, so the -1 field initializers are overwritten before any
 * getter can run. No range check is made on payType or amount. The nested lifecycle-bound callback
 * receives a NetnovelPayEntity result.
 */
package com.weltetia.app.reader.router.pay;

import androidx.lifecycle.LifecycleOwner;

import com.weltetia.app.reader.data.entity.pay.NetnovelPayEntity;
import com.weltetia.app.reader.router.data.BaseRouterCallback;
import com.weltetia.app.reader.router.data.DataRequest;

public class PayForNetnovelEvent extends DataRequest {
    private long ebookId;
    private String chapterId;
    private int payType = -1;
    private int amount = -1;

    public PayForNetnovelEvent(long ebookId, String chapterId, int payType, int amount) {
        this.ebookId = ebookId;
        this.chapterId = chapterId;
        this.payType = payType;
        this.amount = amount;
    }

    public int getAmount() {
        return amount;
    }

    public String getChapterId() {
        return chapterId;
    }

    public int getPayType() {
        return payType;
    }

    public long getEbookId() {
        return ebookId;
    }

    @Override
    public String getTag() {
        return "/pay/PayForNetnovelEvent";
    }

    public static abstract class PayForNetnovelRequest extends BaseRouterCallback<NetnovelPayEntity> {
        public PayForNetnovelRequest(LifecycleOwner lifecycleOwner) {
            super(lifecycleOwner);
        }
    }
}
