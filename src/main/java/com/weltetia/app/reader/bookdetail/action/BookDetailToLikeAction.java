/*
 * Sends a like request for one book review by posting to the ebookCommentLikeUrl template filled
 * with the comment id. A 200 response is parsed as BookDetailCommentLikeResult. Result code 0
 * sends its data to the event's callback. Any other code, or any non-200 status, is reported as a
 * failure.
 */
package com.weltetia.app.reader.bookdetail.action;

import com.weltetia.app.reader.data.entity.bookdetail.BookDetailCommentLikeResult;
import com.weltetia.app.reader.router.data.BaseDataAction;
import com.weltetia.app.reader.router.request.bookdetail.BookDetailToLikeEvent;
import com.weltetia.app.reader.tools.network.ApiUrls;
import com.weltetia.app.reader.tools.network.BaseParamRequest;
import com.weltetia.app.reader.tools.network.NetRequests;
import com.weltetia.app.reader.tools.network.RequestData;
import com.weltetia.app.reader.tools.util.JsonUtils;

import okhttp3.Headers;

/**
 * 赞/取消赞一本书的评论
 */
public class BookDetailToLikeAction extends BaseDataAction<BookDetailToLikeEvent> {

    @Override
    public void doAction(BookDetailToLikeEvent param) {
        long commentId = param.getCommentId();
        // commentId is a primitive long, so the template always receives a number and never the
        // text null.
        String url = String.format(ApiUrls.ebookCommentLikeUrl,commentId);
        RequestData configdata = new RequestData();
        configdata.url = url;
        configdata.secure = false;
        configdata.body = "/bookdetail/bookReview/writeToSend";
        NetRequests.postWithParams(configdata, new BaseParamRequest() {
            @Override
            public void onFailure(int statusCode, Headers headers, Throwable throwable) {
                onRouterFail(param.getCallBack(), statusCode, throwable.getMessage());
            }

            @Override
            public void onSuccess(int statusCode, Headers headers, String responseString) {
                if (statusCode == 200) {
                    BookDetailCommentLikeResult result = JsonUtils.fromJson(responseString, BookDetailCommentLikeResult.class);
                    // Result code 0 forwards the result's data; other codes fail with the server's
                    // code and message.
                    if (result.getResultCode() == 0) {
                        onRouterSuccess(param.getCallBack(),result.getData());
                    } else {
                        onRouterFail(param.getCallBack(),result.getResultCode(), result.getMessage());
                    }
                } else {
                    // Non-200 statuses fail with the status and an empty message.
                    onRouterFail(param.getCallBack(),statusCode, "");
                }
            }
        });
    }

}
