package com.jd.app.reader.login;

import static com.weltetia.app.reader.router.data.DispatchAndWait.dispatch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.jd.app.reader.login.utils.A2Refresher;
import com.jd.app.reader.login.utils.WJLoginManager;
import com.weltetia.app.reader.AppStart;
import com.weltetia.app.reader.apistub.ApiStubServer;
import com.weltetia.app.reader.data.account.UserManager;
import com.weltetia.app.reader.data.entity.user.UserVersionInfo;
import com.weltetia.app.reader.psersonalcenter.company.EnterpriseAccessActivity;
import com.weltetia.app.reader.psersonalcenter.setting.SettingActivity;
import com.weltetia.app.reader.login.R;
import com.weltetia.app.reader.router.event.login.AutoLoginEvent;
import com.weltetia.app.reader.router.event.login.ExitLoginRequest;
import com.weltetia.app.reader.router.page.ActivityLauncher;
import com.weltetia.app.reader.router.page.ActivityTag;
import com.weltetia.app.reader.router.event.scanner.GenerateQRCodeEvent;
import com.weltetia.app.reader.scanner.camera.ScanCamera;
import com.weltetia.app.reader.scanner.ui.ScannerCodeActivity;
import com.weltetia.app.reader.tools.cache.CacheUtils;
import com.weltetia.app.reader.tools.http.cookie.SessionCookieJar;
import com.weltetia.app.reader.tools.util.JsonUtils;
import com.weltetia.app.reader.tools.util.RapidClickGuard;
import com.weltetia.app.reader.tools.event.LogoutEvent;
import com.weltetia.app.reader.tools.util.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

