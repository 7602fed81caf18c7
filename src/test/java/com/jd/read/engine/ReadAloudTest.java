package com.jd.read.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.media.session.MediaSession;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.support.v4.media.session.PlaybackStateCompat;

import com.jd.app.reader.menu.R;
import com.jd.read.engine.activity.EngineReaderActivity;
import com.jd.read.engine.jni.Selection;
import com.jd.read.engine.reader.ReaderMode;
import com.jd.read.engine.reader.tts.TTSController;
import com.jd.read.engine.reader.tts.TTSUtils;
import com.jd.read.engine.reader.tts.service.TTSBookService;
import com.weltetia.app.reader.apistub.ApiStubServer;
import com.weltetia.app.reader.data.account.UserManager;
import com.weltetia.app.reader.data.database.dao.util.JDPluginTag;
import com.weltetia.app.reader.plugin.activity.JdReaderPluginActivity;
import com.weltetia.app.reader.tools.util.PathManager;
import com.weltetia.app.reader.data.database.dao.book.JDBook;
import com.weltetia.app.reader.data.database.manager.JdBookData;
import com.weltetia.app.reader.router.book.OpenBookEvent;
import com.weltetia.app.reader.router.data.RequestDispatcher;
import com.weltetia.app.reader.router.model.RouteTarget;
import com.weltetia.app.reader.router.page.ActivityLauncher;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Read-aloud in an open EPUB: the controller reads the page sentence by sentence as the speech engine reports. */
@RunWith(RobolectricTestRunner.class)
public class ReadAloudTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void startServer() throws Exception {
        ApiStubServer.shared();
    }

    public static void await(String what, Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 600; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (Boolean.TRUE.equals(done.call())) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out: " + what);
    }

    /** A one-chapter EPUB whose paragraph is the given text. */
    public static File epub(File dir, String text) throws Exception {
        File file = new File(dir, "aloud.epub");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            String[][] entries = {
                    {"mimetype", "application/epub+zip"},
                    {"META-INF/container.xml", "<?xml version=\"1.0\"?><container version=\"1.0\" xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\"><rootfiles><rootfile full-path=\"OEBPS/content.opf\" media-type=\"application/oebps-package+xml\"/></rootfiles></container>"},
                    {"OEBPS/content.opf", "<?xml version=\"1.0\"?><package xmlns=\"http://www.idpf.org/2007/opf\" version=\"2.0\"><metadata/><manifest><item id=\"c1\" href=\"c1.xhtml\" media-type=\"application/xhtml+xml\"/><item id=\"ncx\" href=\"toc.ncx\" media-type=\"application/x-dtbncx+xml\"/></manifest><spine toc=\"ncx\"><itemref idref=\"c1\"/></spine></package>"},
                    {"OEBPS/toc.ncx", "<?xml version=\"1.0\"?><ncx xmlns=\"http://www.daisy.org/z3986/2005/ncx/\"><navMap><navPoint id=\"n1\" playOrder=\"1\"><navLabel><text>一</text></navLabel><content src=\"c1.xhtml\"/></navPoint></navMap></ncx>"},
                    {"OEBPS/c1.xhtml", "<?xml version=\"1.0\"?><html xmlns=\"http://www.w3.org/1999/xhtml\"><body><p>" + text + "</p></body></html>"}};
            for (String[] entry : entries) {
                zip.putNextEntry(new ZipEntry(entry[0]));
                zip.write(entry[1].getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        }
        return file;
    }

    /** Puts the book on the device and opens it as the shelf does, through the open-book event and its reader route. */
    public static EngineReaderActivity open(File book) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        JDBook row = new JDBook();
        row.setBookId(-11);
        row.setBookName("aloud");
        row.setBookPath(book.getAbsolutePath());
        row.setFormat("epub");
        row.setFrom(1);
        row.setFileState(2);
        row.setUserId(UserManager.getInstance().getPin());
        row.setTeamId(UserManager.getInstance().getTeamId());
        final long[] rowId = new long[1];
        Thread insert = new Thread(() -> rowId[0] = new JdBookData(app).insertData(row));
        insert.start();
        insert.join();
        final RouteTarget[] target = new RouteTarget[1];
        OpenBookEvent event = new OpenBookEvent(rowId[0]);
        event.setCallBack(new OpenBookEvent.OpenBookCallback(app) {
            @Override
            public void onSuccess(RouteTarget result) {
                target[0] = result;
            }

            @Override
            public void onFail(int code, String msg) {
                throw new AssertionError("open failed: " + msg);
            }
        });
        RequestDispatcher.dispatch(event);
        await("reader route", () -> target[0] != null);
        ActivityLauncher.startActivity(app, target[0].getTag(), target[0].getExtras());
        EngineReaderActivity reader = Robolectric.buildActivity(EngineReaderActivity.class,
                Shadows.shadowOf(app).getNextStartedActivity()).setup().visible().get();
        await("book opened", () -> reader.getReaderController().isBookOpened());
        return reader;
    }

    /** Android would create and bind the read-aloud service; here the host binds the one the manifest declares. */
    static TTSBookService hostService(EngineReaderActivity reader) {
        TTSBookService service = Robolectric.buildService(TTSBookService.class).create().get();
        Intent intent = new Intent(reader, TTSBookService.class);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                intent, new ComponentName(reader, TTSBookService.class), service.onBind(intent));
        return service;
    }

    /** Robolectric's media sessions drop what a controller sends: the host hands it to the session as the system would (play, pause, stop). */
    static void transport(TTSBookService service, String command) throws Exception {
        Field stub = MediaSession.class.getDeclaredField("mCbStub");
        stub.setAccessible(true);
        Object binder = stub.get(service.getSession().getMediaSession());
        binder.getClass().getMethod(command, String.class, int.class, int.class).invoke(binder, "com.weltetia.app.reader", 0, 0);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    static String reading(TTSController tts) throws Exception {
        Field field = TTSController.class.getDeclaredField("pendingSelection");
        field.setAccessible(true);
        Selection selection = (Selection) field.get(tts);
        return selection == null ? null : selection.text;
    }

    static void heardNext(final TTSController tts, final List<String> heard, final int count) throws Exception {
        await(count + " sentences read", () -> {
            String now = reading(tts);
            if (now != null && (heard.isEmpty() || !heard.get(heard.size() - 1).equals(now))) {
                heard.add(now);
            }
            return heard.size() == count;
        });
    }

    /** A finger's tap at the control's centre. */
    public static void tap(View view) throws Exception {
        Thread.sleep(60); // the reader's gesture handler drops a touch within 50 ms of the last
        long t = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(t, t + (action == MotionEvent.ACTION_UP ? 50 : 0), action, view.getWidth() / 2f, view.getHeight() / 2f, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    /** Opens the plugin screen the app started (which begins the download it was asked for) on a device with room. */
    static void pluginScreen(Intent intent) {
        for (File disk : new File[] {Environment.getExternalStorageDirectory(), Environment.getDataDirectory()}) {
            ShadowStatFs.registerStats(disk, 100000, 50000, 50000);
        }
        Robolectric.buildActivity(JdReaderPluginActivity.class, intent).setup();
    }

    @Test
    public void menuInstallsTheVoicePluginThenReadsAloudAndStops() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        EngineReaderActivity reader = open(epub(tmp.getRoot(), "雨停了。风来了。鸟飞走。天亮了。"));
        TTSBookService service = hostService(reader);
        View page = ((ViewGroup) reader.findViewById(com.weltetia.app.reader.epub.R.id.read_view_layout)).getChildAt(0);
        page.draw(new Canvas(Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888)));
        tap(page);
        tap(reader.findViewById(R.id.menu_main_header_tts));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_button1)); // 安装
        pluginScreen(Shadows.shadowOf(app).getNextStartedActivity());
        await("voice plugin installed", () -> new File(PathManager.getTtsEngineFile(JDPluginTag.getTTSSoVersion(app))).exists()
                && new File(PathManager.getTtsCommFile(JDPluginTag.getTTSSoVersion(app))).exists());

        tap(reader.findViewById(R.id.menu_main_header_tts));
        await("read-aloud guide", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_button2)); // 离线语音
        TTSController tts = reader.getReaderController().getTtsController();
        List<String> heard = new ArrayList<>();
        heardNext(tts, heard, 2);
        assertEquals("[雨停了。, 风来了。]", heard.toString());

        reader.getReaderController().openTtsMenu();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        tap(reader.findViewById(R.id.tv_exit_tts));
        assertFalse(tts.isTtsPlaying());
        assertEquals(PlaybackStateCompat.STATE_NONE, tts.getPlaybackState());
    }

    @Test
    public void readsThePageSentenceBySentenceAndPausesAndStops() throws Exception {
        TTSUtils.setSpeed(-4);
        EngineReaderActivity reader = open(epub(tmp.getRoot(), "雨停了。风从山那边慢慢吹来了！鸟飞走。天亮了。远处的山路在晨光里慢慢显出来，一直通到看不见的地方。"));
        reader.setReaderMode(ReaderMode.SPEECH);
        final TTSController tts = reader.getReaderController().getTtsController();
        TTSBookService service = hostService(reader);
        tts.resumeOrStart();
        List<String> heard = new ArrayList<>();
        heardNext(tts, heard, 2);
        assertEquals("[雨停了。, 风从山那边慢慢吹来了！]", heard.toString());

        transport(service, "onPause");
        assertEquals(PlaybackStateCompat.STATE_PAUSED, tts.getPlaybackState());
        Thread.sleep(1500);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals("a paused reading stays on its sentence", "风从山那边慢慢吹来了！", reading(tts));

        transport(service, "onPlay");
        heardNext(tts, heard, 4);
        assertEquals("[雨停了。, 风从山那边慢慢吹来了！, 鸟飞走。, 天亮了。]", heard.toString());

        reader.getReaderController().openTtsMenu();
        Shadows.shadowOf(Looper.getMainLooper()).idle(); // a fifth, long sentence keeps it reading meanwhile
        reader.findViewById(R.id.tv_exit_tts).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertFalse(tts.isTtsPlaying());
        assertEquals("the service is let go", PlaybackStateCompat.STATE_NONE, tts.getPlaybackState());
    }

    @Test
    public void exitBeforeTheServiceConnectsLetsTheServiceGo() throws Exception {
        EngineReaderActivity reader = open(epub(tmp.getRoot(), "雨停了。"));
        reader.setReaderMode(ReaderMode.SPEECH);
        TTSController tts = reader.getReaderController().getTtsController();
        hostService(reader);
        tts.resumeOrStart();
        tts.exitTtsMode(); // before the host hands over the connection
        ShadowApplication app = Shadows.shadowOf(RuntimeEnvironment.getApplication());
        assertTrue("unbound", app.getBoundServiceConnections().isEmpty());
        assertEquals("stopped", TTSBookService.class.getName(), app.getNextStoppedService().getComponent().getClassName());
    }
}
