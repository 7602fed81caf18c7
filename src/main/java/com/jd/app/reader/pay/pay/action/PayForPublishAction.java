/*
 * Requests order payment details for a set of publish ids and hands the parsed reply to the event
 * callback. doAction builds a carts array, posts it as JSON to ApiUrls.orderPayDetailV2Url, and
 * the anonymous BaseParamRequest parses the reply into a PublishPayEntity. Result code 0 passes
 * the entity to onRouterSuccess. Any outcome not routed to onRouterFail, including a network
 * failure, becomes onRouterSuccess with null.
 */
package com.jd.app.reader.pay.pay.action;

import com.weltetia.app.reader.data.entity.pay.PublishPayEntity;
import com.weltetia.app.reader.router.pay.PayForPublishEvent;
import com.weltetia.app.reader.router.data.BaseDataAction;
import com.weltetia.app.reader.tools.util.JsonUtils;
import com.weltetia.app.reader.tools.network.BaseParamRequest;
import com.weltetia.app.reader.tools.network.ApiUrls;
import com.weltetia.app.reader.tools.network.NetRequests;
import com.weltetia.app.reader.tools.network.RequestData;

import okhttp3.Headers;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayForPublishAction extends BaseDataAction<PayForPublishEvent> {

    @Override
    public void doAction(PayForPublishEvent event) {
        long[] publishId = event.getPublishIds();
        // A null or empty id array returns before any request is built, so the callback is never
        // called in that case.
        if (publishId == null || publishId.length == 0) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            JSONArray cart = new JSONArray();
            // Each id becomes one cart entry with count fixed to the string "1"; for ids {11, 42}
            // the body holds carts [{"ebook_id":11,"count":"1"},{"ebook_id":42,"count":"1"}].
            for (int i = 0; i < publishId.length; i++) {
                JSONObject object = new JSONObject();
                object.put("ebook_id", publishId[i]);
                object.put("count", "1");
                cart.put(object);
            }
            jsonObject.put("carts", cart);
            Long ebookId = event.getEbookId();
            // The event's ebook id, when not null, is sent under selected_user_coupon_id; a null
            // leaves that key out of the body.
            if (null != ebookId) {
                jsonObject.put("selected_user_coupon_id", ebookId);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestData requestData = new RequestData();
        requestData.url = ApiUrls.orderPayDetailV2Url;
        requestData.secure = true;
        requestData.charset = jsonObject.toString();
        NetRequests.postWithParams(requestData, new BaseParamRequest() {
            @Override
            public void onFailure(int statusCode, Headers headers, Throwable throwable) {
                // A network failure reaches the caller as success with a null entity, the same
                // signal as an unparsed or unrecognized reply.
                onRouterSuccess(event.getCallBack(), null);
            }

            @Override
            public void onSuccess(int responseCode, Headers headers, String response) {
                PublishPayEntity publishPayEntity = JsonUtils.fromJson(response, PublishPayEntity.class);
                if (null!=publishPayEntity&&publishPayEntity.getResultCode() == 0) {
                    onRouterSuccess(event.getCallBack(), publishPayEntity);
                } else if (publishPayEntity != null && publishPayEntity.getResultCode() == 210) {
                    onRouterFail(event.getCallBack(), publishPayEntity.getResultCode(), publishPayEntity.getMessage());
                } else if (publishPayEntity != null && publishPayEntity.getResultCode() == 206) {
                    onRouterFail(event.getCallBack(), publishPayEntity.getResultCode(), publishPayEntity.getMessage());
                } else if (publishPayEntity != null && publishPayEntity.getResultCode() == 205) {
                    onRouterFail(event.getCallBack(), publishPayEntity.getResultCode(), publishPayEntity.getMessage());
                } else if (publishPayEntity != null && publishPayEntity.getResultCode() == 3) {
                    onRouterFail(event.getCallBack(), publishPayEntity.getResultCode(), publishPayEntity.getMessage());

                } else {
                    onRouterSuccess(event.getCallBack(), null);
                }

            }
        });
    }
}
