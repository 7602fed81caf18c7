/*
 * Fetches one page of the user's automatic-purchase list and passes the whole parsed
 * AutoBuyListEntity to the event's callback. It uses the page and page size the event gives and
 * stores nothing locally. A 200 reply that parses with result code 0 is a success. Any other
 * status, an unparsable body or a nonzero code fails with the HTTP status and a fixed message. A
 * failed request fails with its status and the exception message.
 */
package com.weltetia.app.reader.psersonalcenter.action;

import com.weltetia.app.reader.data.entity.pay.AutoBuyListEntity;
import com.weltetia.app.reader.router.data.BaseDataAction;
import com.weltetia.app.reader.router.pay.PersonalCenterGetBuyDataEvent;
import com.weltetia.app.reader.tools.network.ApiUrls;
import com.weltetia.app.reader.tools.network.BaseParamRequest;
import com.weltetia.app.reader.tools.network.NetRequests;
import com.weltetia.app.reader.tools.network.RequestConfig2;
import com.weltetia.app.reader.tools.util.JsonUtils;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Headers;

public class PersonalCenterGetBuyDataAction extends BaseDataAction<PersonalCenterGetBuyDataEvent> {
    @Override
    public void doAction(final PersonalCenterGetBuyDataEvent event) {
        RequestConfig2 config = new RequestConfig2();
        config.url = ApiUrls.NET_AUTO_BUY_LIST_URL;
        config.secure = false;
        config.body = ApiUrls.NET_AUTO_BUY_LIST_URL;
        Map<String, String> param = new HashMap<>();
        // Appending "" turns the numbers into strings, so page 3 with size 20 sends page=3 and
        // page_size=20.
        param.put("page", event.getPage() + "");
        param.put("page_size", event.getPageSize() + "");
        config.params = param;

        NetRequests.getWithParams(config, new BaseParamRequest() {
            @Override
            public void onSuccess(int status, Headers headers, String content) {
                if (status == HttpURLConnection.HTTP_OK) {
                    AutoBuyListEntity result = JsonUtils.fromJson(content, AutoBuyListEntity.class);
                    if (result != null && result.getResultCode() == 0) {
                        onRouterSuccess(event.getCallBack(), result);
                    } else {
                        // The server's own result code is not passed on here. The failure carries
                        // the HTTP status, which is always 200 on this branch.
                        onRouterFail(event.getCallBack(), status, "获取失败，请稍后再试！");
                    }
                } else {
                    onRouterFail(event.getCallBack(), status, "获取失败，请稍后再试！");
                }
            }

            @Override
            public void onFailure(int status, Headers headers, Throwable e) {
                onRouterFail(event.getCallBack(), status, e.getMessage());
            }
        });
    }
}
