package com.weltetia.app.reader.tools.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.google.gson.JsonObject;
import com.weltetia.app.reader.AppStart;
import com.weltetia.app.reader.apistub.ApiStubServer;
import com.weltetia.app.reader.appupdate.AppUpdateDialog;
import com.weltetia.app.reader.data.account.UserManager;
import com.weltetia.app.reader.data.database.dao.book.JDBook;
import com.weltetia.app.reader.data.database.dao.plugin.JDPluginModel;
import com.weltetia.app.reader.data.database.manager.JdBookData;
import com.weltetia.app.reader.data.database.manager.JdPluginModelData;
import com.weltetia.app.reader.data.entity.appupdate.AppUpdateInfoEntity;
import com.weltetia.app.reader.data.entity.bookstore.BSChannelEntity;
import com.weltetia.app.reader.data.entity.main.PromoteWindowEntity;
import com.weltetia.app.reader.data.entity.user.PersonalCenterUserDetailInfoEntity;
import com.weltetia.app.reader.logo.action.GetSplashImageAction;
import com.weltetia.app.reader.logo.entity.SplashImageEntity;
import com.weltetia.app.reader.logo.request.SplashAdRequest;
import com.weltetia.app.reader.main.action.BSGetChannelDataAction;
import com.weltetia.app.reader.main.action.CheckAppVersionUpdateAction;
import com.weltetia.app.reader.main.action.GetPluginModelAction;
import com.weltetia.app.reader.main.action.GetPromoteWindowDataAction;
import com.weltetia.app.reader.main.action.GetServerTimeDataAction;
import com.weltetia.app.reader.psersonalcenter.R;
import com.weltetia.app.reader.psersonalcenter.action.PersonalCenterGetUserInfoAction;
import com.weltetia.app.reader.psersonalcenter.activity.PersonalCenterAppAboutActivity;
import com.weltetia.app.reader.psersonalcenter.request.UserInfoEvent;
import com.weltetia.app.reader.router.book.GetChannelDataEvent;
import com.weltetia.app.reader.router.book.GetPluginModelEvent;
import com.weltetia.app.reader.router.book.GetPromoteWindowDataEvent;
import com.weltetia.app.reader.router.book.GetServerTimeEvent;
import com.weltetia.app.reader.router.data.BaseDataAction;
import com.weltetia.app.reader.router.data.BaseRouterCallback;
import com.weltetia.app.reader.router.data.DataRequest;
import com.weltetia.app.reader.router.request.appupdate.CheckAppVersionUpdateEvent;
import com.weltetia.app.reader.tools.http.cookie.SessionCookieJar;
import com.weltetia.app.reader.tools.sp.SpKey;
import com.weltetia.app.reader.tools.sp.SpUtils;
import com.weltetia.app.reader.tools.util.PathManager;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Cookie;

/**
 * What the splash and main screen ask the server at start, through the app's own actions and
 * NetRequests against the API stand-in, then the failures the actions handle.
 */
