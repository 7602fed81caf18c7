package com.weltetia.app.reader.tools.event;

/**
 * The VIP state changed; status 1 is a purchase from the pay page.
 */
public class VipChangeEvent {
    private int status;
    private long orderId;

    public VipChangeEvent(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public long getOrderId() {
        return orderId;
    }

    public VipChangeEvent(int status, long orderId) {
        this.status = status;
        this.orderId = orderId;
    }

    public boolean isVipChanged() {
        return true;
    }
}
