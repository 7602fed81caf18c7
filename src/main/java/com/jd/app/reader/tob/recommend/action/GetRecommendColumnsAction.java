/*
 * Fetches the books of one recommend column for a GetRecommendColumnsEvent and delivers the list
 * of ColumnsBean.Data entries to the event's callback. The column id is appended to
 * recommendColumnsEbookUrl to form the request URL, and NetRequests.getWithParams carries the
 * call. Unlike the other actions here, every failure, including transport errors, reports the
 * fixed text "data error". An empty data list also counts as a failure, so a caller never receives
 * an empty list as success.
 */
package com.jd.app.reader.tob.recommend.action;

import android.text.TextUtils;

import com.jd.app.reader.tob.recommend.model.ColumnsBean;
import com.weltetia.app.reader.router.data.BaseDataAction;
import com.weltetia.app.reader.tools.net.NetWorkUtils;
import com.weltetia.app.reader.tools.network.ApiUrls;
import com.weltetia.app.reader.tools.network.BaseParamRequest;
import com.weltetia.app.reader.tools.network.NetRequests;
import com.weltetia.app.reader.tools.network.RequestConfig2;
import com.weltetia.app.reader.tools.util.CollectionUtil;
import com.weltetia.app.reader.tools.util.JsonUtils;

import okhttp3.Headers;

public class GetRecommendColumnsAction extends BaseDataAction<GetRecommendColumnsEvent> {
    @Override
    public void doAction(GetRecommendColumnsEvent event) {
        if (!NetWorkUtils.isNetworkConnected(app)) {
            onRouterFail(event.getCallBack(), -1, "data error");
            return;
        }
        RequestConfig2 config = new RequestConfig2();
        // The long id is concatenated as decimal text; for example, column 15 appends "15"
        // directly to the base URL, with no separator added.
        config.url = ApiUrls.recommendColumnsEbookUrl + event.getColumnId();
        NetRequests.getWithParams(config, new BaseParamRequest() {
            @Override
            public void onFailure(int statusCode, Headers headers, Throwable throwable) {
                onRouterFail(event.getCallBack(), statusCode, "data error");
            }

            @Override
            public void onSuccess(int code, Headers headers, String response) {
                if (TextUtils.isEmpty(response)) {
                    onRouterFail(event.getCallBack(), -1, "data error");
                    return;
                }
                ColumnsBean one = JsonUtils.fromJson(response, ColumnsBean.class);
                // An empty column list fails with -1, exactly like a parse failure or a nonzero
                // result_code.
                if (one == null || one.getResult_code() != 0 || CollectionUtil.isCollectionEmpty(one.getData())) {
                    onRouterFail(event.getCallBack(), -1, "data error");
                    return;
                }
                onRouterSuccess(event.getCallBack(), one.getData());
            }
        });
    }
}
