package com.jd.app.reader.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.jd.app.reader.tob.group.JdWebViewAchievementActivity;
import com.jd.app.reader.webview.bridge.WebViewBridge;
import com.weltetia.app.reader.apistub.ApiStubServer;
import com.weltetia.app.reader.router.page.ActivityLauncher;
import com.weltetia.app.reader.router.page.ActivityTag;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/** The web screen and its page bridge: a page's call opens the app screen it names. */
@RunWith(RobolectricTestRunner.class)
public class WebPageTest {
    private static ApiStubServer server;
    private Application app;
    private JdWebViewActivity screen;
    private WebViewBridge bridge;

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
        Intent intent = Shadows.shadowOf(app).getNextStartedActivity();
        screen = Robolectric.buildActivity(JdWebViewActivity.class, intent).setup().get();
        bridge = (WebViewBridge) Shadows.shadowOf(screen.webView).getJavascriptInterface(WebViewBridge.interfaceNameString);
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

    @Test
    public void anAchievementCallOpensTheImmersiveAchievementPage() {
        String url = server.baseUrl() + "/h5/tob/p_achievements_list?encpin=x";
        Intent next = pageCalls("{\"pageType\":\"achievement\",\"parameter\":{\"url\":\"" + url + "\",\"navBarType\":2}}");
        assertEquals(JdWebViewAchievementActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(url, next.getStringExtra("url"));
        assertTrue(next.getBooleanExtra("isImmersionMode", false));
    }

    @Test
    public void aToastCallShowsItsMessage() {
        pageCalls("{\"pageType\":\"toast\",\"parameter\":{\"message\":\"已领取\"}}");
        assertEquals("已领取", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCallWithoutItsParameterOrOfAnUnknownTypeOpensNothing() {
        assertNull(pageCalls("{\"pageType\":\"bookDetail\"}"));
        assertNull(pageCalls("{\"pageType\":\"noSuchPage\",\"parameter\":{}}"));
        assertNull(pageCalls("not json"));
    }
}
