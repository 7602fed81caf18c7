package com.jd.app.reader.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.jd.app.reader.tob.CommunityTest;
import com.jd.app.reader.tob.R;
import com.jd.app.reader.tob.group.JdWebViewAchievementActivity;
import com.jd.app.reader.webview.bridge.WebViewBridge;
import com.weltetia.app.reader.AppStart;
import com.weltetia.app.reader.apistub.ApiStubServer;
import com.weltetia.app.reader.data.account.UserManager;
import com.weltetia.app.reader.main.ui.JdMainActivity;
import com.weltetia.app.reader.router.page.ActivityLauncher;
import com.weltetia.app.reader.router.page.ActivityTag;
import com.weltetia.app.reader.tools.network.ApiUrls;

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

/** The web screen and its page bridge: a page's call opens the app screen it names. */
@RunWith(RobolectricTestRunner.class)
public class WebPageTest {
    private static ApiStubServer server;
    private Application app;
    private JdWebViewActivity screen;
    private WebViewBridge bridge;
    private Intent next;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ApiStubServer.shared();
    }

    /** Opens the team's reading page the way the app opens web pages, by the web route. */
    @Before
    public void openPage() {
        app = RuntimeEnvironment.getApplication();
        Bundle extras = new Bundle();
        extras.putString("url", server.baseUrl() + "/h5/tob/p_team_experience");
        ActivityLauncher.startActivity(app, ActivityTag.JD_WEBVIEW_ACTIVITY, extras);
        open(Shadows.shadowOf(app).getNextStartedActivity());
    }

    private void open(Intent intent) {
        screen = Robolectric.buildActivity(JdWebViewActivity.class, intent).setup().get();
        bridge = (WebViewBridge) Shadows.shadowOf(screen.webView).getJavascriptInterface(WebViewBridge.interfaceNameString);
    }

    /** Back to a personal account, which the next tests expect. */
    @After
    public void personal() {
        UserManager.getInstance().setSoftwareVersion(0);
    }

    /** What the page's script does: hand the bridge a JSON call. */
    private Intent pageCalls(String json) {
        bridge.goToAppPage(json);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return Shadows.shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void aPagesCallOpensTheWebPageItNames() {
        assertTrue(Shadows.shadowOf(screen.webView).getLastLoadedUrl().startsWith(server.baseUrl() + "/h5/tob/p_team_experience"));
        String url = server.baseUrl() + "/h5/tob/p_team_experience_new";
        Intent next = pageCalls("{\"pageType\":\"openBrowser\",\"parameter\":{\"url\":\"" + url + "\",\"toolBarState\":1}}");
        assertEquals(JdWebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(url, next.getStringExtra("url"));
        assertEquals(1, next.getIntExtra("toolBarState", 0));
    }

    /** From the app's start: the store tab's team icon opens the team's reading page, whose row opens an achievement page. */
    @Test
    public void anAchievementCallOnTheTeamPageTheStoreOpensOpensTheImmersiveAchievementPage() throws Exception {
        JdMainActivity main = CommunityTest.teamMemberAtStart();
        CommunityTest.tab(main, "书城").performClick();
        View icon = main.getSupportFragmentManager().findFragmentByTag("/bookstore/BookStoreFragment").getView().findViewById(R.id.mTeamIcon);
        CommunityTest.waitFor("the team icon", icon::isShown);
        icon.performClick();
        CommunityTest.waitFor("the team page", () -> (next = Shadows.shadowOf(main).getNextStartedActivity()) != null);
        open(next);
        assertTrue(Shadows.shadowOf(screen.webView).getLastLoadedUrl().startsWith(ApiUrls.teamExperienceUrl));
        // What a row of that page does (the stand-in's openAchievement).
        String url = server.baseUrl() + "/h5/tob/p_achievements_list?encpin=x";
        Intent achievement = pageCalls("{\"pageType\":\"achievement\",\"parameter\":{\"url\":\"" + url + "\",\"navBarType\":2}}");
        assertEquals(JdWebViewAchievementActivity.class.getName(), achievement.getComponent().getClassName());
        assertEquals(url, achievement.getStringExtra("url"));
        assertTrue(achievement.getBooleanExtra("isImmersionMode", false));
    }

    @Test
    public void aToastCallShowsItsMessage() {
        pageCalls("{\"pageType\":\"toast\",\"parameter\":{\"message\":\"已领取\"}}");
        assertEquals("已领取", ShadowToast.getTextOfLatestToast());
        // With notifications off, a page's reminder asks for them.
        Shadows.shadowOf(app.getSystemService(android.app.NotificationManager.class)).setNotificationsEnabled(false);
        pageCalls("{\"pageType\":\"setRemind\"}");
        assertTrue(AppStart.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("需要开启系统通知权限"));
    }

    @Test
    public void aCallWithoutItsParameterOrOfAnUnknownTypeOpensNothing() {
        assertNull(pageCalls("{\"pageType\":\"bookDetail\"}"));
        assertNull(pageCalls("{\"pageType\":\"noSuchPage\",\"parameter\":{}}"));
        assertNull(pageCalls("not json"));
    }
}
