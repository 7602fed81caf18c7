package com.weltetia.app.reader.tools.event;

/**
 * The number of products in the cart.
 */
public class ShoppingCarAmountEvent {
    private int amount;

    public ShoppingCarAmountEvent(int amount) {
        this.amount = amount;
    }

    public int getAmount() {
        return amount;
    }

    public int getCount() {
        return amount;
    }
}
