/*
 * Logs in with the A2 credential held by the login helper and then loads the user's profile. It
 * first checks that a credential exists, puts it in the session cookie jar as the wskey cookie and
 * checks the network. It then sends a user-info request whose sync and auto flags travel as
 * headers. A result_code of 0 records the new pin, announces the kind of login, saves the profile
 * and sends follow-up events; for auto login it also caches team info through saveTeamInfo. Any
 * other code, or a response that cannot be read, clears cookies and reports both to the listener
 * and to the crash reporter.
 */
package com.jd.app.reader.login.impl;

import android.text.TextUtils;

import com.jd.app.reader.login.callback.LoginCallback;
import com.jd.app.reader.login.callback.LoginListener;
import com.jd.app.reader.login.event.EnterprisePermissionsRequest;
import com.jd.app.reader.login.utils.WJLoginManager;
import com.weltetia.app.reader.data.account.UserManager;
import com.weltetia.app.reader.data.entity.user.PersonalCenterMainPageResultEntity;
import com.weltetia.app.reader.data.entity.user.PersonalCenterUserDetailInfoEntity;
import com.weltetia.app.reader.data.entity.user.UserVersionInfo;
import com.weltetia.app.reader.router.event.personalcenter.GetMessageCountEvent;
import com.weltetia.app.reader.router.book.UploadOfflineDataEvent;
import com.weltetia.app.reader.router.data.RequestDispatcher;
import com.weltetia.app.reader.router.migrate.MigrateDBUpdateDataEvent;
import com.weltetia.app.reader.router.event.login.UserStatusChangeEvent;
import com.weltetia.app.reader.router.notebook.SyncNoteBooksLocalToServerEvent;
import com.weltetia.app.reader.tools.base.BaseApplication;
import com.weltetia.app.reader.tools.cache.CacheUtils;
import com.weltetia.app.reader.tools.event.LoginEvent2;
import com.weltetia.app.reader.tools.http.cookie.SessionCookieJar;
import com.weltetia.app.reader.tools.net.NetWorkUtils;
import com.weltetia.app.reader.tools.network.ApiUrls;
import com.weltetia.app.reader.tools.network.BaseParamRequest;
import com.weltetia.app.reader.tools.network.NetRequests;
import com.weltetia.app.reader.tools.network.RequestConfig2;
import com.weltetia.app.reader.tools.sp.SpKey;
import com.weltetia.app.reader.tools.sp.SpUtils;
import com.weltetia.app.reader.tools.util.JsonUtils;
import com.weltetia.app.reader.tools.util.StringUtil;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.Headers;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class A2LoginTask implements LoginCallback {

    @Override
    public void notifyResult(final LoginListener callback, final boolean isAutoLogin) {
        if(!WJLoginManager.getLoginHelper().hasLogin() && callback != null) {
            callback.onError("-1", "登录凭据A2不存在");
            return;
        }
        // The cookie is added only when A2 is non-empty, and before the network check, so it stays
        // in the jar even when the offline branch below returns early.
        String a2 = WJLoginManager.getLoginHelper().getA2();
        if (!TextUtils.isEmpty(a2)) {
            Cookie.Builder builder = new Cookie.Builder();
            builder.name("wskey");
            builder.value(a2);
            builder.domain("jd.com");
            SessionCookieJar.addCookie(builder.build());
        }

        // Unlike the missing-credential error above, this error passes an empty code instead of
        // "-1".
        if(!NetWorkUtils.isNetworkConnected(BaseApplication.getJDApplication())) {
            if (callback != null) {
                callback.onError("", "网络错误, 登录失败，请稍后再试！");
            }
            return;
        }

        RequestConfig2 config = new RequestConfig2();
        Map<String, String> params = new HashMap<>();
        // These values are assigned to config.headers, so the server gets sync and auto as request
        // headers, with auto as "1" for auto login and "0" otherwise.
        params.put("sync", "1");
        if (isAutoLogin) {
            params.put("auto", "1");
        } else {
            params.put("auto", "0");
        }
        config.url = ApiUrls.USER_INFO_URL;
        config.secure = false;
        config.headers = params;
        NetRequests.getWithParams(config, new BaseParamRequest() {
            @Override
            public void onSuccess(int statusCode, Headers headers, String ret) {
                if(headers != null){
                    try {
                        // The server's Date header is stored as epoch milliseconds under
                        // CURRENT_NOW_TIME, giving a server-based current time; a header that
                        // cannot be read is only logged and does not stop the login handling.
                        Date serverDate = headers.getDate("Date");
                        if(serverDate != null) {
                            long serverTime = serverDate.getTime();
                            SpUtils.putLong(BaseApplication.getJDApplication(),SpKey.CURRENT_NOW_TIME, serverTime);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                try {
                    JSONObject jsonObject = new JSONObject(ret);
                    // getInt throws when result_code is missing or not numeric, and the catch
                    // below then treats the response as a failed login.
                    int resultCode = jsonObject.getInt("result_code");
                    if(resultCode == 0) {
                        // The old pin must be read before setPin overwrites it. For a manual
                        // login, an empty old pin gives USER_FIRST_LOGIN and a non-empty one, such
                        // as a previous account, gives USER_LOGIN_CHANGE; auto login always gives
                        // USER_AUTO_LOGIN.
                        String oldPin = UserManager.getInstance().getPin();
                        UserManager.getInstance().setPin(WJLoginManager.getLoginHelper().getPin());
                        if(isAutoLogin) {
                            RequestDispatcher.dispatch(new UserStatusChangeEvent(UserStatusChangeEvent.UserStatus.USER_AUTO_LOGIN));
                        }else {
                            if(TextUtils.isEmpty(oldPin)) {
                                RequestDispatcher.dispatch(new UserStatusChangeEvent(UserStatusChangeEvent.UserStatus.USER_FIRST_LOGIN));
                            }else {
                                RequestDispatcher.dispatch(new UserStatusChangeEvent(UserStatusChangeEvent.UserStatus.USER_LOGIN_CHANGE));
                            }
                        }

                        // The full response is saved before LoginEvent2 is posted and before the
                        // team-user check below reads UserManager.
                        UserManager.getInstance().saveUserInfo(ret);
                        EventBus.getDefault().post(new LoginEvent2());
                        //获取消息条数
                        RequestDispatcher.dispatch(new GetMessageCountEvent());
                        //设置当前用户实际拥有的权益
                        RequestDispatcher.dispatch(new EnterprisePermissionsRequest());
                        // Only auto login reads team data from this response; a manual login
                        // leaves the cached team info unchanged.
                        if(isAutoLogin) {
                            PersonalCenterMainPageResultEntity entity = JsonUtils.fromJson(ret, PersonalCenterMainPageResultEntity.class);
                            saveTeamInfo(entity);
                        }

                        //上传离线数据
                        RequestDispatcher.dispatch(new UploadOfflineDataEvent());
                        // Local notebooks are synced to the server only for team users.
                        if (UserManager.getInstance().isTeamUser()) {
                            RequestDispatcher.dispatch(new SyncNoteBooksLocalToServerEvent());
                        }
                        //更新本地数据库数据
                        RequestDispatcher.dispatch(new MigrateDBUpdateDataEvent());
                        callback.onSuccess();
                    } else {
                        // A non-zero code also clears the helper's local online state, so the
                        // stored A2 is not kept as a live session. The code and the server message
                        // are sent to crash reporting as a caught exception.
                        SessionCookieJar.clearCookies();
                        WJLoginManager.getLoginHelper().clearLocalOnlineState();
                        callback.onError("", "登录失败，请稍后再试！code:" + resultCode);
                        Throwable throwable = new Throwable("LoginException code:"+resultCode + "  msg:"+jsonObject.optString("message"));
                        CrashReport.postCatchedException(throwable);
                    }
                } catch (Exception e) {
                    // This path clears only cookies, not the online state. The reported exception
                    // copies the original stack trace, so crash reports point to where parsing or
                    // handling failed.
                    SessionCookieJar.clearCookies();
                    e.printStackTrace();
                    callback.onError("", "登录失败，请稍后再试！");
                    Throwable throwable = new Throwable("LoginException_" + e.getCause());
                    throwable.setStackTrace(e.getStackTrace());
                    CrashReport.postCatchedException(throwable);
                }
            }

            @Override
            public void onFailure(int statusCode, Headers headers, Throwable throwable) {
                // A transport failure changes no cookies or login state; only the HTTP status code
                // is passed on.
                callback.onError("", "网络错误:"+statusCode+", 登录失败，请稍后再试！");
            }
        });
    }

    /**
     * Keeps one UserVersionInfo per user in the cache under the pin's hashCode followed by
     * "_teamInfoEntity", and creates a default with state 1 when nothing usable is stored. Nothing
     * is written when the response lists no teams. Otherwise the chosen team is saved, the team
     * dialog is marked as not to be shown again, and UserManager reloads its team info.
     */
    private void saveTeamInfo(PersonalCenterMainPageResultEntity entity) {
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

            // The first team is the default. For example, with teams [A, B] and a current teamId
            // of B, the loop picks B; with teamId C or an empty teamId, A stays.
            PersonalCenterUserDetailInfoEntity.TeamBean teamBean = entity.getData().getTobTeam().get(0);
            String teamId = UserManager.getInstance().getTeamId();
            if (!StringUtil.isEmpty(teamId)) {
                int length = entity.getData().getTobTeam().size();
                for (int i = 0; i < length; i++) {
                    PersonalCenterUserDetailInfoEntity.TeamBean teamBeanInner = entity.getData().getTobTeam().get(i);
                    if (teamBeanInner.getTeamId().equals(teamId)) {
                        teamBean = teamBeanInner;
                        break;
                    }
                }
            }
            userVersionInfo.setLastTeamInfoEntity(teamBean);

            userVersionInfo.setNolongerShowTeamDialog(true);
            String json = JsonUtils.toJson(userVersionInfo);
            CacheUtils.putString(UserManager.getInstance().getPin().hashCode() + "_teamInfoEntity", json);
            UserManager.getInstance().refreshTeamInfo();
        }
    }
}
