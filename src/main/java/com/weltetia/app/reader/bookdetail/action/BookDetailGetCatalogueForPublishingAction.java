/*
 * Requests the catalogue of a published book and delivers it through the request's callback. The
 * ebook id is appended directly to ebookCatalogV2Url. The call goes through
 * NetRequests.getWithParams without query parameters, and the body is parsed as
 * BookDetailPublishBookCatalogResultEntity.
 */
package com.weltetia.app.reader.bookdetail.action;

import com.weltetia.app.reader.bookdetail.entity.BookDetailPublishBookCatalogResultEntity;
import com.weltetia.app.reader.bookdetail.event.BookCatalogRequest;
import com.weltetia.app.reader.router.data.BaseDataAction;
import com.weltetia.app.reader.tools.network.ApiUrls;
import com.weltetia.app.reader.tools.network.BaseParamRequest;
import com.weltetia.app.reader.tools.network.NetRequests;
import com.weltetia.app.reader.tools.network.RequestConfig2;
import com.weltetia.app.reader.tools.util.JsonUtils;

import okhttp3.Headers;

/**
 * 获取出版书的目录
 */
public class BookDetailGetCatalogueForPublishingAction extends BaseDataAction<BookCatalogRequest> {

    @Override
    public void doAction(BookCatalogRequest param) {
        Long ebookId = param.getEbookId();
        // The id is concatenated, not formatted, so its decimal text follows the base URL with
        // nothing in between; a null id would append the text null.
        String url = ApiUrls.ebookCatalogV2Url + ebookId;
        RequestConfig2 config = new RequestConfig2();
        config.url = url;
        config.secure = false;
        config.body = "/bookdetail/getCatalogueForPublishing";
        NetRequests.getWithParams(config, new BaseParamRequest() {

            @Override
            public void onFailure(int statusCode, Headers headers, Throwable throwable) {
                onRouterFail(param.getCallBack(), statusCode, throwable.getMessage());
            }

            @Override
            public void onSuccess(int statusCode, Headers headers, String responseString) {
                // The HTTP status is not checked here: any body that parses with result code 0
                // counts as success, whatever the status.
                BookDetailPublishBookCatalogResultEntity entity = JsonUtils.fromJson(responseString, BookDetailPublishBookCatalogResultEntity.class);
                if (entity != null && entity.getResultCode() == 0) {
                    onRouterSuccess(param.getCallBack(), entity.getData());
                } else {
                    // A parsed failure reports the server's code and message. An unparsable body
                    // falls back to the HTTP status and a retry message.
                    if (entity != null) {
                        onRouterFail(param.getCallBack(), entity.getResultCode(), entity.getMessage());
                    } else {
                        onRouterFail(param.getCallBack(), statusCode, "获取失败，请稍后再试！");
                    }
                }
            }
        });

    }

}
