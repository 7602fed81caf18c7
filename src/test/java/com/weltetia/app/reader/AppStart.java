package com.weltetia.app.reader;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.common.io.ByteStreams;
import com.jd.app.reader.webview.JdWebView;
import com.jd.app.reader.webview.bridge.WebViewBridge;

import com.weltetia.app.reader.apistub.ApiStubServer;
import com.weltetia.app.reader.data.account.UserManager;
import com.weltetia.app.reader.data.database.manager.JdBookData;
import com.weltetia.app.reader.tools.http.cookie.SessionCookieJar;
import okhttp3.Cookie;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.greendao.AbstractDaoSession;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The start command (README): starts the app as a user does, from its manifest's launcher under
 * Robolectric, with the API stand-in running; prints the texts of each screen that shows and saves a
 * PNG of the last one under target/.
 */
@RunWith(AppStart.Runner.class)
public class AppStart {
    /** Robolectric's native graphics, which draw into a Bitmap, ship here for x86_64 alone. */
    static final boolean DRAWS = System.getProperty("os.arch", "").matches("amd64|x86_64");

    public static class Runner extends RobolectricTestRunner {
        static {
            if (DRAWS) System.setProperty("robolectric.graphicsMode", "NATIVE");
        }

        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }
    }

    @BeforeClass
    public static void server() throws Exception {
        ApiStubServer.shared();
    }

    @Test
    public void start() throws Exception {
        Activity screen = launch();
        File png = new File("target/start.png");
        if (DRAWS) {
            View decor = screen.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("saved " + png.getAbsolutePath());
        } else {
            System.out.println("no PNG: Robolectric's native graphics are not built for " + System.getProperty("os.arch"));
        }
    }

    private static final List<ActivityController<? extends Activity>> opened = new ArrayList<>();

    /** The screens the last launch went through, in order. */
    public static final List<Class<?>> screens = new ArrayList<>();

    /**
     * Launches the launcher activity and follows each screen it hands over to, as a user would:
     * agrees to each dialog, grants what is asked, and skips where a screen offers it. Returns the
     * last screen.
     */
    public static Activity launch() throws Exception {
        wakeEventBus();
        Application app = RuntimeEnvironment.getApplication();
        // the device's storage: the free space of the disk this runs on
        File disk = new File(".").getAbsoluteFile();
        for (File root : new File[] {Environment.getExternalStorageDirectory(), Environment.getDataDirectory(), app.getExternalFilesDir(null)}) {
            ShadowStatFs.registerStats(root, (int) (disk.getTotalSpace() / 4096), (int) (disk.getFreeSpace() / 4096), (int) (disk.getUsableSpace() / 4096));
        }
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = null;
        screens.clear();
        opened.removeIf(c -> c.get().getApplication() != app);
        for (int i = 0; intent != null && i < 5; i++) {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            opened.add(controller);
            screen = controller.get();
            screens.add(type);
            System.out.println("== " + type.getName());
            print(screen.getWindow().getDecorView());
            intent = null;
            ShadowActivity.PermissionsRequest answered = null;
            for (int t = 0; intent == null && t < 150; t++) {
                Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20);
                Dialog dialog = ShadowDialog.getLatestDialog();
                View ok = dialog != null && dialog.isShowing() ? dialog.findViewById(android.R.id.button1) : null;
                if (ok != null) {
                    System.out.println("-- dialog");
                    print(dialog.getWindow().getDecorView());
                    ok.performClick();
                }
                ShadowActivity.PermissionsRequest asked = Shadows.shadowOf(screen).getLastRequestedPermission();
                if (asked != null && asked != answered) {
                    answered = asked;
                    Shadows.shadowOf(app).grantPermissions(asked.requestedPermissions);
                    int[] granted = new int[asked.requestedPermissions.length];
                    screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
                }
                View skip = t > 50 ? find(screen.getWindow().getDecorView(), "跳过") : null;
                if (skip != null) skip.performClick();
                intent = Shadows.shadowOf(screen).getNextStartedActivity();
                if (intent != null && intent.getComponent() == null) {
                    System.out.println("-> " + intent);
                    intent = null;
                }
            }
        }
        return screen;
    }

    static void print(View root) {
        for (String text : texts(root)) System.out.println(text);
    }

    public static View find(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    /** Taps the main screen's tab and returns its store page, the web view of the channel shown, once it has loaded. */
    public static WebView storePage(Activity main, int tab) throws Exception {
        ((LinearLayout) main.findViewById(com.weltetia.app.reader.main.R.id.main_tab_bar)).getChildAt(tab).performClick();
        WebView page = null;
        for (int i = 0; i < 200 && (page == null || Shadows.shadowOf(page).getLastLoadedUrl() == null); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            page = find(main.getWindow().getDecorView(), JdWebView.class);
        }
        return page;
    }

    /** The page's HTML as the server gave it. */
    public static String html(WebView page) throws Exception {
        return new String(ByteStreams.toByteArray(new URL(Shadows.shadowOf(page).getLastLoadedUrl()).openStream()), StandardCharsets.UTF_8);
    }

    /** Hands the page's bridge what its script hands it on a tap (goToAppPage's JSON). */
    public static void tap(WebView page, String message) {
        ((WebViewBridge) Shadows.shadowOf(page).getJavascriptInterface(WebViewBridge.interfaceNameString)).goToAppPage(message);
    }

    /** Taps the first book on the store page of the main screen's tab and opens the screen it asks for. */
    public static Activity openFromStore(Activity main, int tab) throws Exception {
        WebView page = storePage(main, tab);
        String html = html(page);
        // The page's book tap calls openBook(id), which hands {pageType: bookDetail} to the bridge.
        Matcher book = Pattern.compile("openBook\\((\\d+)\\)\"").matcher(html);
        if (!book.find()) throw new AssertionError(html);
        tap(page, "{\"pageType\":\"bookDetail\",\"parameter\":{\"ebookId\":" + book.group(1) + "}}");
        Intent intent = next(main);
        Activity screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        for (int i = 0; i < 40; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        return screen;
    }

    /** The next screen the activity asks for. */
    public static Intent next(Activity from) throws Exception {
        Intent intent = null;
        for (int i = 0; i < 200 && intent == null; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
            intent = Shadows.shadowOf(from).getNextStartedActivity();
        }
        if (intent == null) throw new AssertionError("nothing opened from " + from);
        return intent;
    }

    public static <V extends View> V find(View view, Class<V> type) {
        if (type.isInstance(view) && view.isShown()) return type.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            V found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * Taps the main screen's tab at index (negative: counted from the end) and lets its page load.
     * The personal tab wobbles its message icon over and over while there are new messages; with
     * vsync paused, animation frames come only as the test's clock moves, so idling comes to an end.
     */
    public static void tapTab(Activity main, int index) throws InterruptedException {
        ShadowChoreographer.setPaused(true);
        ViewGroup bar = main.findViewById(com.weltetia.app.reader.main.R.id.main_tab_bar);
        bar.getChildAt(index < 0 ? bar.getChildCount() + index : index).performClick();
        for (int i = 0; i < 20; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /**
     * Closes the screens this test's launches opened, as leaving the app does, so that their fragments
     * let go of the app's event bus (a static one, which outlives the test).
     */
    public static void close() {
        opened.removeIf(c -> c.get().getApplication() != RuntimeEnvironment.getApplication());
        for (ActivityController<? extends Activity> controller : opened) {
            controller.pause().stop().destroy();
        }
        opened.clear();
    }

    /**
     * As after a restart: the process-wide book database session opens this test's file again, under
     * the lock the app opens it with, so that work still running for the last test's app (its network
     * replies) can't open it on that app's file in between.
     */
    public static void reopenBookDatabase() throws Exception {
        wakeEventBus();
        Class<?> holder = Class.forName("com.weltetia.app.reader.data.database.manager.BookSessionHolder");
        Field session = holder.getDeclaredField("session");
        session.setAccessible(true);
        synchronized (holder) {
            if (session.get(null) != null) {
                ((AbstractDaoSession) session.get(null)).getDatabase().close();
                session.set(null, null);
            }
            new JdBookData(RuntimeEnvironment.getApplication());
        }
    }

    /**
     * As in a new process, the event bus hands events from other threads to the main thread. It is a
     * static one, which outlives the test, while Robolectric empties the main thread's queue between
     * tests: a message its handler had there when the last test ended is gone, and the handler, which
     * sends one only while it has none pending, would never run again. It gets a message anew (one
     * that finds nothing to hand on does nothing).
     */
    private static void wakeEventBus() throws Exception {
        Field poster = EventBus.class.getDeclaredField("mainThreadPoster");
        poster.setAccessible(true);
        Handler handler = (Handler) poster.get(EventBus.getDefault());
        handler.sendMessage(handler.obtainMessage());
    }

    /** Signs the user in as the app keeps a session: the stand-in's session cookie and the user's pin. Returns the session. */
    public static String signIn(ApiStubServer server, String pin) {
        String session = server.openSession(pin);
        SessionCookieJar.clearCookies();
        SessionCookieJar.addCookie(new Cookie.Builder().name("wskey").value(session).domain("reader.example").build());
        UserManager.getInstance().setPin(pin);
        return session;
    }

    /**
     * Taps the view as a finger does: brings it onto the screen (as a finger scrolls), then a touch down
     * and up at its centre, handed to its window's root, which finds what lies under the finger, and lets
     * time pass as a finger's lift does (a pending layout holds a click back till the next frame, a list's
     * item click comes once its pressed state has shown). A view with no width or height has no centre a
     * finger can meet: that fails here.
     */
    public static void touch(View view) throws InterruptedException {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        org.junit.Assert.assertTrue(view + " has no size: " + view.getWidth() + "x" + view.getHeight(), view.getWidth() > 0 && view.getHeight() > 0);
        view.requestRectangleOnScreen(new android.graphics.Rect(0, 0, view.getWidth(), view.getHeight()), true);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 60, MotionEvent.ACTION_UP, x, y, 0));
        for (int i = 0; i < 5; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }
}
