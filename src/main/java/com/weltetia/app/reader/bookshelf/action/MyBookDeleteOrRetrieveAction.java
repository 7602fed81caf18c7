/*
 * Sends a delete or recover change for one cloud-shelf ebook to the server and reports the result
 * asynchronously through the request callback. The body is a JSON object with delete, import,
 * ebook_id and ebook_type, plus sign when it is not empty. A parsed result code of 0 gives success
 * true. Codes 6 and 8 give failures with their own messages, and an unparsable response gives a
 * generic failure. A network failure passes the HTTP status and the exception message to the fail
 * callback.
 */
package com.weltetia.app.reader.bookshelf.action;

import android.text.TextUtils;

import com.weltetia.app.reader.bookshelf.event.BookRecoverRequest;
import com.weltetia.app.reader.data.entity.user.BaseEntity;
import com.weltetia.app.reader.router.data.BaseDataAction;
import com.weltetia.app.reader.tools.network.BaseParamRequest;
import com.weltetia.app.reader.tools.network.ApiUrls;
import com.weltetia.app.reader.tools.network.NetRequests;
import com.weltetia.app.reader.tools.network.RequestData;
import com.weltetia.app.reader.tools.util.JsonUtils;
import com.weltetia.app.reader.tools.util.LogUtils;

import okhttp3.Headers;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 删除或找回云书架书籍
 */
public class MyBookDeleteOrRetrieveAction extends BaseDataAction<BookRecoverRequest> {


    @Override
    public void doAction(BookRecoverRequest request) {
        final int deleteFlag = request.getDeleteFlag();
        int importFlag = request.getImportFlag();
        String sign = request.getSign();
        long ebookid = request.getEbookId();

        RequestData data = new RequestData();
        data.url = ApiUrls.userMyEbooksUrl;
        /*
        数据格式
        {"ebook_id":1000049192,"import":1,"delete":0,"ebook_type":0}
         */
        JSONObject object = new JSONObject();
        // If a put throws, the exception is only printed, and the object built so far is still
        // sent.
        try {
            object.put("delete", deleteFlag);
            if (!TextUtils.isEmpty(sign)) {
                object.put("sign", sign);
            }
            object.put("import", importFlag);
            object.put("ebook_id", ebookid);
            object.put("ebook_type", request.getEbookType());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The JSON text travels in the charset field of RequestData, which postWithParams
        // receives.
        data.charset = object.toString();
        // Logs the outgoing body at error level on every call.
        LogUtils.error(MyBookDeleteOrRetrieveAction.class.getSimpleName(), object.toString());
        NetRequests.postWithParams(data, new BaseParamRequest() {

            @Override
            public void onFailure(int statusCode, Headers headers, Throwable throwable) {
                onRouterFail(request.getCallBack(), statusCode, throwable.getMessage());
            }

            @Override
            public void onSuccess(int statusCode, Headers headers, String rawData) {
                BaseEntity dataEntity = JsonUtils.fromJson(rawData, BaseEntity.class);
                // dataEntity is null when the response cannot be parsed into BaseEntity.
                if (dataEntity != null) {
                    if (dataEntity.getResultCode() == 0) {
                        onRouterSuccess(request.getCallBack(), true);
                    } else if (dataEntity.getResultCode() == 6) {
                        onRouterFail(request.getCallBack(), statusCode, "缺少参数");
                    } else if (dataEntity.getResultCode() == 8) {
                        onRouterFail(request.getCallBack(), statusCode, "服务端异常");
                    }
                } else {
                    onRouterFail(request.getCallBack(), statusCode, "失败");
                }
            }
        });
    }


}
