package com.jd.app.reader.bookstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jd.android.arouter.facade.enums.RouteType;
import com.jd.android.arouter.facade.model.RouteMeta;
import com.jd.android.arouter.facade.template.IRouteGroup;
import com.jd.app.reader.webview.InnerWebView;
import com.jd.app.reader.webview.bridge.WebViewBridge;
import com.weltetia.app.reader.apistub.ApiStubServer;
import com.weltetia.app.reader.bookdetail.BookDetailActivity;
import com.weltetia.app.reader.store.R;
import com.weltetia.app.reader.main.action.BSGetChannelDataAction;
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

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import android.content.Intent;

import app.router.android.core.launcher.RouterManager;

@RunWith(RobolectricTestRunner.class)
public class BookStoreTest {
    private Application app;

    /**
     * The two routes of the main and book detail tables that the store uses, while those tables
     * are still out of the build (they register the same entries).
     */
    public static class OutOfBuildRoutes implements IRouteGroup {
        @Override
        public void loadInto(Map<String, RouteMeta> atlas) {
            atlas.put("/main/BSGetChannelDataEvent", RouteMeta.build(RouteType.PROVIDER, BSGetChannelDataAction.class, "/main/bsgetchanneldataevent", "main", null, -1, Integer.MIN_VALUE));
            atlas.put("/bookdetail/BookDetailActivity", RouteMeta.build(RouteType.ACTIVITY, BookDetailActivity.class, "/bookdetail/bookdetailactivity", "bookdetail", null, -1, Integer.MIN_VALUE));
        }
    }

    @BeforeClass
    public static void startServer() throws Exception {
        ApiStubServer.shared();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        RouterManager.register(app, Collections.singleton(OutOfBuildRoutes.class));
    }

    private <T extends Activity> T open(Class<T> type, ActivityTag tag) {
        ActivityLauncher.startActivity(app, tag);
        return Robolectric.buildActivity(type, Shadows.shadowOf(app).getNextStartedActivity()).setup().get();
    }

    private void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            Thread.sleep(25);
        }
        assertTrue(condition.call());
    }

    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) return out;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    /** The store tab lists the user's channels; a channel page shows its books, and a tap opens a book's detail. */
    @Test
    public void storeShowsTheChannelsAndAChannelPageOpensABooksDetail() throws Exception {
        BookStoreActivity screen = open(BookStoreActivity.class, ActivityTag.JD_BOOKSTORE_ACTIVITY);
        View root = screen.getWindow().getDecorView();
        waitFor(() -> texts(root).containsAll(java.util.Arrays.asList("精选", "出版", "网文", "漫画", "免费")));
        waitFor(() -> root.findViewById(R.id.mJdWebView) != null && Shadows.shadowOf((InnerWebView) root.findViewById(R.id.mJdWebView)).getLastLoadedUrl() != null);
        InnerWebView page = root.findViewById(R.id.mJdWebView);
        String url = Shadows.shadowOf(page).getLastLoadedUrl();
        assertTrue(url, url.contains("cid=100"));
        String html;
        try (InputStream in = new URL(url).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        assertTrue(html.contains("山间小径") && html.contains("阳台园艺手册") && !html.contains("星河旅人"));
        Matcher tap = Pattern.compile("openBook\\((\\d+)\\)").matcher(html);
        assertTrue(tap.find());
        // What the page's script hands the bridge on a tap.
        ((WebViewBridge) Shadows.shadowOf(page).getJavascriptInterface(WebViewBridge.interfaceNameString))
                .goToAppPage("{\"pageType\":\"bookDetail\",\"parameter\":{\"ebookId\":" + tap.group(1) + "}}");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Intent detail = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(BookDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(Long.parseLong(tap.group(1)), detail.getLongExtra("ebookId", 0));
    }
}
