/*
 * Issues a catalogue request for a web fiction book. The ebook id is appended to the same
 * ebookCatalogV2Url base that the published-book catalogue action uses. The request goes through
 * NetRequests.getWithParams, and failures are reported to the param's callback.
 */
package com.weltetia.app.reader.bookdetail.action;

import com.weltetia.app.reader.bookdetail.event.BookCatalogueForWebFictionParam;
import com.weltetia.app.reader.router.data.BaseDataAction;
import com.weltetia.app.reader.tools.network.ApiUrls;
import com.weltetia.app.reader.tools.network.BaseParamRequest;
import com.weltetia.app.reader.tools.network.NetRequests;
import com.weltetia.app.reader.tools.network.RequestConfig2;

import okhttp3.Headers;

/**
 * 获取网文书的目录
 */
public class BookDetailGetCatalogueForWebFictionAction extends BaseDataAction<BookCatalogueForWebFictionParam> {

    @Override
    public void doAction(BookCatalogueForWebFictionParam param) {
        Long ebookId = param.getEbookId();
        // Same concatenation as the publishing catalogue: the id's text directly follows the base
        // URL, and a null id appends the text null.
        String url = ApiUrls.ebookCatalogV2Url + ebookId;
        RequestConfig2 config = new RequestConfig2();
        config.url = url.toString();
        config.secure = false;
        config.body = "/bookdetail/getCatalogueForWebFiction";
        NetRequests.getWithParams(config, new BaseParamRequest() {

            @Override
            public void onFailure(int statusCode, Headers headers, Throwable throwable) {
                // A transport failure passes on the status code and the throwable's message.
                onRouterFail(param.getCallBack(), statusCode, throwable.getMessage());
            }

            @Override
            public void onSuccess(int statusCode, Headers headers, String responseString) {

            }
        });

    }

}
