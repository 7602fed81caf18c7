/*
 * Sets the auto-buy flag for one ebook on the server and then asks the app to refresh its auto-buy
 * data. doAction posts a JSON body holding the ebook id and the flag through
 * NetRequests.postWithParams. The response handler reads result_code and message straight from the
 * JSON text instead of mapping it to an entity. On result code 0 it dispatches a
 * GetAutoBuyBookDataEvent before calling onRouterSuccess.
 */
package com.weltetia.app.reader.psersonalcenter.action;

import com.weltetia.app.reader.router.data.BaseDataAction;
import com.weltetia.app.reader.router.data.RequestDispatcher;
import com.weltetia.app.reader.router.pay.GetAutoBuyBookDataEvent;
import com.weltetia.app.reader.router.pay.PersonalCenterSetAutoBuyDataEvent;
import com.weltetia.app.reader.tools.network.ApiUrls;
import com.weltetia.app.reader.tools.network.BaseParamRequest;
import com.weltetia.app.reader.tools.network.NetRequests;
import com.weltetia.app.reader.tools.network.RequestData;

import okhttp3.Headers;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalCenterSetAutoBuyDataAction extends BaseDataAction<PersonalCenterSetAutoBuyDataEvent> {

    @Override
    public void doAction(final PersonalCenterSetAutoBuyDataEvent event) {
        RequestData requestData = new RequestData();
        String buyNetBookUrl = ApiUrls.netAutoBuyUrl;
        requestData.url = buyNetBookUrl;
        requestData.secure = false;
        requestData.body = buyNetBookUrl;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("ebook_id", event.getEbookId());
            jsonObject.put("auto_buy", event.getAutoBuy());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The JSON with ebook_id and auto_buy is the body.
        requestData.body = jsonObject.toString();

        NetRequests.postWithParams(requestData, new BaseParamRequest() {
            @Override
            public void onSuccess(int statusCode, Headers headers, String result) {
                if (statusCode == 200) {
                    JSONObject jsonRootObject = null;
                    try {
                        jsonRootObject = new JSONObject(result);
                        // getInt and getString throw JSONException when a key is missing or cannot
                        // be read as that type. That lands in the catch below and fails with the
                        // fixed retry message, so message must be present even in a successful
                        // reply.
                        int resultCode = jsonRootObject.getInt("result_code");
                        String message = jsonRootObject.getString("message");
                        if (resultCode == 0) {
                            // The refresh event is dispatched before the caller's success callback
                            // runs, and that callback receives null instead of any parsed data.
                            RequestDispatcher.dispatch(new GetAutoBuyBookDataEvent(true));
                            onRouterSuccess(event.getCallBack(), null);
                        } else {
                            // A nonzero result code fails with the HTTP status, not the server's
                            // result code, together with the server's message.
                            onRouterFail(event.getCallBack(), statusCode, message);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        onRouterFail(event.getCallBack(), statusCode, "获取失败，请稍后再试！");
                    }
                } else {
                    onRouterFail(event.getCallBack(), statusCode, "获取失败，请稍后再试！");
                }
            }

            @Override
            public void onFailure(int statusCode, Headers headers, Throwable throwable) {
                // Transport failures forward the status code and the throwable's message.
                onRouterFail(event.getCallBack(), statusCode, throwable.getMessage());
            }
        });
    }
}