@RunWith(RobolectricTestRunner.class)
public class StartEndpointsTest {
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();
    private static ApiStubServer server;
    private Application app;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ApiStubServer.shared();
    }

    @Before
    public void signedOut() {
        app = RuntimeEnvironment.getApplication();
        SessionCookieJar.clearCookies();
        UserManager.getInstance().setPin("");
    }

    @Test
    public void serverTimeAndSwitchesStored() throws Exception {
        long before = System.currentTimeMillis();
        SpUtils.putBoolean(app, SpKey.SHOW_AUDIO, false);
        run(new GetServerTimeDataAction(), new GetServerTimeEvent(), false);
        // the switch is the action's last write
        for (int i = 0; i < 100 && !SpUtils.getBoolean(app, SpKey.SHOW_AUDIO, false); i++) {
            idle();
        }
        assertTrue(SpUtils.getLong(app, SpKey.CURRENT_SERVER_TIME, 0) >= before);
        assertTrue(SpUtils.getBoolean(app, SpKey.SHOW_AUDIO, false));
    }

    /** This build (versionCode 1) is the newest the server has: no update, and no package downloaded. */
    @Test
    public void versionCheck() throws Exception {
        AppUpdateInfoEntity update = (AppUpdateInfoEntity) run(new CheckAppVersionUpdateAction(), new CheckAppVersionUpdateEvent(), true)[0];
        assertEquals("1.0.0", update.getData().getVersionNo());
        assertFalse(update.getData().isLaster());
        assertFalse(update.getData().isLocalApkExist());
        assertTrue(update.getData().getUrl().startsWith(server.baseUrl()));
    }

    /**
     * A newer version on the server: the about page's 检查更新 offers it, 立即更新 downloads the
     * package, whose md5 checks, and its notification hands it to the installer.
     */
    @Test
    public void aNewerVersionIsDownloadedCheckedAndHandedToTheInstaller() throws Exception {
        // Each test has a new app: the process-wide download client and file folders are made again with it.
        for (java.lang.reflect.Field kept : new java.lang.reflect.Field[] {DownloadClient.class.getDeclaredField("instance"),
                PathManager.class.getDeclaredField("filesDir"), PathManager.class.getDeclaredField("cacheDir")}) {
            kept.setAccessible(true);
            kept.set(null, null);
        }
        PathManager.initPaths(app);
        AppStart.launch();
        JsonObject latest = server.data().object("appVersion");
        latest.addProperty("versionCode", 99);
        try {
            PersonalCenterAppAboutActivity about = Robolectric.buildActivity(PersonalCenterAppAboutActivity.class).setup().get();
            AppStart.touch(about.findViewById(R.id.mCheckUpdateLayout));
            Dialog offer = null;
            for (int i = 0; i < 100 && !(offer instanceof AppUpdateDialog && offer.isShowing()); i++) {
                idle();
                offer = ShadowDialog.getLatestDialog();
            }
            AppStart.touch(offer.findViewById(R.id.mRightBtn));
            // Done, the notification tells to tap it to install.
            NotificationManager notices = app.getSystemService(NotificationManager.class);
            Notification done = null;
            for (int i = 0; i < 300 && done == null; i++) {
                idle();
                Notification n = Shadows.shadowOf(notices).getNotification(0);
                done = n != null && n.contentIntent != null ? n : null;
            }
            assertEquals("下载完成，请点击安装", String.valueOf(done.extras.getCharSequence(Notification.EXTRA_TEXT)));
            while (Shadows.shadowOf(app).getNextStartedActivity() != null) {
                // the screens the start opened
            }
            done.contentIntent.send();
            Intent install = Shadows.shadowOf(app).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
        } finally {
            latest.addProperty("versionCode", 1);
        }
    }

    /** A download that fails at once (an address with no host) leaves its key free: the next start tries again. */
    @Test
    public void downloadThatFailsAtOnceCanStartAgain() throws Exception {
        java.lang.reflect.Field kept = DownloadClient.class.getDeclaredField("instance");
        kept.setAccessible(true);
        kept.set(null, null);
        org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getDataDirectory(), 100000, 50000, 50000);
        List<String> heard = new java.util.ArrayList<>();
        for (int i = 0; i < 2; i++) {
            DownloadClient.getInstance(app).download("/files/fonts/font.ttf", "font", new DownloadClient.DownloadCallback(app.getCacheDir() + "/font.ttf") {
                @Override
                public void onRetry() {
                    heard.add("retry");
                }

                @Override
                public void onSuccess(int statusCode, okhttp3.Headers headers, java.io.File file) {
                    heard.add("success");
                }

                @Override
                public void onFailure(int statusCode, String errorMessage, Throwable throwable) {
                    heard.add("failure" + statusCode);
                }
            });
        }
        assertEquals(java.util.Arrays.asList("failure-1", "failure-1"), heard);
    }

    /** A file host that streams the file in chunks, with no length: the file is downloaded whole. */
    @Test
    public void fileSentWithoutLengthIsDownloaded() throws Exception {
        java.lang.reflect.Field kept = DownloadClient.class.getDeclaredField("instance");
        kept.setAccessible(true);
        kept.set(null, null);
        org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getDataDirectory(), 100000, 50000, 50000);
        com.sun.net.httpserver.HttpServer host = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress(java.net.InetAddress.getLoopbackAddress(), 0), 0);
        host.createContext("/", x -> {
            x.sendResponseHeaders(200, 0);
            x.getResponseBody().write("a streamed chapter".getBytes());
            x.close();
        });
        host.start();
        List<String> heard = new java.util.concurrent.CopyOnWriteArrayList<>();
        try {
            DownloadClient.getInstance(app).download("http://127.0.0.1:" + host.getAddress().getPort() + "/chapter.txt", "streamed", new DownloadClient.DownloadCallback(app.getCacheDir() + "/chapter.txt") {
                @Override
                public void onSuccess(int statusCode, okhttp3.Headers headers, java.io.File file) {
                    heard.add("success");
                }

                @Override
                public void onFailure(int statusCode, String errorMessage, Throwable throwable) {
                    heard.add("failure " + throwable.getMessage());
                }
            });
            for (int i = 0; i < 200 && heard.isEmpty(); i++) {
                idle();
            }
        } finally {
            host.stop(0);
        }
        assertEquals(java.util.Arrays.asList("success"), heard);
        assertEquals("a streamed chapter", new String(java.nio.file.Files.readAllBytes(new java.io.File(app.getCacheDir(), "chapter.txt").toPath())));
    }

    @Test
    public void channelData() throws Exception {
        BSChannelEntity channels = (BSChannelEntity) run(new BSGetChannelDataAction(), new GetChannelDataEvent(2), true)[0];
        assertEquals(5, channels.getData().getChannelMap().size());
        assertEquals(100, (int) channels.getData().getUserChannel().get(0));
        GetChannelDataEvent audio = new GetChannelDataEvent(2);
        audio.setNeedRefresh(true);
        channels = (BSChannelEntity) run(new BSGetChannelDataAction(), audio, true)[0];
        assertTrue(channels.getData().getChannelMap().containsKey(600));
    }

    /** The window offered depends on whether the user has books: with one, the second page's window. */
    @Test
    public void promoteWindowForUserWithBooks() throws Exception {
        UserManager.getInstance().setPin("promote_reader");
        WORKER.submit(() -> {
            JDBook book = new JDBook();
            book.setBookId(30002);
            book.setUserId("promote_reader");
            book.setTeamId("");
            book.setFormat("pdf");
            return new JdBookData(app).insertData(book);
        }).get();
        PromoteWindowEntity window = (PromoteWindowEntity) run(new GetPromoteWindowDataAction(), new GetPromoteWindowDataEvent(1, 0), true)[0];
        assertEquals(2, window.getData().getId());
        assertTrue(window.getData().getPicAddress().startsWith(server.baseUrl()));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void pluginListStoredAndAnswered() throws Exception {
        List<JDPluginModel> plugins = (List<JDPluginModel>) run(new GetPluginModelAction(), new GetPluginModelEvent(), true)[0];
        assertTrue(plugins.size() >= 2);
        assertEquals(2, plugins.get(0).getServerId());
        assertEquals(3, plugins.get(1).getServerId());
        assertEquals(2, plugins.get(1).getVersion());
        assertTrue(plugins.get(1).getUrl().startsWith(server.baseUrl()));
    }

    /** Only today's splash images are offered: the one whose window has ended never is. */
    @Test
    public void splashImage() throws Exception {
        SplashImageEntity.DataBean.AdvsBean adv = (SplashImageEntity.DataBean.AdvsBean) run(new GetSplashImageAction(), new SplashAdRequest(), true)[0];
        assertEquals("30001", adv.getLinkId());
        assertTrue(adv.getPicAddress().startsWith(server.baseUrl()));
    }

    @Test
    public void userInfoOfSignedInUser() throws Exception {
        SessionCookieJar.addCookie(new Cookie.Builder().name("wskey").value(server.openSession("reader_one")).domain("reader.example").build());
        PersonalCenterUserDetailInfoEntity user = (PersonalCenterUserDetailInfoEntity) run(new PersonalCenterGetUserInfoAction(), new UserInfoEvent(1), true)[0];
        assertEquals("读者一号", user.getNickname());
        assertEquals("读者一号", UserManager.getInstance().getUserDetail().getNickname());
    }

    /** A non-zero result code (not signed in) reaches the caller as a failure with that code. */
    @Test
    public void userInfoNotSignedInFails() throws Exception {
        Object[] answer = run(new PersonalCenterGetUserInfoAction(), new UserInfoEvent(1), true);
        assertEquals(3, answer[1]);
    }

    @Test
    public void httpErrorReachesCaller() throws Exception {
        server.failPath("/jdread/api/channel/module/openscreen", 503);
        try {
            Object[] answer = run(new GetSplashImageAction(), new SplashAdRequest(), true);
            assertEquals(503, answer[1]);
        } finally {
            server.failPath("/jdread/api/channel/module/openscreen", 0);
        }
    }

    /** Offline, no request is made: the plugin list is answered from the plugins stored before. */
    @Test
    @SuppressWarnings("unchecked")
    public void noConnectionAnswersStoredPlugins() throws Exception {
        WORKER.submit(() -> {
            JDPluginModel stored = new JDPluginModel();
            stored.setServerId(77);
            stored.setName("kept offline");
            return new JdPluginModelData(app).insertOrReplaceData(stored);
        }).get();
        Shadows.shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
        List<JDPluginModel> plugins = (List<JDPluginModel>) run(new GetPluginModelAction(), new GetPluginModelEvent(), true)[0];
        JDPluginModel kept = null;
        for (JDPluginModel p : plugins) {
            kept = p.getServerId() == 77 ? p : kept;
        }
        assertEquals("kept offline", kept.getName());
        assertEquals(0, kept.getStatus());
    }

    private static void idle() throws InterruptedException {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(50);
    }

    /**
     * Runs an action on a worker thread as RequestDispatcher does; when it answers, waits for what
     * its callback hears on the main thread: {result, fail code}.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private Object[] run(BaseDataAction action, DataRequest event, boolean answers) throws Exception {
        Object[] answer = new Object[3];
        event.setCallBack(new BaseRouterCallback<Object>(app) {
            @Override
            public void onSuccess(Object result) {
                answer[0] = result;
                answer[2] = true;
            }

            @Override
            public void onFail(int errorCode, String msg) {
                answer[1] = errorCode;
                answer[2] = true;
            }
        });
        action.init(app);
        WORKER.submit(() -> action.doAction(event)).get();
        for (int i = 0; answers && i < 200 && answer[2] == null; i++) {
            idle();
        }
        if (answers) {
            assertNotNull("no answer from " + action.getClass().getSimpleName(), answer[2]);
        }
        return answer;
    }
}
