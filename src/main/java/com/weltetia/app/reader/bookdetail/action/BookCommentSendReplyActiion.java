/*
 * Posts a reply to a comment at the fixed reply endpoint and passes the outcome to the param's
 * callback. The request carries the param serialized by toJsonString. The response is parsed as a
 * BookCommentReplyResultEntity. Success needs both HTTP 200 and a result code of 0, and then only
 * the entity's data is handed on.
 */
package com.weltetia.app.reader.bookdetail.action;

import com.weltetia.app.reader.bookdetail.entity.BookCommentReplyResultEntity;
import com.weltetia.app.reader.bookdetail.event.BookCommentSendReplyParam;
import com.weltetia.app.reader.router.data.BaseDataAction;
import com.weltetia.app.reader.tools.network.ApiUrls;
import com.weltetia.app.reader.tools.network.BaseParamRequest;
import com.weltetia.app.reader.tools.network.NetRequests;
import com.weltetia.app.reader.tools.network.RequestData;
import com.weltetia.app.reader.tools.util.JsonUtils;

import okhttp3.Headers;

/**
 * 发送评论回复
 */
public class BookCommentSendReplyActiion extends BaseDataAction<BookCommentSendReplyParam> {

    @Override
    public void doAction(BookCommentSendReplyParam param) {
        String url = ApiUrls.ebookCommentReplyUrl;
        RequestData configdata = new RequestData();
        configdata.url = url;
        // The serialized param is the only per-call content placed on the request; the URL itself
        // never varies.
        configdata.charset = param.toJsonString();
        configdata.secure = false;
        configdata.body = "/bookdetail/bookReview/writeToSend";
        NetRequests.postWithParams(configdata, new BaseParamRequest() {
            @Override
            public void onFailure(int statusCode, Headers headers, Throwable throwable) {
                // Transport failures pass the status code and the throwable's message straight
                // through to the callback.
                onRouterFail(param.getCallBack(), statusCode, throwable.getMessage());
            }

            @Override
            public void onSuccess(int statusCode, Headers headers, String response) {
                if (statusCode == 200) {
                    BookCommentReplyResultEntity entity = JsonUtils.fromJson(response, BookCommentReplyResultEntity.class);
                    // A non-zero server result code fails with that code and the server's message,
                    // not with the HTTP status.
                    if (entity.getResultCode() == 0) {
                        onRouterSuccess(param.getCallBack(), entity.getData());
                    } else {
                        onRouterFail(param.getCallBack(), entity.getResultCode(), entity.getMessage());
                    }
                } else {
                    // Any non-200 status fails with that status and an empty message.
                    onRouterFail(param.getCallBack(), statusCode, "");
                }
            }
        });
    }
}
