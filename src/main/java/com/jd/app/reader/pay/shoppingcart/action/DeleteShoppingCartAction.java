/*
 * Sends the given ids as a JSON array body on a GET to the cart detail URL, then rebuilds the
 * whole cart from the response with ShoppingCartHelper.fillCart. That call also prunes the stored
 * checked ids and broadcasts the new product count. The callback gets the rebuilt cart, or null on
 * a non-zero result or a network failure. Failures are reported through onRouterSuccess with null,
 * not through onRouterFail.
 */
package com.jd.app.reader.pay.shoppingcart.action;

import com.jd.app.reader.pay.entity.ShoppingCartEntity;
import com.jd.app.reader.pay.entity.ShoppingCartServerEntity;
import com.jd.app.reader.pay.shoppingcart.ShoppingCartHelper;
import com.jd.app.reader.pay.shoppingcart.event.ShoppingCartIdsRequest;
import com.weltetia.app.reader.router.data.BaseDataAction;
import com.weltetia.app.reader.tools.network.ApiUrls;
import com.weltetia.app.reader.tools.network.BaseParamRequest;
import com.weltetia.app.reader.tools.network.NetRequests;
import com.weltetia.app.reader.tools.network.RequestConfig;
import com.weltetia.app.reader.tools.util.JsonUtils;

import okhttp3.Headers;

import org.json.JSONArray;

public class DeleteShoppingCartAction extends BaseDataAction<ShoppingCartIdsRequest> {
    @Override
    public void doAction(final ShoppingCartIdsRequest request) {

        final Object items[] = request.getIds();

        // No ids means no request and no callback.
        if (items == null || items.length == 0)
            return;

        JSONArray jsonArray = new JSONArray();

        for (int i = 0; i < items.length; i++) {
            jsonArray.put(items[i]);
        }

        RequestConfig requestConfig = new RequestConfig();
        requestConfig.url = ApiUrls.cartDetailUrl;
        requestConfig.body = jsonArray.toString();

        NetRequests.getWithBody(requestConfig, new BaseParamRequest() {

            @Override
            public void onFailure(int statusCode, Headers headers, Throwable throwable) {
                // A null result is how this action tells the caller the call failed.
                onRouterSuccess(request.getCallBack(), null);
            }

            @Override
            public void onSuccess(int statusCode, Headers headers, String result) {

                try {
                    ShoppingCartServerEntity entity = JsonUtils.fromJson(result, ShoppingCartServerEntity.class);
                    // Unlike the detail action, this does not check getData() for null. fillCart
                    // turns null data into an empty cart with a count of 0 and clears the stored
                    // checked ids.
                    if (entity != null && entity.getResultCode() == 0) {

                        ShoppingCartEntity shoppingCartEntity = new ShoppingCartEntity();
                        ShoppingCartHelper helper = new ShoppingCartHelper();
                        helper.fillCart(shoppingCartEntity, entity);

                        onRouterSuccess(request.getCallBack(), shoppingCartEntity);
                    } else {
                        onRouterSuccess(request.getCallBack(), null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
