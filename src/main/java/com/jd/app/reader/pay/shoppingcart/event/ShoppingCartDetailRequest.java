package com.jd.app.reader.pay.shoppingcart.event;

import androidx.lifecycle.LifecycleOwner;

import com.jd.app.reader.pay.entity.ShoppingCartEntity;
import com.weltetia.app.reader.router.data.BaseRouterCallback;
import com.weltetia.app.reader.router.data.DataRequest;

/**
 * Asks for the whole cart; the answer is null when the cart can't be had.
 */
public class ShoppingCartDetailRequest extends DataRequest {

    @Override
    public String getTag() {
        return "/pay/GetShoppingCartDetailEvent";
    }

    public static abstract class QueryCartCallback extends BaseRouterCallback<ShoppingCartEntity> {
        public QueryCartCallback(LifecycleOwner owner) {
            super(owner);
        }
    }
}
