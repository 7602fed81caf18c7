package com.jd.app.reader.pay;

/**
 * Posted when the cart changed elsewhere; the cart screen takes it once.
 */
public class CartUpdateEvent {
    private boolean consumed;

    public void consume() {
        consumed = true;
    }
}
