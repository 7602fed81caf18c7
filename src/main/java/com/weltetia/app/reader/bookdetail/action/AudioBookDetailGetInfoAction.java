/*
 * Builds the request for an audio book's detail info and hands it to HttpClient, whose reply goes
 * to an AudioBookDetailInfoCallback that holds this action and the original request.
 */
package com.weltetia.app.reader.bookdetail.action;

import com.weltetia.app.reader.bookdetail.request.AudioBookDetailRequest;
import com.weltetia.app.reader.router.data.BaseDataAction;
import com.weltetia.app.reader.tools.network.ApiUrls;
import com.weltetia.app.reader.tools.network.HttpClient;
import com.weltetia.app.reader.tools.network.RequestParams;

public class AudioBookDetailGetInfoAction extends BaseDataAction<AudioBookDetailRequest>{
    @Override
    public void doAction(AudioBookDetailRequest request) {
        Long ebookId = request.getEbookId();
        // The ebook id is substituted into the shared detail-info URL template, the same one
        // BookDetailInfoAction fills in.
        String URL = String.format(ApiUrls.BOOK_DETAIL_INFO_URL, ebookId);
        RequestParams requestParams = new RequestParams();
        requestParams.url = URL;
        requestParams.useCache = false;
        requestParams.apiPath = "/bookdetail/getDetailInfo";
        HttpClient.request(requestParams, new AudioBookDetailInfoCallback(this, request));
    }
}
