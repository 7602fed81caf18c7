package com.weltetia.app.reader.tools.event;

/**
 * A recharge succeeded; the source type tells the page it came from.
 */
public class RechargeSuccessEvent {
    private int sourceType;

    public RechargeSuccessEvent(int sourceType) {
        this.sourceType = sourceType;
    }

    public int getSourceType() {
        return sourceType;
    }
}
