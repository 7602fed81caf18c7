/*
 * Deletes one book review by id. The comment id is formatted into the user comment URL, and the
 * request is issued with NetRequests.getWithBody. The answer is parsed as BookDeleteCommentResult.
 * It then becomes exactly one success or failure on the event's callback, and the null case of the
 * parsed result is handled explicitly.
 */
package com.weltetia.app.reader.bookdetail.action;

import com.weltetia.app.reader.data.entity.bookdetail.BookDeleteCommentResult;
import com.weltetia.app.reader.router.data.BaseDataAction;
import com.weltetia.app.reader.router.request.bookdetail.DeleteBookCommentEvent;
import com.weltetia.app.reader.tools.network.ApiUrls;
import com.weltetia.app.reader.tools.network.BaseParamRequest;
import com.weltetia.app.reader.tools.network.NetRequests;
import com.weltetia.app.reader.tools.network.RequestConfig;
import com.weltetia.app.reader.tools.util.JsonUtils;

import okhttp3.Headers;

/**
 * 删除书评
 */
public class BookDetailBookReviewDeleteAction extends BaseDataAction<DeleteBookCommentEvent> {

    @Override
    public void doAction(DeleteBookCommentEvent param) {
        Long commentId = param.getCommentId();
        // commentId is a Long passed to String.format as is; a null id would be formatted as the
        // text null.
        String url = String.format(ApiUrls.userCommentUrl, commentId);
        RequestConfig config = new RequestConfig();
        config.url = url.toString();
        config.secure = false;
        config.body = "/bookdetail/bookReview/delete";
        NetRequests.getWithBody(config, new BaseParamRequest() {

            @Override
            public void onFailure(int statusCode, Headers headers, Throwable throwable) {
                onRouterFail(param.getCallBack(), statusCode, throwable.getMessage());
            }

            @Override
            public void onSuccess(int statusCode, Headers headers, String responseString) {
                if (statusCode == 200) {
                    BookDeleteCommentResult result = JsonUtils.fromJson(responseString, BookDeleteCommentResult.class);
                    // The null check covers a body that JsonUtils could not turn into an entity.
                    // Result code 0 is the only success, and its data is passed on.
                    if (result != null && result.getResultCode() == 0) {
                        onRouterSuccess(param.getCallBack(), result.getData());
                    } else if (result != null) {
                        onRouterFail(param.getCallBack(), result.getResultCode(), result.getMessage());
                    } else {
                        // A 200 whose body did not parse fails with the HTTP status and an empty
                        // message, the same shape as a non-200 reply.
                        onRouterFail(param.getCallBack(), statusCode, "");
                    }
                } else {
                    onRouterFail(param.getCallBack(), statusCode, "");
                }
            }
        });

    }

}
