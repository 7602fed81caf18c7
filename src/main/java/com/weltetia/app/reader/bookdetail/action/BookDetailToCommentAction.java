/*
 * Posts a new review for a book to the ebookCommentsUrl template, filled with the ebook id; the
 * review list action reads its normal list from the same template. The response is parsed as
 * BookDetailWriteBookReviewResultEntity. On result code 0 with data present, the callback receives
 * the data's comment result rather than the data itself.
 */
package com.weltetia.app.reader.bookdetail.action;

import com.weltetia.app.reader.bookdetail.entity.BookDetailWriteBookReviewResultEntity;
import com.weltetia.app.reader.bookdetail.event.BookToCommentParam;
import com.weltetia.app.reader.router.data.BaseDataAction;
import com.weltetia.app.reader.tools.network.ApiUrls;
import com.weltetia.app.reader.tools.network.BaseParamRequest;
import com.weltetia.app.reader.tools.network.NetRequests;
import com.weltetia.app.reader.tools.network.RequestData;
import com.weltetia.app.reader.tools.util.JsonUtils;

import okhttp3.Headers;

/**
 * 评论一本书
 */
public class BookDetailToCommentAction extends BaseDataAction<BookToCommentParam> {

    @Override
    public void doAction(BookToCommentParam param) {
        long ebookId = param.getEbookId();
        String url = String.format(ApiUrls.ebookCommentsUrl, ebookId);
        RequestData configdata = new RequestData();
        configdata.url = url.toString();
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
                    BookDetailWriteBookReviewResultEntity result = JsonUtils.fromJson(responseString, BookDetailWriteBookReviewResultEntity.class);
                    // The null check comes first, so getResultCode is never called on a null
                    // result.
                    if (result == null || (result.getResultCode() == 0 && result.getData() == null)) {
                        // An unparsable body or a success without data fails with an empty message.
                        onRouterFail(param.getCallBack(), statusCode, "");
                    } else if (result.getResultCode() == 0) {
                        // getData is non-null here because the branch above already took the
                        // success-without-data case.
                        onRouterSuccess(param.getCallBack(),result.getData().getCommentResult());
                    } else {
                        // Any non-zero result code fails with the server's code and message,
                        // whether or not data came back.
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
