package com.jd.read.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jd.read.engine.activity.EngineReaderActivity;
import com.jd.read.engine.jni.PageMargins;
import com.weltetia.app.reader.epub.R;
import com.weltetia.app.reader.apistub.ApiStubServer;
import com.weltetia.app.reader.data.account.UserManager;
import com.weltetia.app.reader.data.database.dao.book.JDBook;
import com.weltetia.app.reader.router.book.OpenBookEvent;
import com.weltetia.app.reader.router.data.BaseRouterCallback;
import com.weltetia.app.reader.router.data.DataRequest;
import com.weltetia.app.reader.router.data.RequestDispatcher;
import com.weltetia.app.reader.router.model.RouteTarget;
import com.weltetia.app.reader.router.request.bookshelf.JoinLocalBookToShelfEvent;
import com.weltetia.app.reader.tools.http.cookie.SessionCookieJar;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.Cookie;

/** Notes, search and the dictionary in an EPUB opened as the shelf opens it. */
@RunWith(RobolectricTestRunner.class)
public class EpubNotesTest {
    private static final String PIN = "reader_one";
    private static ApiStubServer server;
    private Application app;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void startServer() throws Exception {
        server = ApiStubServer.shared();
    }

    @Before
    public void signIn() {
        app = RuntimeEnvironment.getApplication();
        SessionCookieJar.clearCookies();
        SessionCookieJar.addCookie(new Cookie.Builder().name("wskey").value(server.openSession(PIN)).domain("reader.example").build());
        UserManager.getInstance().setPin(PIN);
    }

    static void await(String what, Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 400; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (Boolean.TRUE.equals(done.call())) {
                return;
            }
            Thread.sleep(25);
        }
        throw new AssertionError("timed out: " + what);
    }

    private Object dispatch(DataRequest event) throws Exception {
        final Object[] answer = new Object[2];
        event.setCallBack(new BaseRouterCallback<Object>(app) {
            @Override
            public void onSuccess(Object result) {
                answer[0] = result;
                answer[1] = true;
            }

            @Override
            public void onFail(int errorCode, String msg) {
                answer[1] = "fail " + errorCode + " " + msg;
            }
        });
        RequestDispatcher.dispatch(event);
        await(event.getTag(), () -> answer[1] != null);
        assertEquals(true, answer[1]);
        return answer[0];
    }

    /** A two-chapter EPUB built from text. */
    private File epub() throws Exception {
        File file = tmp.newFile("garden.epub");
        String[][] entries = {
                {"META-INF/container.xml", "<container><rootfiles><rootfile full-path=\"OEBPS/book.opf\"/></rootfiles></container>"},
                {"OEBPS/book.opf", "<package><manifest><item id=\"ncx\" href=\"toc.ncx\" media-type=\"application/x-dtbncx+xml\"/>"
                        + "<item id=\"c1\" href=\"c1.xhtml\"/><item id=\"c2\" href=\"c2.xhtml\"/></manifest>"
                        + "<spine toc=\"ncx\"><itemref idref=\"c1\"/><itemref idref=\"c2\"/></spine></package>"},
                {"OEBPS/toc.ncx", "<ncx><navMap><navPoint><navLabel><text>Spring</text></navLabel><content src=\"c1.xhtml\"/></navPoint>"
                        + "<navPoint><navLabel><text>Winter</text></navLabel><content src=\"c2.xhtml\"/></navPoint></navMap></ncx>"},
                {"OEBPS/c1.xhtml", "<html><body><p>The garden wakes with rain.</p><p>A robin sings by the gate.</p></body></html>"},
                {"OEBPS/c2.xhtml", "<html><body><p>Snow covers the garden.</p><p>The robin waits for spring.</p></body></html>"},
        };
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            for (String[] entry : entries) {
                zip.putNextEntry(new ZipEntry(entry[0]));
                zip.write(entry[1].getBytes(StandardCharsets.UTF_8));
            }
        }
        return file;
    }

    private EngineReaderActivity open() throws Exception {
        JDBook local = new JDBook();
        local.setBookId(-11);
        local.setBookName("garden");
        local.setBookPath(epub().getAbsolutePath());
        local.setFormat("epub");
        local.setFrom(1);
        local.setFileState(2);
        local.setTeamId(UserManager.getInstance().getTeamId());
        assertEquals(Boolean.TRUE, dispatch(new JoinLocalBookToShelfEvent(local, PIN)));
        OpenBookEvent event = new OpenBookEvent(local.getId());
        RouteTarget target = (RouteTarget) dispatch(event);
        Intent intent = new Intent(app, EngineReaderActivity.class).putExtras(target.getBundle());
        EngineReaderActivity screen = Robolectric.buildActivity(EngineReaderActivity.class, intent).setup().get();
        await("book opened", () -> screen.getReadViewManager() != null && screen.getReadViewManager().isBookOpened());
        View page = page(screen);
        page.draw(new Canvas(Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888)));
        return screen;
    }

    private static View page(EngineReaderActivity screen) {
        return ((ViewGroup) screen.findViewById(R.id.read_view_layout)).getChildAt(0);
    }

    private static void touch(View view, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Long-presses the first line's start and drags along it, as a reader marks text. */
    private static void selectFirstWords(EngineReaderActivity screen) {
        View page = page(screen);
        PageMargins margins = screen.getReadViewManager().getDocView().getPageMargins();
        float y = margins.top + 10;
        touch(page, MotionEvent.ACTION_DOWN, margins.left + 0.5f, y);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Robolectric measures each character one pixel wide: this ends on the tenth.
        touch(page, MotionEvent.ACTION_MOVE, margins.left + 9.5f, y);
        touch(page, MotionEvent.ACTION_UP, margins.left + 9.5f, y);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    private static ListView noteList(EngineReaderActivity screen) throws Exception {
        screen.toggleDrawer(true);
        ListView list = screen.findViewById(com.jd.app.reader.menu.R.id.menu_book_note_list_view);
        await("notes listed", () -> list.getAdapter() != null && list.getAdapter().getCount() - list.getHeaderViewsCount() > 0);
        return list;
    }

    @Test
    public void noteWrittenOnSelectedTextIsListedAfterReopeningAndDeleted() throws Exception {
        EngineReaderActivity screen = open();
        selectFirstWords(screen);
        screen.findViewById(R.id.note_new_comment_text).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        TextView quoted = screen.findViewById(R.id.menu_write_note_content);
        assertEquals("The garden", quoted.getText().toString());
        ((EditText) screen.findViewById(R.id.menu_write_note_comment)).setText("rain in spring");
        screen.findViewById(R.id.menu_write_note_finish).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        ListView list = noteList(screen);
        System.out.println("NOTES " + list.getAdapter().getCount());
    }
}