/** Sign-in, auto-login, sign-out and the ticket rules, through the app's screens and events against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private static ApiStubServer server;
    private Application app;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ApiStubServer.shared();
    }

    @Before
    public void signedOut() throws Exception {
        app = RuntimeEnvironment.getApplication();
        WJLoginManager.getLoginHelper().clearLocalOnlineState();
        UserManager.getInstance().logout();
        // The click guard's last click and the toast's last message are static: they outlive a test.
        Field last = RapidClickGuard.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, Long.MIN_VALUE / 2);
        Field toast = ToastUtils.class.getDeclaredField("lastMessage");
        toast.setAccessible(true);
        toast.set(null, null);
    }

    @After
    public void closeScreens() {
        AppStart.close();
    }

    private static void waitFor(String what, Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 400; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            if (done.call()) {
                return;
            }
            Thread.sleep(25);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /** Opens the login screen as the app does, fills the account form and taps its login button. */
    private LoginActivity signInOnScreen(String account, String password) {
        ActivityLauncher.startActivity(app, ActivityTag.JD_LOGIN_ACTIVITY);
        return submit(accountForm(), account, password);
    }

    /** The login screen just asked for, switched to its account form. */
    private LoginActivity accountForm() {
        Intent intent = Shadows.shadowOf(app).getNextStartedActivity();
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        screen.findViewById(R.id.mChangeLoginType).performClick();
        return screen;
    }

    private static LoginActivity submit(LoginActivity screen, String account, String password) {
        ((EditText) screen.findViewById(R.id.mAccountInput)).setText(account);
        ((EditText) screen.findViewById(R.id.mPasswordInput)).setText(password);
        screen.findViewById(R.id.account_login_loginBtn).performClick();
        return screen;
    }

    private void signIn() throws Exception {
        LoginActivity screen = signInOnScreen("reader_one", "reader123");
        waitFor("sign-in", screen::isFinishing);
    }

    @Test
    public void signingInKeepsTheUserAndClosesTheScreen() throws Exception {
        LoginActivity screen = signInOnScreen("reader_one", "reader123");
        waitFor("sign-in", screen::isFinishing);
        assertEquals("reader_one", UserManager.getInstance().getPin());
        assertEquals("读者一号", UserManager.getInstance().getUserDetail().getNickname());
        assertTrue(WJLoginManager.getLoginHelper().hasLogin());
    }

    /**
     * From the personal tab of the main screen: a wrong password is refused, the test user signs in
     * and the tab shows the name; after a restart auto-login keeps the user; settings sign out.
     */
    @Test
    public void fromThePersonalTabSignInStaysAfterARestartUntilSignOut() throws Exception {
        Activity main = AppStart.launch();
        AppStart.tapTab(main, -1);
        main.findViewById(com.weltetia.app.reader.psersonalcenter.R.id.scanCodeToolsBar).performClick();
        assertEquals("the scanner, which reads the sign-in code's key", ScannerCodeActivity.class.getName(),
                Shadows.shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(com.weltetia.app.reader.psersonalcenter.R.id.personalcenter_click_to_login_txt).performClick();
        LoginActivity screen = submit(accountForm(), "reader_one", "wrong");
        waitFor("the error", () -> "账号或密码不正确".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", UserManager.getInstance().getPin());
        assertTrue(shows(main, "点击登录"));
        Thread.sleep(600); // the login button ignores a tap within half a second of the last
        submit(screen, "reader_one", "reader123");
        waitFor("the user's name on the tab", () -> screen.isFinishing() && shows(main, "读者一号"));

        // A restart: the session cookie lives in memory only, the SDK keeps its ticket.
        SessionCookieJar.clearCookies();
        Activity again = AppStart.launch();
        AppStart.tapTab(again, -1);
        assertTrue(UserManager.getInstance().hasValidToken());
        assertTrue(shows(again, "读者一号"));

        again.findViewById(com.weltetia.app.reader.psersonalcenter.R.id.personalcenter_my_settings_layout).performClick();
        Activity settings = Robolectric.buildActivity(SettingActivity.class, Shadows.shadowOf(again).getNextStartedActivity()).setup().get();
        settings.findViewById(com.weltetia.app.reader.psersonalcenter.R.id.mLoginBtn).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.weltetia.app.reader.res.R.id.confirm).performClick();
        waitFor("the tab to show no user", () -> shows(again, "点击登录") && !shows(again, "读者一号"));
        assertEquals("", UserManager.getInstance().getPin());
        assertTrue(settings.isFinishing());
    }

    /**
     * A signed-in user scans a sign-in code from the personal tab. The stand-in refuses every code:
     * the screen shows the refusal, its confirm (now the rescan prompt) just closes the screen;
     * cancel sends the cancel and closes the screen.
     */
    @Test
    public void aScannedSignInCodeIsConfirmedOrCancelledOnItsScreen() throws Exception {
        signIn();
        Activity main = AppStart.launch();
        AppStart.tapTab(main, -1);
        AppStart.touch(main.findViewById(com.weltetia.app.reader.psersonalcenter.R.id.scanCodeToolsBar));
        Intent scan = Shadows.shadowOf(main).getNextStartedActivity();
        ScanCamera.show((Bitmap) dispatch(new GenerateQRCodeEvent("https://qr.m.jd.com/p?k=key42", false))[0]);
        Intent login;
        try {
            login = AppStart.next(Robolectric.buildActivity(ScannerCodeActivity.class, scan).setup().get());
        } finally {
            ScanCamera.show(null);
        }
        assertEquals("key42", login.getStringExtra("key"));
        LoginScanCodeActivity screen = Robolectric.buildActivity(LoginScanCodeActivity.class, login).setup().get();
        TextView action = screen.findViewById(R.id.login_scan_code_text);
        waitFor("the refused scan", () -> "重新扫描".contentEquals(action.getText()));
        assertTrue(shows(screen, "二维码错误，请重新扫描"));
        AppStart.touch(action);
        assertNull(Shadows.shadowOf(screen).getNextStartedActivity());
        assertTrue(screen.isFinishing());

        LoginScanCodeActivity again = Robolectric.buildActivity(LoginScanCodeActivity.class, login).setup().get();
        waitFor("the refused scan", () -> shows(again, "重新扫描"));
        AppStart.touch(((ViewGroup) again.findViewById(R.id.login_scan_code_tip).getParent()).getChildAt(2));
        assertTrue(again.isFinishing());
    }

    private static boolean shows(Activity screen, String text) {
        return AppStart.texts(screen.getWindow().getDecorView()).contains(text);
    }

    @Test
    public void aWrongPasswordShowsTheErrorAndKeepsNoUser() throws Exception {
        LoginActivity screen = signInOnScreen("reader_one", "wrong");
        waitFor("the error", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("账号或密码不正确", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        assertFalse(WJLoginManager.getLoginHelper().hasLogin());
        assertEquals("", UserManager.getInstance().getPin());
    }

    @Test
    public void anEmptyPasswordSendsNothing() throws Exception {
        LoginActivity screen = signInOnScreen("reader_one", "");
        Thread.sleep(200);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        assertFalse(WJLoginManager.getLoginHelper().hasLogin());
    }

    @Test
    public void autoLoginAtStartSignsTheKeptUserInAgain() throws Exception {
        signIn();
        // A restart: the session cookie and the user in memory are gone, the SDK's ticket is kept.
        SessionCookieJar.clearCookies();
        UserManager.getInstance().setPin("");
        Object[] answer = dispatch(new AutoLoginEvent());
        assertNull(answer[1]);
        assertEquals("reader_one", UserManager.getInstance().getPin());
        assertTrue(UserManager.getInstance().hasValidToken());
    }

    @Test
    public void autoLoginWithoutANetworkAnswersAFailure() throws Exception {
        signIn();
        Shadows.shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
        assertEquals(-1, dispatch(new AutoLoginEvent())[1]);
    }

    @Test
    public void autoLoginWithoutAUserAnswersNotSignedIn() throws Exception {
        Object[] answer = dispatch(new AutoLoginEvent());
        assertEquals(-1, answer[1]);
        assertEquals("", UserManager.getInstance().getPin());
    }

    @Test
    public void signingOutClearsTheUserAndEndsTheSession() throws Exception {
        signIn();
        final String ticket = WJLoginManager.getLoginHelper().getA2();
        SignOutListener shelf = new SignOutListener();
        EventBus.getDefault().register(shelf);
        Object[] answer = dispatch(new ExitLoginRequest());
        EventBus.getDefault().unregister(shelf);
        assertEquals("reader_one", answer[0]);
        assertTrue("the shelf's LogoutEvent", shelf.heard);
        assertEquals("", UserManager.getInstance().getPin());
        assertFalse(WJLoginManager.getLoginHelper().hasLogin());
        waitFor("the session to end", () -> server.data().sessionUser(ticket) == null);
    }

    @Test
    public void aTicketTheServerNoLongerKnowsIsDroppedOnRefresh() throws Exception {
        signIn();
        String ticket = WJLoginManager.getLoginHelper().getA2();
        A2Refresher.refreshA2();
        Thread.sleep(200);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue("a known ticket stays", WJLoginManager.getLoginHelper().hasLogin());
        server.data().closeSession(ticket);
        A2Refresher.refreshA2();
        waitFor("the ticket to be dropped", () -> !WJLoginManager.getLoginHelper().hasLogin());
    }

    @Test
    public void afterBeingForcedOfflineReloginAsksForTheLoginScreen() throws Exception {
        signIn();
        server.data().closeSession(WJLoginManager.getLoginHelper().getA2());
        PassiveOfflineNotificationActivity notice = Robolectric.buildActivity(PassiveOfflineNotificationActivity.class).setup().get();
        notice.findViewById(R.id.mReloginBtn).performClick();
        waitFor("the notice to close", notice::isFinishing);
        Intent next = Shadows.shadowOf(notice).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    /** Waits for the sign-out as the shelf does (LogoutEvent). */
    public static class SignOutListener {
        volatile boolean heard;

        @Subscribe
        public void onEvent(LogoutEvent event) {
            heard = true;
        }
    }
}
