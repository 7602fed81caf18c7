/*
 * Fetches the full cart detail with a plain GET and turns it into the display model through
 * fillCart, which also saves the pruned checked ids and posts the product count. The callback gets
 * the built cart. A non-zero result, null data or a network failure each deliver null through
 * onRouterSuccess.
 */
package com.jd.app.reader.pay.shoppingcart.action;

import com.jd.app.reader.pay.entity.ShoppingCartEntity;
import com.jd.app.reader.pay.entity.ShoppingCartServerEntity;
import com.jd.app.reader.pay.shoppingcart.ShoppingCartHelper;
import com.jd.app.reader.pay.shoppingcart.event.ShoppingCartDetailRequest;
import com.weltetia.app.reader.router.data.BaseDataAction;
import com.weltetia.app.reader.tools.network.ApiUrls;
import com.weltetia.app.reader.tools.network.BaseParamRequest;
import com.weltetia.app.reader.tools.network.NetRequests;
import com.weltetia.app.reader.tools.network.RequestConfig2;
import com.weltetia.app.reader.tools.util.JsonUtils;

import okhttp3.Headers;

public class GetShoppingCartDetailAction extends BaseDataAction<ShoppingCartDetailRequest> {

    @Override
    public void doAction(final ShoppingCartDetailRequest request) {

        RequestConfig2 requestConfig = new RequestConfig2();
        requestConfig.url = ApiUrls.cartDetailUrl;

        NetRequests.getWithParams(requestConfig, new BaseParamRequest() {

            @Override
            public void onFailure(int statusCode, Headers headers, Throwable throwable) {
                onRouterSuccess(request.getCallBack(), null);
            }

            @Override
            public void onSuccess(int statusCode, Headers headers, String result) {

                try {
                    ShoppingCartServerEntity entity = JsonUtils.fromJson(result, ShoppingCartServerEntity.class);
                    // Because non-null data is required here, a response without data leaves the
                    // stored checked set and the count untouched, unlike the delete action.
                    if (entity != null && entity.getResultCode() == 0 && entity.getData() != null) {

                        ShoppingCartEntity shoppingCartEntity = new ShoppingCartEntity();
                        ShoppingCartHelper helper = new ShoppingCartHelper();
                        helper.fillCart(shoppingCartEntity, entity);

                        onRouterSuccess(request.getCallBack(), shoppingCartEntity);
                    } else {
                        onRouterSuccess(request.getCallBack(), null);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }
}
