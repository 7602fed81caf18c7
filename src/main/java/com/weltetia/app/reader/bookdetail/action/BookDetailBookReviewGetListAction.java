/*
 * Loads one page of reviews for a book. The param chooses between two URL templates, the
 * low-comments list or the normal comments list, and either one is filled with the ebook id. Page,
 * page size, index and sort go out as query parameters through NetRequests.getWithParams. A 200
 * body parsed as BookDetailBookReviewListResultEntity gives its data to the callback when the
 * result code is 0.
 */
package com.weltetia.app.reader.bookdetail.action;

import com.weltetia.app.reader.bookdetail.entity.BookDetailBookReviewListResultEntity;
import com.weltetia.app.reader.bookdetail.event.BookReviewGetListParam;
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
 * 获取书的书评列表
 */
public class BookDetailBookReviewGetListAction extends BaseDataAction<BookReviewGetListParam> {

    @Override
    public void doAction(BookReviewGetListParam param) {
        long ebookId = param.getEbookId();
        String url;
        // isLowComments only switches the endpoint; the query parameters built below are identical
        // for both lists.
        if (param.isLowComments()){
            url = String.format(ApiUrls.ebookLowCommentsUrl, ebookId);
        }else {
            url = String.format(ApiUrls.ebookCommentsUrl, ebookId);
        }
        // All four parameters are sent every time with no defaults applied here, so a zero from
        // the param goes out as 0.
        Map<String, String> params = new HashMap<>();
        params.put("page", param.getPage() + "");
        params.put("page_size", param.getPageSize() + "");
        params.put("index", param.getIndex()+"");
        params.put("sort", param.getSort()+"");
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
                    BookDetailBookReviewListResultEntity result = JsonUtils.fromJson(responseString, BookDetailBookReviewListResultEntity.class);
                    // Result code 0 hands the entity's data to the callback; other codes fail with
                    // the server's code and message.
                    if (result.getResultCode() == 0) {
                        onRouterSuccess(param.getCallBack(),result.getData());
                    } else {
                        onRouterFail(param.getCallBack(), result.getResultCode(), result.getMessage());
                    }
                } else {
                    // Non-200 statuses fail with the status and a fixed retry message.
                    onRouterFail(param.getCallBack(), statusCode, "获取失败，请稍后再试！");
                }
            }
        });
    }

}
