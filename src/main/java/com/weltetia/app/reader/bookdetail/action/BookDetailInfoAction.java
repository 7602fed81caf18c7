/*
 * Requests an ebook's detail info: the id is put into the detail-info URL template, and HttpClient
 * delivers the reply to a BookDetailInfoCallback that keeps this action and the request.
 */
package com.weltetia.app.reader.bookdetail.action;

import com.weltetia.app.reader.bookdetail.request.BookDetailRequest;
import com.weltetia.app.reader.router.data.BaseDataAction;
import com.weltetia.app.reader.tools.network.ApiUrls;
import com.weltetia.app.reader.tools.network.HttpClient;
import com.weltetia.app.reader.tools.network.RequestParams;

public class BookDetailInfoAction extends BaseDataAction<BookDetailRequest>{
    @Override
    public void doAction(BookDetailRequest request) {
        Long ebookId = request.getEbookId();
        String URL = String.format(ApiUrls.BOOK_DETAIL_INFO_URL, ebookId);
        RequestParams requestParams = new RequestParams();
        // The endpoint, apiPath and cache setting match AudioBookDetailGetInfoAction; only the
        // request type and the callback differ.
        requestParams.url = URL.toString();
        requestParams.useCache = false;
        requestParams.apiPath = "/bookdetail/getDetailInfo";
        HttpClient.request(requestParams, new BookDetailInfoCallback(this, request));
    }
}
