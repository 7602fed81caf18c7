/*
 * Logs the user out, but only with a network connection; without one it shows a throttled
 * network-error toast and stops. The pin is read before any cleanup because the session is cleared
 * part way through, and the pin is still needed for the per-user bookstore cache key and as the
 * success payload. The helper steps run in a fixed order: server logout sync and login-helper exit
 * for non-team users, cache and session clearing, sign-out events, the first-login flag, cookie
 * clearing, push unregistration and a toast.
 */
package com.jd.app.reader.login.action;

import android.text.TextUtils;

import com.jd.app.reader.login.event.LogoutSyncRequest;
import com.jd.app.reader.login.utils.WJLoginManager;
import com.jd.app.reader.push.PushManager;
import com.weltetia.app.reader.data.account.UserManager;
import com.weltetia.app.reader.login.R;
import com.weltetia.app.reader.router.data.BaseDataAction;
import com.weltetia.app.reader.router.data.RequestDispatcher;
import com.weltetia.app.reader.router.event.login.ExitLoginRequest;
import com.weltetia.app.reader.router.event.login.UserStatusChangeEvent;
import com.weltetia.app.reader.tools.base.BaseApplication;
import com.weltetia.app.reader.tools.cache.CacheUtils;
import com.weltetia.app.reader.tools.event.ExitLoginEvent;
import com.weltetia.app.reader.tools.event.LoginStateChangedEvent;
import com.weltetia.app.reader.tools.http.cookie.SessionCookieJar;
import com.weltetia.app.reader.tools.net.NetWorkUtils;
import com.weltetia.app.reader.tools.sp.SpKey;
import com.weltetia.app.reader.tools.sp.SpUtils;
import com.weltetia.app.reader.tools.util.ToastUtils;

import org.greenrobot.eventbus.EventBus;

public class ExitLoginAction extends BaseDataAction<ExitLoginRequest> {

    @Override
    public void doAction(ExitLoginRequest request) {
        if (!NetWorkUtils.isNetworkConnected(app)) {
            ToastUtils.showToastThrottled(BaseApplication.getJDApplication(), app.getString(R.string.network_connect_error));
            return;
        }
        String pin = UserManager.getInstance().getPin();
        // These two steps read isTeamUser before logout() runs, so they see the account as it was
        // before sign-out.
        postLoginStateIfLoggedOut();
        exitLoginUtils();
        clearBookstoreChannel(pin);
        clearUserSession();
        postUserSignOut();
        markFirstLoginState();
        clearHttpCookies();
        unregisterPush();
        showLogoutToast();
        // The pin read before logout is handed back as the result.
        onRouterSuccess(request.getCallBack(), pin);
    }

    private void postLoginStateIfLoggedOut() {
        if (!UserManager.getInstance().isTeamUser()) {
            //主动请求同步登录状态
            RequestDispatcher.dispatch(new LogoutSyncRequest());
        }
    }

    private void exitLoginUtils() {
        if (!UserManager.getInstance().isTeamUser()) {
            WJLoginManager.getLoginHelper().exitLogin();
        }
    }

    private void clearBookstoreChannel(String pin) {
        // An empty pin gives no key to clear; otherwise the channel entry keyed by the pin's hash
        // is overwritten with an empty string.
        if (!TextUtils.isEmpty(pin)) {
            CacheUtils.put("bookstore_channel_" + pin.hashCode(), "");
        }
    }

    private void clearUserSession() {
        UserManager.getInstance().logout();
    }

    private void postUserSignOut() {
        // ExitLoginEvent goes to EventBus subscribers, and the sign-out status goes to router
        // handlers.
        EventBus.getDefault().post(new ExitLoginEvent());
        RequestDispatcher.dispatch(new UserStatusChangeEvent(UserStatusChangeEvent.UserStatus.USER_SIGN_OUT));
    }

    private void markFirstLoginState() {
        // This runs after logout(), so the branch depends on what isLoggedIn reports once the
        // session is cleared; the else branch resets the software version to 0 and posts a
        // non-sticky LoginStateChangedEvent.
        if (UserManager.getInstance().isLoggedIn()) {
            SpUtils.put(BaseApplication.getJDApplication(), SpKey.IS_FIRST_LOGIN, true);
        } else {
            UserManager.getInstance().setSoftwareVersion(0);
            EventBus.getDefault().post(new LoginStateChangedEvent());
        }
    }

    private void clearHttpCookies() {
        // Stored cookies are cleared only if isLoggedIn still reports true at this point.
        if (UserManager.getInstance().isLoggedIn()) {
            SessionCookieJar.clearStore();
        }
    }

    private void unregisterPush() {
        PushManager.unregister(app);
    }

    private void showLogoutToast() {
        if (UserManager.getInstance().isLoggedIn()) {
            ToastUtils.showToastThrottled(BaseApplication.getJDApplication(), "退出成功");
        } else {
            ToastUtils.showToastThrottled(BaseApplication.getJDApplication(), "退出成功");
        }
    }
}
