package com.jd.app.reader.pay.shoppingcart.event;

import androidx.lifecycle.LifecycleOwner;

import com.jd.app.reader.pay.entity.ShoppingCartEntity;
import com.weltetia.app.reader.router.data.BaseRouterCallback;
import com.weltetia.app.reader.router.data.DataRequest;

/**
 * Prices the cart with the given product ids checked.
 */
public class ShoppingCartPriceRequest extends DataRequest {
    private Object[] ids;

    public ShoppingCartPriceRequest(Object[] ids) {
        this.ids = ids;
    }

    public Object[] getIds() {
        return ids;
    }

    @Override
    public String getTag() {
        return "/pay/GetShoppingCartPriceEvent";
    }

    public static abstract class CheckCartItemsCallback extends BaseRouterCallback<ShoppingCartEntity> {
        public CheckCartItemsCallback(LifecycleOwner owner) {
            super(owner);
        }
    }
}
