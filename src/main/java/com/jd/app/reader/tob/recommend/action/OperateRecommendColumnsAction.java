/*
 * Adds a book to, or removes a book from, a recommend column, as chosen by the event's delete
 * flag, by posting a JSON body to recommendOperateUrl. The delete branch sends delete=1 with the
 * column-book id, column id and ebook id. The add branch sends delete=0 with the column id, ebook
 * id, the message and reco_sign. The reply is parsed with org.json, and only result_code 0 counts
 * as success, delivered with a null payload. Every failure reports "data error".
 */
package com.jd.app.reader.tob.recommend.action;

import android.text.TextUtils;

import com.weltetia.app.reader.router.data.BaseDataAction;
import com.weltetia.app.reader.tools.net.NetWorkUtils;
import com.weltetia.app.reader.tools.network.ApiUrls;
import com.weltetia.app.reader.tools.network.BaseParamRequest;
import com.weltetia.app.reader.tools.network.NetRequests;
import com.weltetia.app.reader.tools.network.RequestData;

import okhttp3.Headers;

import org.json.JSONException;
import org.json.JSONObject;

public class OperateRecommendColumnsAction extends BaseDataAction<OperateRecommendColumnsEvent> {
    @Override
    public void doAction(OperateRecommendColumnsEvent event) {
        if (!NetWorkUtils.isNetworkConnected(app)) {
            onRouterFail(event.getCallBack(), -1, "data error");
            return;
        }
        RequestData config = new RequestData();
        config.url = ApiUrls.recommendOperateUrl;
        JSONObject object = new JSONObject();
        // isDelete is fixed by the event's constructor, so this branch is taken exactly when the
        // three-id constructor built the event.
        if (event.isDelete()) {
            try {
                object.put("delete", 1);
                object.put("column_book_id", event.getColumnBookId());
                object.put("column_id", event.getColumnId());
                object.put("ebook_id", event.getEbookId());
            } catch (JSONException e) {
                // A failed put is only logged, so the request still goes out with whatever keys
                // were set before the failure.
                e.printStackTrace();
            }
        } else {
            try {
                object.put("delete", 0);
                object.put("column_id", event.getColumnId());
                object.put("ebook_id", event.getEbookId());
                // If sentMsg or recoSign is null, JSONObject.put removes that key instead of
                // storing a null. recoSign stays null unless setRecoSign was called, so the body
                // can lack reco_sign.
                object.put("sent_msg", event.getSentMsg());
                object.put("reco_sign", event.getRecoSign());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The serialized JSON is the body of the post.
        config.body = object.toString();
        NetRequests.postWithParams(config, new BaseParamRequest() {
            @Override
            public void onFailure(int statusCode, Headers headers, Throwable throwable) {
                onRouterFail(event.getCallBack(), statusCode, "data error");
            }

            @Override
            public void onSuccess(int code, Headers headers, String response) {
                if (TextUtils.isEmpty(response)) {
                    onRouterFail(event.getCallBack(), -1, "data error");
                    return;
                }
                try {
                    JSONObject result = new JSONObject(response);
                    // getInt throws JSONException when result_code is missing or not numeric. That
                    // lands in the catch below and fails the callback the same way a nonzero code
                    // does.
                    if (result.getInt("result_code") == 0) {
                        // Success carries null because the callback's payload type is Void.
                        onRouterSuccess(event.getCallBack(), null);
                    } else {
                        onRouterFail(event.getCallBack(), -1, "data error");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    onRouterFail(event.getCallBack(), -1, "data error");
                }
            }
        });
    }
}
