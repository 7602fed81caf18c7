/*
 * Request to add items to a cart, held as an untyped Object array. The single-id constructor wraps
 * the long in a one-element array, which boxes it to Long, so handlers read both forms through
 * getItems. The nested lifecycle-bound callback receives a Boolean result.
 */
package com.weltetia.app.reader.router.pay;

import androidx.lifecycle.LifecycleOwner;

import com.weltetia.app.reader.router.data.BaseRouterCallback;
import com.weltetia.app.reader.router.data.DataRequest;

public class AddShoppingCartEvent extends DataRequest {

    private Object[] items;

    public AddShoppingCartEvent(long ebookId) {
        this(new Object[]{ebookId});
    }

    public AddShoppingCartEvent(Object[] items) {
        this.items = items;
    }

    public Object[] getItems() {
        return items;
    }

    @Override
    public String getTag() {
        return "/pay/AddShoppingCartEvent";
    }

    public static abstract class AddShoppingCartRequest extends BaseRouterCallback<Boolean> {
        public AddShoppingCartRequest(LifecycleOwner lifecycleOwner) {
            super(lifecycleOwner);
        }
    }
}
