package com.weltetia.app.reader.router.action.cart;

import com.weltetia.app.reader.router.pay.AddShoppingCartEvent;

/**
 * Another name the code gives AddShoppingCartEvent.
 */
public class AddShopCartEvent extends AddShoppingCartEvent {
    public AddShopCartEvent(Object[] items) {
        super(items);
    }
}
