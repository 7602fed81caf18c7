package com.jd.app.reader.pay.shoppingcart.event;

import androidx.lifecycle.LifecycleOwner;

import com.jd.app.reader.pay.entity.ShoppingCartEntity;
import com.weltetia.app.reader.router.data.BaseRouterCallback;
import com.weltetia.app.reader.router.data.DataRequest;

/**
 * Removes the given product ids from the cart; the answer is the cart that is left.
 */
public class ShoppingCartIdsRequest extends DataRequest {
    private Object[] ids;

    public ShoppingCartIdsRequest(Object[] ids) {
        this.ids = ids;
    }

    public Object[] getIds() {
        return ids;
    }

    @Override
    public String getTag() {
        return "/pay/DeleteShoppingCartEvent";
    }

    public static abstract class DeleteCartItemsCallback extends BaseRouterCallback<ShoppingCartEntity> {
        public DeleteCartItemsCallback(LifecycleOwner owner) {
            super(owner);
        }
    }
}
