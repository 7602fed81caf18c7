/*
 * Loads the signed-in user's profile for the personal center, stores it and reports it to the
 * event's callback, and turns some server result codes into login-failure events. Each call first
 * cancels requests tagged "/personalcenter/getUserInfo", the same string this call puts in
 * config.body. On a 200 reply with result code 0, the raw JSON is saved through UserManager, team
 * info is refreshed and the data part goes to the callback. Codes 614 and 615 post a
 * LoginFailEvent at once, and code 9 posts one after 100 ms. Other codes and statuses fail through
 * the callback.
 */
package com.weltetia.app.reader.psersonalcenter.action;

import com.weltetia.app.reader.data.account.UserManager;
import com.weltetia.app.reader.data.entity.user.PersonalCenterMainPageResultEntity;
import com.weltetia.app.reader.psersonalcenter.request.UserInfoEvent;
import com.weltetia.app.reader.router.data.BaseDataAction;
import com.weltetia.app.reader.tools.event.LoginFailEvent;
import com.weltetia.app.reader.tools.network.ApiUrls;
import com.weltetia.app.reader.tools.network.BaseParamRequest;
import com.weltetia.app.reader.tools.network.NetRequests;
import com.weltetia.app.reader.tools.network.RequestConfig2;
import com.weltetia.app.reader.tools.util.JsonUtils;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;

import org.greenrobot.eventbus.EventBus;

public class PersonalCenterGetUserInfoAction extends BaseDataAction<UserInfoEvent> {

    @Override
    public void doAction(final UserInfoEvent event) {
        // Cancel any pending user-info request before sending a new one
        NetRequests.cancelByTag("/personalcenter/getUserInfo");
        RequestConfig2 config = new RequestConfig2();
        config.url = ApiUrls.USER_INFO_URL;
        config.secure = false;
        config.body = "/personalcenter/getUserInfo";
        Map<String, String> param = new HashMap<>();
        // The user id is sent under the query name sync as a decimal string; for example, 42
        // becomes sync=42.
        param.put("sync", String.valueOf(event.getUserId()));
        config.params = param;
        NetRequests.getWithParams(config, new BaseParamRequest() {
            @Override
            public void onSuccess(int status, Headers headers, String content) {
                if (status == HttpURLConnection.HTTP_OK) {
                    PersonalCenterMainPageResultEntity entity = JsonUtils.fromJson(content, PersonalCenterMainPageResultEntity.class);
                    if (entity == null) {
                        onRouterFail(event.getCallBack(), status, "获取失败，请稍后再试！");
                        return;
                    }
                    int resultCode = entity.getResultCode();
                    switch (resultCode) {
                        case 0:
                            // The whole response text is saved, not only the data part. Saving and
                            // the team refresh both happen before the callback runs.
                            UserManager.getInstance().saveUserInfo(content);
                            UserManager.getInstance().refreshTeamInfo();
                            onRouterSuccess(event.getCallBack(), entity.getData());
                            break;
                        case 614:
                        case 615:
                            // For 614 and 615 the callback is not called. The event goes out on
                            // the default EventBus with the result code and a fixed message.
                            EventBus.getDefault().post(new LoginFailEvent(resultCode, "权限已过期，请联系管理员"));
                            break;
                        case 9:
                            // Code 9 also skips the callback. Its event is posted from a separate
                            // thread about 100 ms later, not at once.
                            postEventDelayed(entity.getResultCode(), "设备已注销，请重新登录");
                            break;
                        default:
                            // Any other code fails with the server's code and message.
                            onRouterFail(event.getCallBack(), resultCode, entity.getMessage());
                            break;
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

    /**
     * Posts a LoginFailEvent with the given code and message after 100 ms, on a new single-thread
     * scheduler. Calling shutdown right after schedule still lets the delayed task run, because a
     * ScheduledThreadPoolExecutor by default still runs delayed tasks that were scheduled before
     * shutdown. The pool's thread ends once the task has run. Each call builds its own executor,
     * so two calls in a row use two threads.
     */
    private static void postEventDelayed(final int code, final String message) {
        ScheduledThreadPoolExecutor scheduledThreadPoolExecutor;
        scheduledThreadPoolExecutor = new ScheduledThreadPoolExecutor(1);
        scheduledThreadPoolExecutor.schedule(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new LoginFailEvent(code, message));
            }
        }, 100, TimeUnit.MILLISECONDS);
        scheduledThreadPoolExecutor.shutdown();
    }
}
