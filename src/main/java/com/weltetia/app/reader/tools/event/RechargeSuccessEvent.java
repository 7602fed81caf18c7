package com.weltetia.app.reader.tools.event;

/**
 * A recharge succeeded; the source type tells the page it came from.
 */
public class RechargeSuccessEvent extends VipChangeEvent {

    public RechargeSuccessEvent(int sourceType) {
        super(sourceType);
    }
}
