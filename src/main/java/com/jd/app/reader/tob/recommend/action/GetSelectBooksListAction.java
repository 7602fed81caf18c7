/*
 * Searches selectable books for a GetSelectBooksListEvent, page by page, and passes the parsed
 * data block to the event's callback. Page and page size are always sent as text; the keyword is
 * added only when non-empty, so a blank search sends no keyword entry at all. The resulting map
 * goes on the config's headers, and NetRequests.getWithParams sends it to searchEbookCommentUrl.
 * Responses are checked for an empty body, a failed parse, a nonzero result code and missing data,
 * and each of these fails with -1.
 */
package com.jd.app.reader.tob.recommend.action;

import android.text.TextUtils;

import com.jd.app.reader.tob.recommend.event.GetSelectBooksListEvent;
import com.jd.app.reader.tob.recommend.entity.TobSelectBookListResult;
import com.weltetia.app.reader.router.data.BaseDataAction;
import com.weltetia.app.reader.tools.net.NetWorkUtils;
import com.weltetia.app.reader.tools.network.ApiUrls;
import com.weltetia.app.reader.tools.network.BaseParamRequest;
import com.weltetia.app.reader.tools.network.NetRequests;
import com.weltetia.app.reader.tools.network.RequestConfig2;
import com.weltetia.app.reader.tools.util.JsonUtils;
import com.weltetia.app.reader.tools.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Headers;

public class GetSelectBooksListAction extends BaseDataAction<GetSelectBooksListEvent> {
    @Override
    public void doAction(GetSelectBooksListEvent event) {
        if (!NetWorkUtils.isNetworkConnected(app)) {
            onRouterFail(event.getCallBack(), -1, "data error");
            return;
        }

        RequestConfig2 config = new RequestConfig2();
        config.url = ApiUrls.searchEbookCommentUrl;
        Map<String, String> params = new HashMap<>();
        params.put("page", "" + event.getPage());
        params.put("page_size", "" + event.getPageSize());
        // When the keyword counts as empty, the map holds only page and page_size; for example,
        // page 2 with size 10 gives {page=2, page_size=10}.
        if (!StringUtil.isEmpty(event.getKeyword())) {
            params.put("keyword", event.getKeyword());
        }


        config.headers = params;
        NetRequests.getWithParams(config, new BaseParamRequest() {
            @Override
            public void onFailure(int statusCode, Headers headers, Throwable throwable) {
                onRouterFail(event.getCallBack(), statusCode, throwable.getMessage());
            }

            @Override
            public void onSuccess(int statusCode, Headers headers, String response) {
                if (TextUtils.isEmpty(response)) {
                    onRouterFail(event.getCallBack(), -1, "data error");
                    return;
                }
                TobSelectBookListResult result = JsonUtils.fromJson(response, TobSelectBookListResult.class);
                // The server's message is forwarded only when the JSON parsed; otherwise the fixed
                // "data error" text is used.
                if (result == null || result.getResultCode() != 0 || result.getData() == null) {
                    onRouterFail(event.getCallBack(), -1, result == null ? "data error" : result.getMessage());
                    return;
                }
                onRouterSuccess(event.getCallBack(), result.getData());
            }
        });
    }
}
