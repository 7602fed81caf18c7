/*
 * Builds a small JSON payload holding the ebook id and posts it to jpushUrl. The response is
 * parsed as BaseEntity. Result code 0 yields true on the callback. Otherwise the server's code and
 * message, or the HTTP status, are reported.
 */
package com.weltetia.app.reader.bookdetail.action;

import com.weltetia.app.reader.bookdetail.event.BookToRemindReadParam;
import com.weltetia.app.reader.data.entity.user.BaseEntity;
import com.weltetia.app.reader.router.data.BaseDataAction;
import com.weltetia.app.reader.tools.network.ApiUrls;
import com.weltetia.app.reader.tools.network.BaseParamRequest;
import com.weltetia.app.reader.tools.network.NetRequests;
import com.weltetia.app.reader.tools.network.RequestData;
import com.weltetia.app.reader.tools.util.JsonUtils;

import okhttp3.Headers;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 催更
 */
public class BookDetailToRemindReadAction extends BaseDataAction<BookToRemindReadParam> {

    @Override
    public void doAction(BookToRemindReadParam param) {
        long ebookId = param.getEbookId();
        // The payload nests the id under content; for example, ebook id 1024 produces
        // {"content":{"ebook_id":1024}}.
        JSONObject jSonObj = new JSONObject();
        JSONObject jSonSubObj = new JSONObject();
        try {
            jSonSubObj.put("ebook_id", ebookId);
            jSonObj.put("content", jSonSubObj);
        } catch (JSONException e) {
            // The JSONException is only printed and not rethrown, so the request below is still
            // sent with whatever was built.
            e.printStackTrace();
        }

        String url = ApiUrls.jpushUrl;
        RequestData configdata = new RequestData();
        configdata.url = url.toString();
        // The serialized JSON object is placed in the request's charset field.
        configdata.charset = jSonObj.toString();
        configdata.secure = false;
        // The body field holds the same URL string as the url field.
        configdata.body = url;
        NetRequests.postWithParams(configdata, new BaseParamRequest() {
            @Override
            public void onFailure(int statusCode, Headers headers, Throwable throwable) {
                onRouterFail(param.getCallBack(), statusCode, throwable.getMessage());
            }

            @Override
            public void onSuccess(int statusCode, Headers headers, String responseString) {
                if (statusCode == 200) {
                    BaseEntity entity = JsonUtils.fromJson(responseString, BaseEntity.class);
                    if (entity.getResultCode() == 0) {
                        // Success carries no server data; the callback simply receives true.
                        onRouterSuccess(param.getCallBack(),true);
                    } else {
                        onRouterFail(param.getCallBack(), entity.getResultCode(), entity.getMessage());
                    }
                } else {
                    onRouterFail(param.getCallBack(), statusCode, "");
                }
            }
        });
    }

}
