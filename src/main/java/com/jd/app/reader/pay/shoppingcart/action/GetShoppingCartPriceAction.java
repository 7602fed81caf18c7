/*
 * Asks for the price summary of the given ids by POSTing to the cart detail URL a JSON array of
 * objects, each holding ebook_id and a count of "1". From the response it builds a
 * ShoppingCartEntity that holds only the price texts and VIP tips, with no item list. fillCart is
 * not called, so the checked set and the product count stay as they are. Every outcome, failures
 * included, goes through onRouterSuccess, with null on error.
 */
package com.jd.app.reader.pay.shoppingcart.action;

import com.jd.app.reader.pay.entity.ShoppingCartEntity;
import com.jd.app.reader.pay.entity.ShoppingCartServerEntity;
import com.jd.app.reader.pay.shoppingcart.event.ShoppingCartPriceRequest;
import com.weltetia.app.reader.router.data.BaseDataAction;
import com.weltetia.app.reader.tools.network.ApiUrls;
import com.weltetia.app.reader.tools.network.BaseParamRequest;
import com.weltetia.app.reader.tools.network.NetRequests;
import com.weltetia.app.reader.tools.network.RequestData;
import com.weltetia.app.reader.tools.util.JsonUtils;
import com.weltetia.app.reader.tools.util.StringUtil;

import okhttp3.Headers;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetShoppingCartPriceAction extends BaseDataAction<ShoppingCartPriceRequest> {
    @Override
    public void doAction(final ShoppingCartPriceRequest request) {

        final Object items[] = request.getIds();

        // Only null returns early, without a callback; an empty array still sends "[]".
        if (items == null)
            return;

        JSONArray jsonArray = new JSONArray();

        for (int i = 0; i < items.length; i++) {
            // For example, id 42 becomes {"ebook_id":"42","count":"1"}, with both values as
            // strings.
            JSONObject object = new JSONObject();
            try {
                object.put("ebook_id", items[i].toString());
                object.put("count", "1");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            jsonArray.put(object);
        }

        RequestData requestData = new RequestData();
        requestData.url = ApiUrls.cartDetailUrl;
        requestData.body = jsonArray.toString();

        NetRequests.postWithParams(requestData, new BaseParamRequest() {

            @Override
            public void onFailure(int statusCode, Headers headers, Throwable throwable) {
                onRouterSuccess(request.getCallBack(), null);
            }

            @Override
            public void onSuccess(int statusCode, Headers headers, String result) {

                try {
                    ShoppingCartServerEntity shoppingCartServerEntity = JsonUtils.fromJson(result, ShoppingCartServerEntity.class);

                    if (shoppingCartServerEntity != null && shoppingCartServerEntity.getResultCode() == 0 &&
                            shoppingCartServerEntity.getData() != null) {
                        ShoppingCartEntity entity = new ShoppingCartEntity();
                        // The unit suffix is appended before formatting, so formatPriceText
                        // receives the number and the unit together.
                        entity.setTotalPriceText(StringUtil.formatPriceText(shoppingCartServerEntity.getData().getTotalPrice()
                                + "阅豆", false));
                        // With no discount, the origin text is empty. Otherwise it shows the
                        // original total and the discount, each formatted the same way as the
                        // total.
                        if (shoppingCartServerEntity.getData().getRePrice() == 0) {
                            entity.setOriginPriceText("");
                        } else {

                            entity.setOriginPriceText("总额：" + StringUtil.formatPriceText(shoppingCartServerEntity.getData().getOriginPrice()
                                    + "阅豆", false) + "  已优惠：" + StringUtil.formatPriceText(shoppingCartServerEntity.getData().getRePrice()
                                    + "阅豆", false));
                        }

                        entity.setShowVipTips(shoppingCartServerEntity.getData().isShowVipTips());
                        entity.setVipTips(shoppingCartServerEntity.getData().getVipTips());

                        onRouterSuccess(request.getCallBack(), entity);
                    } else {
                        onRouterSuccess(request.getCallBack(), null);
                    }
                } catch (Exception e) {
                    // Unlike the delete and detail actions, an exception here still delivers null
                    // to the callback.
                    e.printStackTrace();
                    onRouterSuccess(request.getCallBack(), null);
                }
            }
        });
    }
}
