/*
 * Fetches one review's detail together with a page of its replies. Index, page size and sort from
 * the param become string query parameters, and reply_id is added only when it is positive. The
 * request goes through NetRequests.getWithParams. A 200 body is parsed as
 * BookReviewDetailAndReplyListResult, and its data goes to the callback when the result code is 0.
 */
package com.weltetia.app.reader.bookdetail.action;

import com.weltetia.app.reader.bookdetail.entity.BookReviewDetailAndReplyListResult;
import com.weltetia.app.reader.bookdetail.event.BookReviewDetailAndReplyListParam;
import com.weltetia.app.reader.router.data.BaseDataAction;
import com.weltetia.app.reader.tools.network.ApiUrls;
import com.weltetia.app.reader.tools.network.BaseParamRequest;
import com.weltetia.app.reader.tools.network.NetRequests;
import com.weltetia.app.reader.tools.network.RequestConfig2;
import com.weltetia.app.reader.tools.util.JsonUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Headers;

/**
 * 获取书的评论详情以及回复列表
 */
public class BookDetailBookReviewDetailAndReplyListAction extends BaseDataAction<BookReviewDetailAndReplyListParam> {

    @Override
    public void doAction(BookReviewDetailAndReplyListParam param) {
        long reviewId = param.getReviewId();
        // The review's id fills the URL template; paging and sort travel as query parameters.
        String url = String.format(ApiUrls.ebookCommentUrl, reviewId);
        Map<String, String> params = new HashMap<>();
        // Each value becomes a string by concatenation with an empty string, so numbers travel as
        // decimal text; for example, an index of 20 is sent as 20.
        params.put("index", param.getIndex() + "");
        params.put("page_size", param.getPageSize() + "");
        params.put("sort", param.getSort() + "");
        // A reply id of zero or below leaves the reply_id parameter out entirely rather than
        // sending it as 0.
        if (param.getReplyId() > 0){
            params.put("reply_id",param.getReplyId()+"");
        }
        RequestConfig2 config = new RequestConfig2();
        config.url = url.toString();
        config.secure = false;
        config.params = params;
        NetRequests.getWithParams(config, new BaseParamRequest() {

            @Override
            public void onFailure(int statusCode, Headers headers, Throwable throwable) {
                onRouterFail(param.getCallBack(), statusCode, throwable.getMessage());
            }

            @Override
            public void onSuccess(int statusCode, Headers headers, String responseString) {
                if (statusCode == 200) {
                    BookReviewDetailAndReplyListResult result = JsonUtils.fromJson(responseString, BookReviewDetailAndReplyListResult.class);
                    // Result code 0 is success; any other code fails with the server's own code
                    // and message.
                    if (result.getResultCode() == 0) {
                        onRouterSuccess(param.getCallBack(), result.getData());
                    } else {
                        onRouterFail(param.getCallBack(), result.getResultCode(), result.getMessage());
                    }
                } else {
                    // Non-200 statuses fail with the status and a fixed user-facing retry message,
                    // not a server message.
                    onRouterFail(param.getCallBack(), statusCode, "获取失败，请稍后再试！");
                }
            }
        });
    }
}
