package com.jd.read.engine;

import com.weltetia.app.reader.AppStart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.jd.read.engine.activity.EngineReaderActivity;
import com.jd.read.engine.reader.ReaderController;
import com.jd.read.engine.util.catalog.BookCatalog;
import com.jd.read.engine.util.catalog.ChapterEntry;

import com.weltetia.app.reader.apistub.ApiStubServer;
import com.weltetia.app.reader.data.entity.reader.NetNovelChapter;
import com.weltetia.app.reader.router.book.DownLoadNetNovelEvent;
import com.weltetia.app.reader.router.book.OpenBookEvent;
import com.weltetia.app.reader.router.data.RequestDispatcher;
import com.weltetia.app.reader.router.model.RouteTarget;
import com.weltetia.app.reader.router.page.ActivityLauncher;
import com.weltetia.app.reader.router.page.ActivityTag;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;


/** A serial book (the stand-in's 30005: chapters 5001 and 5002 free, 5003 paid) fetched chapter by chapter into its book file and read. */
@RunWith(RobolectricTestRunner.class)
public class NetNovelChapterTest {
    private static final String PIN = "reader_one";
    private static ApiStubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ApiStubServer.shared();
    }

    private static void signIn() {
        AppStart.signIn(server, PIN);
    }

    private static String entry(String book, String name) throws Exception {
        try (ZipFile zip = new ZipFile(book)) {
            ZipEntry entry = zip.getEntry(name);
            if (entry == null) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = zip.getInputStream(entry)) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    /** The page's text once the page is drawn (Robolectric draws nothing by itself). */
    private static String shown(EngineReaderActivity reader) {
        View decor = reader.getWindow().getDecorView();
        decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
        return reader.getReaderController() == null || !reader.getReaderController().isBookOpened() ? ""
                : reader.getReaderController().getDocView().getPageText();
    }

    @Test
    public void openingASerialShowsItsChaptersInTheReaderAndAPaidChapterStaysLocked() throws Exception {
        signIn();
        Application app = RuntimeEnvironment.getApplication();
        final Object[] opened = new Object[1];
        OpenBookEvent open = new OpenBookEvent("30005");
        open.setCallBack(new OpenBookEvent.OpenBookCallback(app) {
            @Override
            public void onSuccess(RouteTarget target) {
                opened[0] = target;
            }

            @Override
            public void onFail(int code, String msg) {
                opened[0] = msg;
            }
        });
        RequestDispatcher.dispatch(open);
        ReadAloudTest.await("serial opened", () -> opened[0] != null);
        RouteTarget target = (RouteTarget) opened[0];
        assertEquals(ActivityTag.JD_EPUB_READER_ACTIVITY, target.getTag());
        assertEquals("txt", target.getExtras().getString("bookFormatTag"));
        String book = target.getExtras().getString("bookPathTag");
        assertTrue(entry(book, "OPS/toc.ncx").contains("第3章 风暴"));

        // The reader shows the first chapter; turning on shows the next, which it fetched itself.
        ActivityLauncher.startActivity(app, target.getTag(), target.getExtras());
        EngineReaderActivity reader = Robolectric.buildActivity(EngineReaderActivity.class,
                Shadows.shadowOf(app).getNextStartedActivity()).setup().visible().get();
        ReadAloudTest.await("first chapter shown", () -> shown(reader).contains("星港的灯一盏接一盏亮起来") && !ReaderController.isTransitioning());
        View page = ((ViewGroup) reader.findViewById(com.weltetia.app.reader.epub.R.id.read_view_layout)).getChildAt(0);
        long t = SystemClock.uptimeMillis();
        page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, page.getWidth() * 0.9f, 100, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, page.getWidth() * 0.9f, 100, 0));
        ReadAloudTest.await("second chapter shown", () -> shown(reader).contains("老船长说"));

        final Object[] fetched = new Object[1];
        DownLoadNetNovelEvent paid = new DownLoadNetNovelEvent(30005L, "5003");
        paid.setCallBack(new DownLoadNetNovelEvent.DownLoadNetNovelCallback(app) {
            @Override
            public void onSuccess(Map<String, Integer> types) {
                fetched[0] = types;
            }

            @Override
            public void onFail(int code, String msg) {
                fetched[0] = msg;
            }
        });
        RequestDispatcher.dispatch(paid);
        ReadAloudTest.await("chapters fetched", () -> fetched[0] != null);
        @SuppressWarnings("unchecked")
        Map<String, Integer> types = (Map<String, Integer>) fetched[0];
        assertEquals(NetNovelChapter.CONTENT_BUY, (int) types.get("5003"));
        String locked = entry(book, "OPS/5003.html");
        assertNotNull(locked);
        assertTrue("the buy page names the chapter", locked.contains("第3章 风暴"));
        assertFalse("a paid chapter's text stays on the server", locked.contains("他知道只要信还在"));
    }

    /** A txt book whose first chapter runs past 64 KB in one paragraph reads back whole, piece by piece. */
    @Test
    public void aLongTxtChapterIsCutIntoPiecesThatReadBackTheWholeText() throws Exception {
        StringBuilder text = new StringBuilder("第1章 山路\r\n");
        while (text.length() < 30000) {
            text.append("风吹过山路。");
        }
        text.append("\r\n第2章 河流\r\n河水长流。\r\n");
        File book = new File(RuntimeEnvironment.getApplication().getFilesDir(), "山路.txt");
        Files.write(book.toPath(), text.toString().getBytes(StandardCharsets.UTF_8));
        BookCatalog catalog = new BookCatalog(book);
        StringBuilder read = new StringBuilder();
        for (ChapterEntry chapter : catalog.getChapters()) {
            read.append(catalog.readChapterText(chapter.getChapterId()));
        }
        assertEquals(text.toString(), read.toString());
    }
}
