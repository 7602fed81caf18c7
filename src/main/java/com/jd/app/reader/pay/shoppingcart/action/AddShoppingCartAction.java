/*
 * Adds items to the cart with a POST to the cart URL, sending the item ids as a JSON array body.
 * When the result code is 0, each id is added to the stored checked set so it starts checked on
 * the next fillCart. The product count then becomes the size of the returned data list, and the
 * callback gets true. Result codes 208, 210 and 212 to 217 each map to their own failure message.
 * Any other code, a parse exception or a network failure is reported through onRouterFail.
 */
package com.jd.app.reader.pay.shoppingcart.action;

import com.jd.app.reader.pay.entity.ShoppingCartAmountEntity;
import com.jd.app.reader.pay.shoppingcart.ShoppingCartHelper;
import com.weltetia.app.reader.router.data.BaseDataAction;
import com.weltetia.app.reader.router.pay.AddShoppingCartEvent;
import com.weltetia.app.reader.tools.base.BaseApplication;
import com.weltetia.app.reader.tools.network.ApiUrls;
import com.weltetia.app.reader.tools.network.BaseParamRequest;
import com.weltetia.app.reader.tools.network.NetRequests;
import com.weltetia.app.reader.tools.network.RequestData;
import com.weltetia.app.reader.tools.sp.SpKey;
import com.weltetia.app.reader.tools.sp.SpUtils;
import com.weltetia.app.reader.tools.util.JsonUtils;

import java.util.HashSet;
import java.util.Set;

import okhttp3.Headers;

import org.json.JSONArray;

public class AddShoppingCartAction extends BaseDataAction<AddShoppingCartEvent> {

    @Override
    public void doAction(final AddShoppingCartEvent event) {

        final Object items[] = event.getItems();

        // A null or empty array returns without sending a request or invoking the callback.
        if (items == null || items.length == 0)
            return;

        JSONArray jsonArray = new JSONArray();

        for (int i = 0; i < items.length; i++) {
            // Items are put as they are, so JSONArray writes numbers and strings differently: 5
            // becomes [5], and "5" becomes ["5"].
            jsonArray.put(items[i]);
        }

        RequestData requestData = new RequestData();
        requestData.url = ApiUrls.cartUrl;
        requestData.body = jsonArray.toString();

        NetRequests.postWithParams(requestData, new BaseParamRequest() {

            @Override
            public void onSuccess(int statusCode, Headers headers, String result) {

                try {
                    ShoppingCartAmountEntity shoppingCartEntity = JsonUtils.fromJson(result, ShoppingCartAmountEntity.class);
                    if (shoppingCartEntity != null && shoppingCartEntity.getResultCode() == 0 && shoppingCartEntity.getData() != null) {

                        // 存到本地
                        Set<String> set = SpUtils.getStringSet(BaseApplication.getJDApplication(),
                                SpKey.SHOPPING_CART_CHECKED_SET, new HashSet<>());

                        // Falls back to a new set if the stored-set lookup returns null, so the
                        // loop below always has a set to add to.
                        if (set == null) {
                            set = new HashSet<>();
                        }

                        // String.valueOf gives the same form that fillCart compares against, so an
                        // id of 123 is stored as "123".
                        for (Object id : items) {

                            set.add(String.valueOf(id));
                        }

                        SpUtils.putStringSet(BaseApplication.getJDApplication(), SpKey.SHOPPING_CART_CHECKED_SET, set);

                        // The count comes from the length of the data list in the response, not
                        // from adding the new items to the cached count.
                        ShoppingCartHelper.setProductCount(shoppingCartEntity.getData().size());
                        onRouterSuccess(event.getCallBack(), true);
                    } else if (shoppingCartEntity != null && shoppingCartEntity.getResultCode() == 208) {
                        onRouterFail(event.getCallBack(), statusCode, "加入购物车失败,购物车超过上限（大于100）");
                    } else if (shoppingCartEntity != null && shoppingCartEntity.getResultCode() == 210) {
                        onRouterFail(event.getCallBack(), statusCode, "添加失败，这本书已经买过了");
                    } else if (shoppingCartEntity != null && shoppingCartEntity.getResultCode() == 212) {
                        onRouterFail(event.getCallBack(), statusCode, "添加失败，这本书已经在购物车中");
                    } else if (shoppingCartEntity != null && shoppingCartEntity.getResultCode() == 213) {
                        onRouterFail(event.getCallBack(), statusCode, "添加失败，免费书无法添加至购物车");
                    } else if (shoppingCartEntity != null && shoppingCartEntity.getResultCode() == 214) {
                        onRouterFail(event.getCallBack(), statusCode, "添加失败，这本书已经下柜了");
                    } else if (shoppingCartEntity != null && shoppingCartEntity.getResultCode() == 215) {
                        onRouterFail(event.getCallBack(), statusCode, "添加失败，该商品无法添加至购物车");
                    } else if (shoppingCartEntity != null && shoppingCartEntity.getResultCode() == 216) {
                        onRouterFail(event.getCallBack(), statusCode, "添加失败，网文无法添加至购物车");
                    } else if (shoppingCartEntity != null && shoppingCartEntity.getResultCode() == 217) {
                        onRouterFail(event.getCallBack(), statusCode, "添加失败，有声书无法添加至购物车");
                    } else {
                        onRouterFail(event.getCallBack(), statusCode, "添加失败，请稍后重试");
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    onRouterFail(event.getCallBack(), statusCode, "添加失败，请稍后重试");
                }
            }

            @Override
            public void onFailure(int statusCode, Headers headers, Throwable throwable) {
                // A transport failure passes on the status code from the network layer, with a
                // generic message.
                onRouterFail(event.getCallBack(), statusCode, "加入购物车失败");
            }
        });
    }
}
