/*
 * Announces the cart's item count. A positive cached count is re-posted through setProductCount
 * without any request. Otherwise (count -1 or 0), the cart list is fetched and the size of its
 * data is posted. No router callback is invoked on any path, so results reach listeners only
 * through the ShoppingCarAmountEvent.
 */
package com.jd.app.reader.pay.shoppingcart.action;

import com.jd.app.reader.pay.entity.ShoppingCartAmountEntity;
import com.jd.app.reader.pay.shoppingcart.ShoppingCartHelper;
import com.weltetia.app.reader.router.data.BaseDataAction;
import com.weltetia.app.reader.router.pay.GetShoppingCartAmountEvent;
import com.weltetia.app.reader.tools.network.ApiUrls;
import com.weltetia.app.reader.tools.network.BaseParamRequest;
import com.weltetia.app.reader.tools.network.NetRequests;
import com.weltetia.app.reader.tools.network.RequestConfig2;
import com.weltetia.app.reader.tools.util.JsonUtils;

import okhttp3.Headers;

public class GetShoppingCartAmountAction extends BaseDataAction<GetShoppingCartAmountEvent> {
    @Override
    public void doAction(final GetShoppingCartAmountEvent event) {

        if(ShoppingCartHelper.getProductCount()>0){
            // Sets the same value only to fire the event again.
            ShoppingCartHelper.setProductCount(ShoppingCartHelper.getProductCount());
        }else {
            RequestConfig2 requestConfig = new RequestConfig2();
            requestConfig.url = ApiUrls.cartUrl;

            NetRequests.getWithParams(requestConfig, new BaseParamRequest() {

                @Override
                public void onSuccess(int statusCode, Headers headers, String result) {

                    try {
                        ShoppingCartAmountEntity entity = JsonUtils.fromJson(result, ShoppingCartAmountEntity.class);
                        // On a non-zero code or null data, the count stays as it was and no event
                        // is posted.
                        if (entity != null && entity.getResultCode() == 0 && entity.getData() != null) {
                            ShoppingCartHelper.setProductCount(entity.getData().size());
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }

                // Network failures are ignored, so listeners receive no event.
                @Override
                public void onFailure(int statusCode, Headers headers, Throwable throwable) {

                }
            });
        }
    }
}
