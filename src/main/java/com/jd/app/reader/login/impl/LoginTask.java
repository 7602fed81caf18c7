/*
 * Logs in with a stored token cookie, fetches the user's profile and acts on the result code. It
 * reads the first-login flag once before the request, and the response callbacks use that value.
 * Code 0 saves the profile, sends login events, caches the first listed team and reports success.
 * Code 9 posts a LoginFailEvent after a delay, and 614 or 615 post one at once; in these cases the
 * listener gets no callback. All other outcomes clear local login state only while the first-login
 * flag is still set, and then report an error.
 */
package com.jd.app.reader.login.impl;

import android.text.TextUtils;

import com.jd.app.reader.login.callback.LoginCallback;
import com.jd.app.reader.login.callback.LoginListener;
import com.jd.app.reader.login.event.EnterprisePermissionsRequest;
import com.jd.app.reader.login.event.FirstLoginEvent;
import com.weltetia.app.reader.data.account.UserManager;
import com.weltetia.app.reader.data.entity.user.PersonalCenterMainPageResultEntity;
import com.weltetia.app.reader.data.entity.user.UserVersionInfo;
import com.weltetia.app.reader.router.event.personalcenter.GetMessageCountEvent;
import com.weltetia.app.reader.router.book.UploadOfflineDataEvent;
import com.weltetia.app.reader.router.data.RequestDispatcher;
import com.weltetia.app.reader.router.event.login.UserStatusChangeEvent;
import com.weltetia.app.reader.router.migrate.MigrateDBUpdateDataEvent;
import com.weltetia.app.reader.tools.base.BaseApplication;
import com.weltetia.app.reader.tools.cache.CacheUtils;
import com.weltetia.app.reader.tools.event.AccountChangeEvent;
import com.weltetia.app.reader.tools.event.LoginEvent2;
import com.weltetia.app.reader.tools.event.LoginFailEvent;
import com.weltetia.app.reader.tools.http.cookie.SessionCookieJar;
import com.weltetia.app.reader.tools.network.ApiUrls;
import com.weltetia.app.reader.tools.network.BaseParamRequest;
import com.weltetia.app.reader.tools.network.NetRequests;
import com.weltetia.app.reader.tools.network.RequestConfig2;
import com.weltetia.app.reader.tools.sp.SpKey;
import com.weltetia.app.reader.tools.sp.SpUtils;
import com.weltetia.app.reader.tools.util.JsonUtils;
import com.weltetia.app.reader.tools.util.StringUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.Cookie;
import okhttp3.Headers;

import org.greenrobot.eventbus.EventBus;

public class LoginTask implements LoginCallback {

