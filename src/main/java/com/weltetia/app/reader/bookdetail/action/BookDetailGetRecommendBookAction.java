/*
 * Fetches books related to a given book. The ebook id fills the ebookRecommendUrl template, and
 * the request goes through NetRequests.getWithParams. A 200 body is parsed as
 * BookDetailRecommendBooksResultEntity. The callback then gets either its data on result code 0,
 * or the server's code and message otherwise.
 */
package com.weltetia.app.reader.bookdetail.action;

import com.weltetia.app.reader.bookdetail.entity.BookDetailRecommendBooksResultEntity;
import com.weltetia.app.reader.bookdetail.event.RecommendBooksRequest;
import com.weltetia.app.reader.router.data.BaseDataAction;
import com.weltetia.app.reader.tools.network.ApiUrls;
import com.weltetia.app.reader.tools.network.BaseParamRequest;
import com.weltetia.app.reader.tools.network.NetRequests;
import com.weltetia.app.reader.tools.network.RequestConfig2;
import com.weltetia.app.reader.tools.util.JsonUtils;

import okhttp3.Headers;

/**
 * 获取书的详情关联
 */
public class BookDetailGetRecommendBookAction extends BaseDataAction<RecommendBooksRequest> {

    @Override
    public void doAction(RecommendBooksRequest param) {
        Long ebookId = param.getEbookId();
        String url = String.format(ApiUrls.ebookRecommendUrl, ebookId);
        RequestConfig2 config = new RequestConfig2();
        // Concatenating an empty string leaves the formatted URL unchanged.
        config.url = url + "";
        config.secure = false;
        config.body = "/bookdetail/getRecommendBooks";
        NetRequests.getWithParams(config, new BaseParamRequest() {
            @Override
            public void onFailure(int statusCode, Headers headers, Throwable throwable) {
                onRouterFail(param.getCallBack(), statusCode, throwable.getMessage());
            }

            @Override
            public void onSuccess(int statusCode, Headers headers, String responseString) {
                if (statusCode == 200) {
                    BookDetailRecommendBooksResultEntity bean = JsonUtils.fromJson(responseString, BookDetailRecommendBooksResultEntity.class);
                    // The unparsable-body case is checked first and fails with the HTTP status and
                    // the retry message, so the result code is only read from a parsed entity.
                    if (bean == null) {
                        onRouterFail(param.getCallBack(), statusCode, "获取失败，请稍后再试！");
                    } else if (bean.getResultCode() == 0) {
                        onRouterSuccess(param.getCallBack(),bean.getData());
                    } else {
                        onRouterFail(param.getCallBack(), bean.getResultCode(), bean.getMessage());
                    }
                } else {
                    // Non-200 statuses fail with the status and the same retry message.
                    onRouterFail(param.getCallBack(), statusCode, "获取失败，请稍后再试！");
                }

            }
        });

    }

}
