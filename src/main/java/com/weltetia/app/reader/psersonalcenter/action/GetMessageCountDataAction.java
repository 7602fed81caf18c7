/*
 * Asks the server whether the signed-in user has new messages and broadcasts the answer. With no
 * valid token nothing is requested and the callback is not called. A good response becomes a
 * MessageCountEvent on the default EventBus, carrying true when the new-message count is above
 * zero. A bad response or a failed request goes to the callback as a success with null.
 */
package com.weltetia.app.reader.psersonalcenter.action;

import com.weltetia.app.reader.data.account.UserManager;
import com.weltetia.app.reader.data.entity.personalcenter.NewMessageInfoEntity;
import com.weltetia.app.reader.router.data.BaseDataAction;
import com.weltetia.app.reader.router.event.personalcenter.GetMessageCountEvent;
import com.weltetia.app.reader.tools.event.MessageCountEvent;
import com.weltetia.app.reader.tools.network.ApiUrls;
import com.weltetia.app.reader.tools.network.BaseParamRequest;
import com.weltetia.app.reader.tools.network.NetRequests;
import com.weltetia.app.reader.tools.network.RequestConfig2;
import com.weltetia.app.reader.tools.util.JsonUtils;

import okhttp3.Headers;

import org.greenrobot.eventbus.EventBus;

public class GetMessageCountDataAction extends BaseDataAction<GetMessageCountEvent> {
    @Override
    public void doAction(final GetMessageCountEvent event) {
        if (!UserManager.getInstance().hasValidToken()) {
            return;
        }

        RequestConfig2 config = new RequestConfig2();
        config.url = ApiUrls.USER_MESSAGE_NEW_COUNT_URL;
        config.secure = false;
        NetRequests.getWithParams(config, new BaseParamRequest() {
            @Override
            public void onSuccess(int status, Headers headers, String content) {
                NewMessageInfoEntity messageInfoEntity = JsonUtils.fromJson(content, NewMessageInfoEntity.class);
                if (messageInfoEntity == null || messageInfoEntity.getResultCode() != 0 || null == messageInfoEntity.getData()) {
                    onRouterSuccess(event.getCallBack(), null);
                    return;
                }

                // A count of 0 gives false, and 1 or more gives true. On this path the router
                // callback is not called, so listeners get the answer only from the EventBus post.
                boolean result = messageInfoEntity.getData().getNewMsgCount() > 0;

                EventBus.getDefault().post(new MessageCountEvent(result));
            }

            @Override
            public void onFailure(int status, Headers headers, Throwable e) {
                // A failed request is reported as a success with a null value, not through
                // onRouterFail.
                onRouterSuccess(event.getCallBack(), null);
            }
        });
    }
}