    /**
     * A new one-thread executor is created for each call. shutdown() after schedule still lets the
     * delayed task run, because ScheduledThreadPoolExecutor by default keeps executing delayed
     * tasks after shutdown, and the thread then ends. The event is posted about 5.5 seconds later.
     */
    private static void postDelayedLoginEvent(final int resultCode, final String msg) {
        ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(1);
        executor.schedule(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new LoginFailEvent(resultCode, msg));
            }
        }, 5500, TimeUnit.MILLISECONDS);
        executor.shutdown();
    }

    /**
     * Once a first login has succeeded and cleared the flag, failed logins no longer wipe cookies,
     * pin or team id.
     */
    private static void clearLoginState(boolean isFirst){
        if(isFirst) {
            SessionCookieJar.clearCookies();
            UserManager.getInstance().setPin("");
            UserManager.getInstance().setTeamId("");
        }
    }

    @Override
    public void notifyResult(final LoginListener callback, final boolean isAutoLogin) {
        String token = UserManager.getInstance().getTokenByKey("jdread_token");
        if (!StringUtil.isEmpty(token)) {
            Cookie.Builder builder = new Cookie.Builder();
            builder.name("jdread_token");
            builder.value(token);
            builder.domain("jd.com");
            SessionCookieJar.addCookie(builder.build());
        }
        final RequestConfig2 config = new RequestConfig2();
        Map<String, String> params = new HashMap<>();
        params.put("sync", "1");
        if (isAutoLogin) {
            params.put("auto", "1");
        } else {
            params.put("auto", "0");
        }

        config.url = ApiUrls.USER_INFO_URL;
        config.secure = false;
        config.headers = params;
        // The flag defaults to true when it was never stored. It becomes false only after a
        // successful manual login while the flag is set, and auto login never clears it.
        final boolean isFirst = SpUtils.getBoolean(BaseApplication.getJDApplication(), SpKey.IS_FIRST_LOGIN, true);
        NetRequests.getWithParams(config, new BaseParamRequest() {
            @Override
            public void onSuccess(int statusCode, Headers headers, String responseString) {
                PersonalCenterMainPageResultEntity entity = null;
                try {
                    entity = JsonUtils.fromJson(responseString, PersonalCenterMainPageResultEntity.class);
                    // Any exception from parsing or from reading the result code is caught below,
                    // which clears state and reports an error.
                    int resultCode = entity.getResultCode();
                    String msg = entity.getMessage();
                    if (resultCode == 0) {
                        UserManager.getInstance().saveUserInfo(responseString);

                        //设置当前用户实际拥有的权益
                        RequestDispatcher.dispatch(new EnterprisePermissionsRequest());
                        // Auto login sends USER_AUTO_LOGIN. A manual first login clears the flag
                        // and sends both first-login events. A manual login that is not the first
                        // sends no status event.
                        if (isAutoLogin) {
                            RequestDispatcher.dispatch(new UserStatusChangeEvent(UserStatusChangeEvent.UserStatus.USER_AUTO_LOGIN));
                        } else if (isFirst){
                            //首次登录
                            SpUtils.putBoolean(BaseApplication.getJDApplication(), SpKey.IS_FIRST_LOGIN, false);
                            RequestDispatcher.dispatch(new UserStatusChangeEvent(UserStatusChangeEvent.UserStatus.USER_FIRST_LOGIN));
                            RequestDispatcher.dispatch(new FirstLoginEvent());
                        }
                        EventBus.getDefault().post(new LoginEvent2());

                        //获取消息条数
                        RequestDispatcher.dispatch(new GetMessageCountEvent());

                        //上传离线数据
                        RequestDispatcher.dispatch(new UploadOfflineDataEvent());
                        EventBus.getDefault().post(new AccountChangeEvent());

                        // Uses the same per-pin cache key as A2LoginTask.saveTeamInfo. It runs for
                        // both auto and manual login, and it always stores the first listed team
                        // without matching the current team id.
                        String teamUserInfo = CacheUtils.getString(UserManager.getInstance().getPin().hashCode() + "_teamInfoEntity");
                        UserVersionInfo userVersionInfo = null;
                        if (!TextUtils.isEmpty(teamUserInfo)) {
                            userVersionInfo = JsonUtils.fromJson(teamUserInfo, UserVersionInfo.class);
                        }
                        if (userVersionInfo == null) {
                            userVersionInfo = new UserVersionInfo();
                            userVersionInfo.setUserId(UserManager.getInstance().getPin());
                            userVersionInfo.setUserVersionState(1);
                        }

                        if (entity != null && entity.getData() != null && entity.getData().getTobTeam() != null && entity.getData().getTobTeam().size() > 0) {
                            userVersionInfo.setLastTeamInfoEntity(entity.getData().getTobTeam().get(0));
                            userVersionInfo.setNolongerShowTeamDialog(true);
                            String json = JsonUtils.toJson(userVersionInfo);
                            CacheUtils.putString(UserManager.getInstance().getPin().hashCode() + "_teamInfoEntity", json);
                            UserManager.getInstance().refreshTeamInfo();
                        }

                        //更新本地数据库数据
                        RequestDispatcher.dispatch(new MigrateDBUpdateDataEvent());
                        callback.onSuccess();
                    } else if (resultCode == 9) {
                        // The listener is not called, so it gets neither success nor error for
                        // this code.
                        postDelayedLoginEvent(resultCode, "设备已注销，请重新登录");
                    } else if (resultCode == 614 || resultCode == 615) {
                        EventBus.getDefault().post(new LoginFailEvent(resultCode, msg));
                    } else {
                        //登录发生错误的话，就清除cookie,本地用户的信息
                        clearLoginState(isFirst);
                        callback.onError("", "登录失败，请稍后再试！");
                    }
                } catch (Exception e) {
                    //登录发生错误的话，就清除cookie,本地用户的信息
                    clearLoginState(isFirst);
                    e.printStackTrace();
                    callback.onError("", "登录失败，请稍后再试！");
                }
            }

            @Override
            public void onFailure(int statusCode, Headers headers, Throwable error) {
                //登录发生错误的话，就清除cookie,本地用户的信息
                clearLoginState(isFirst);
                callback.onError("", "登录失败，请稍后再试！");
            }
        });
    }
}
