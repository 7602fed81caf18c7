/*
 * Builds a GET request for one page of books in a category from a NetBookSortEvent's word count,
 * status, update time, paging and level filters, and sends the parsed list or an error code
 * through the event's callback. The sort index selects one of four fixed sort keys, and the
 * category id is formatted into the endpoint. Results are handled as in the audio category action:
 * -1 on network failure, -2 on a bad response after page 1, and an empty list on a bad first-page
 * response.
 */
package com.jd.app.reader.bookstore.action;

import com.jd.app.reader.bookstore.entity.BSSecoundSortListEntity;
import com.jd.app.reader.bookstore.event.NetBookSortEvent;
import com.jd.app.reader.bookstore.util.BookstoreMarker;
import com.weltetia.app.reader.router.data.BaseDataAction;
import com.weltetia.app.reader.tools.network.ApiUrls;
import com.weltetia.app.reader.tools.network.BaseParamRequest;
import com.weltetia.app.reader.tools.network.NetRequests;
import com.weltetia.app.reader.tools.network.RequestConfig2;
import com.weltetia.app.reader.tools.util.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Headers;

public class BSGetNetBookSortDataAction extends BaseDataAction<NetBookSortEvent> implements BookstoreMarker {

    @Override
    public void doAction(final NetBookSortEvent event) {
        Map<String, String> params = new HashMap<>();
        params.put("word_count", event.getWordCount() + "");
        params.put("status", event.getStatus() + "");
        params.put("update_time", event.getUpdateTime() + "");
        params.put("page", event.getPage() + "");
        params.put("page_size", event.getPageSize() + "");

        params.put("catg_level", event.getCatgLevel() + "");

        // sortIndex is used directly as an index here, so it must be 0 to 3; for example, index 2
        // sends sort=6_2. A larger index throws on the array access before any request is sent.
        String[] sortStr = new String[]{"1_1", "2_1", "6_2", "6_1"};
        params.put("sort", sortStr[event.getSortIndex()]);

        String url = String.format(ApiUrls.netCategoryEbookUrl, event.getCategoryId());

        RequestConfig2 request = new RequestConfig2();
        request.url = url;
        request.secure = false;
        request.params = params;
        NetRequests.getWithParams(request, new BaseParamRequest() {
            @Override
            public void onFailure(int statusCode, Headers headers, Throwable throwable) {
                onRouterFail(event.getCallBack(), -1, "");
            }

            @Override
            public void onSuccess(int statusCode, Headers headers, String responseString) {

                BSSecoundSortListEntity entity = JsonUtils.fromJson(responseString, BSSecoundSortListEntity.class);

                // A null parse, a non-zero result code or missing data counts as a bad response.
                // On page 1 it is replaced by an empty item list and delivered as success.
                if (entity == null || entity.getResultCode() != 0 || entity.getData() == null) {
                    if (1 == event.getPage()) {
                        entity = new BSSecoundSortListEntity();

                        BSSecoundSortListEntity.Data data = new BSSecoundSortListEntity.Data();
                        data.setItems(new ArrayList<>());

                        entity.setData(data);
                    } else {
                        onRouterFail(event.getCallBack(), -2, "");
                        return;
                    }
                }
                onRouterSuccess(event.getCallBack(), entity);
            }
        });
    }
}
