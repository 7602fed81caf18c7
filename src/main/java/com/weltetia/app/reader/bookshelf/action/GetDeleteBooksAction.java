/*
 * Requests one page from the endpoint in ApiUrls.userDelBooksUrl and returns the parsed
 * MyBooksEntity. Search type, page, size and index are sent as HTTP headers, not as query
 * parameters. A parse failure or a nonzero result code is reported as failure, with the server's
 * message or with null when the body could not be parsed.
 */
package com.weltetia.app.reader.bookshelf.action;

import com.weltetia.app.reader.bookshelf.entity.MyBooksEntity;
import com.weltetia.app.reader.bookshelf.event.DeleteBooksEvent;
import com.weltetia.app.reader.router.data.BaseDataAction;
import com.weltetia.app.reader.tools.network.ApiUrls;
import com.weltetia.app.reader.tools.network.BaseParamRequest;
import com.weltetia.app.reader.tools.network.NetRequests;
import com.weltetia.app.reader.tools.network.RequestConfig2;
import com.weltetia.app.reader.tools.util.JsonUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Headers;

public class GetDeleteBooksAction extends BaseDataAction<DeleteBooksEvent> {
    @Override
    public void doAction(final DeleteBooksEvent event) {
        int searchType = event.getSearchType();
        int page = event.getPage();
        int size = event.getSize();
        int index = event.getIndex();
        RequestConfig2 requestConfig2 = new RequestConfig2();
        requestConfig2.url = ApiUrls.userDelBooksUrl;
        // Each value is sent as its decimal string, so page 2 with size 20 becomes the headers
        // page "2" and size "20".
        Map<String, String> headers = new HashMap<>();
        headers.put("search_type", String.valueOf(searchType));
        headers.put("page", String.valueOf(page));
        headers.put("size", String.valueOf(size));
        headers.put("index", String.valueOf(index));
        requestConfig2.headers = headers;
        NetRequests.getWithParams(requestConfig2, new BaseParamRequest() {
            @Override
            public void onFailure(int statusCode, Headers headers, Throwable throwable) {
                onRouterFail(event.getCallBack(), statusCode, throwable.getMessage());
            }

            @Override
            public void onSuccess(int statusCode, Headers headers, String responseString) {
                MyBooksEntity entity = JsonUtils.fromJson(responseString, MyBooksEntity.class);
                if (entity != null && entity.getResultCode() == 0) {
                    onRouterSuccess(event.getCallBack(), entity);
                } else {
                    // statusCode is the HTTP status, so this failure can carry 200 along with the
                    // server message.
                    onRouterFail(event.getCallBack(), statusCode, entity != null ? entity.getMessage() : null);
                }
            }
        });
    }
}
