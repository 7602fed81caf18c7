package com.jd.app.reader.login;

import static com.weltetia.app.reader.router.data.DispatchAndWait.dispatch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.jd.app.reader.login.utils.A2Refresher;
import com.jd.app.reader.login.utils.WJLoginManager;
import com.weltetia.app.reader.apistub.ApiStubServer;
import com.weltetia.app.reader.data.account.UserManager;
import com.weltetia.app.reader.data.entity.user.UserVersionInfo;
import com.weltetia.app.reader.psersonalcenter.company.EnterpriseAccessActivity;
import com.weltetia.app.reader.login.R;
import com.weltetia.app.reader.router.event.login.AutoLoginEvent;
import com.weltetia.app.reader.router.event.login.ExitLoginRequest;
import com.weltetia.app.reader.router.page.ActivityLauncher;
import com.weltetia.app.reader.router.page.ActivityTag;
import com.weltetia.app.reader.tools.cache.CacheUtils;
import com.weltetia.app.reader.tools.http.cookie.SessionCookieJar;
import com.weltetia.app.reader.tools.util.JsonUtils;
import com.weltetia.app.reader.tools.util.RapidClickGuard;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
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
        SessionCookieJar.clearCookies();
        UserManager.getInstance().setPin("");
        // The click guard's last click is static and the test clock starts again in each test.
        Field last = RapidClickGuard.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, Long.MIN_VALUE / 2);
    }

    private static void waitFor(String what, Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 400; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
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
        Intent intent = Shadows.shadowOf(app).getNextStartedActivity();
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        screen.findViewById(R.id.mChangeLoginType).performClick();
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
    public void autoLoginWithoutAUserAnswersNotSignedIn() throws Exception {
        Object[] answer = dispatch(new AutoLoginEvent());
        assertEquals(-1, answer[1]);
        assertEquals("", UserManager.getInstance().getPin());
    }

    @Test
    public void signingOutClearsTheUserAndEndsTheSession() throws Exception {
        signIn();
        final String ticket = WJLoginManager.getLoginHelper().getA2();
        Object[] answer = dispatch(new ExitLoginRequest());
        assertEquals("reader_one", answer[0]);
        assertEquals("", UserManager.getInstance().getPin());
        assertFalse(WJLoginManager.getLoginHelper().hasLogin());
        waitFor("the session to end", () -> server.data().sessionUser(ticket) == null);
    }

    @Test
    public void aTicketTheServerNoLongerKnowsIsDroppedOnRefresh() throws Exception {
        signIn();
        String ticket = WJLoginManager.getLoginHelper().getA2();
        A2Refresher.refreshA22();
        Thread.sleep(200);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue("a known ticket stays", WJLoginManager.getLoginHelper().hasLogin());
        server.data().closeSession(ticket);
        A2Refresher.refreshA22();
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
}
