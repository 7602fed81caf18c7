/*
 * Loads a page of the user's book comments and passes the data part of the response to the event's
 * callback. The page and page_size query values come from the event's getCommentCount and
 * getCommentType, in that order. A response that fails to parse, has a nonzero result code or
 * lacks data is delivered as a success with null. A failed request goes to onRouterFail with its
 * status and exception message.
 */
package com.weltetia.app.reader.psersonalcenter.action;

import com.weltetia.app.reader.data.entity.personalcenter.PersonCenterBookCommentEntity;
import com.weltetia.app.reader.router.data.BaseDataAction;
import com.weltetia.app.reader.router.event.personalcenter.BookCommentEvent;
import com.weltetia.app.reader.tools.network.ApiUrls;
import com.weltetia.app.reader.tools.network.BaseParamRequest;
import com.weltetia.app.reader.tools.network.NetRequests;
import com.weltetia.app.reader.tools.network.RequestConfig2;
import com.weltetia.app.reader.tools.util.JsonUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Headers;

public class PersonalCenterBookcommentAction extends BaseDataAction<BookCommentEvent> {

    @Override
    public void doAction(final BookCommentEvent event) {
        RequestConfig2 config = new RequestConfig2();
        config.url = ApiUrls.USER_COMMENTS_URL;
        Map<String, String> param = new HashMap<>();
        // Both values are sent as decimal strings; for example, 2 and 20 become page=2 and
        // page_size=20.
        param.put("page", String.valueOf(event.getCommentCount()));
        param.put("page_size", String.valueOf(event.getCommentType()));
        config.params = param;
        NetRequests.getWithParams(config, new BaseParamRequest() {
            @Override
            public void onSuccess(int status, Headers headers, String content) {
                PersonCenterBookCommentEntity entity = JsonUtils.fromJson(content, PersonCenterBookCommentEntity.class);
                if (null != entity && entity.getResultCode() == 0 && null != entity.getData()) {
                    onRouterSuccess(event.getCallBack(), entity.getData());
                } else {
                    onRouterSuccess(event.getCallBack(), null);
                }
            }

            @Override
            public void onFailure(int status, Headers headers, Throwable e) {
                // A bad response arrives as a null success, but a transport failure arrives as a
                // failure, so callers must handle both shapes.
                onRouterFail(event.getCallBack(), status, e.getMessage());
            }
        });
    }
}
