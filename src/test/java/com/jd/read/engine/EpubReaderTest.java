package com.jd.read.engine;

import static com.weltetia.app.reader.router.data.DispatchAndWait.dispatch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.jd.read.engine.activity.EngineReaderActivity;
import com.jd.read.engine.reader.ReaderController;
import com.jd.read.engine.reader.ReaderMode;
import com.jd.read.engine.ui.BookReadView;
import com.weltetia.app.reader.apistub.ApiStubServer;
import com.weltetia.app.reader.data.account.UserManager;
import com.weltetia.app.reader.data.database.dao.book.JDBook;
import com.weltetia.app.reader.data.database.dao.sync.SyncJDReadingTime;
import com.weltetia.app.reader.data.database.dao.sync.SyncJDReadingTimeDao;
import com.weltetia.app.reader.data.database.manager.JdSyncReadingTimeData;
import com.weltetia.app.reader.router.book.OpenBookEvent;
import com.weltetia.app.reader.router.model.RouteTarget;
import com.weltetia.app.reader.router.page.ActivityLauncher;
import com.weltetia.app.reader.router.request.bookshelf.JoinLocalBookToShelfEvent;

import org.greenrobot.greendao.AbstractDaoSession;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.Callable;

/** The EPUB reader on the stand-in's book 30001 (three chapters), opened from the shelf as the shelf opens it. */
@RunWith(RobolectricTestRunner.class)
public class EpubReaderTest {
    private static final String PIN = "reader_one";
    private static ApiStubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ApiStubServer.shared();
    }

    private static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !Boolean.TRUE.equals(done.call()); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(25));
            Thread.sleep(25);
        }
        assertTrue(done.call());
    }

    /** The book's file from the stand-in, joined to the shelf as an imported book. */
    private static JDBook shelve() throws Exception {
        // Each test has a new app: the process-wide book database session opens its file again.
        Field session = Class.forName("com.weltetia.app.reader.data.database.manager.BookSessionHolder").getDeclaredField("session");
        session.setAccessible(true);
        if (session.get(null) != null) {
            ((AbstractDaoSession) session.get(null)).getDatabase().close();
            session.set(null, null);
        }
        UserManager.getInstance().setPin(PIN);
        Application app = RuntimeEnvironment.getApplication();
        File file = new File(app.getFilesDir(), "30001.epub");
        try (InputStream in = new URL(server.baseUrl() + "/files/books/30001.epub").openStream()) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        JDBook book = new JDBook();
        book.setBookId(-30001);
        book.setBookName("山间小径");
        book.setBookPath(file.getAbsolutePath());
        book.setFormat("epub");
        book.setFrom(1);
        book.setFileState(2);
        book.setTeamId(UserManager.getInstance().getTeamId());
        assertEquals(Boolean.TRUE, dispatch(new JoinLocalBookToShelfEvent(book, PIN))[0]);
        return book;
    }

    /** The reader last opened. */
    private static ActivityController<EngineReaderActivity> screen;

    /** Opens the book through the open-book event, as the shelf does, and starts the reader it names. */
    private static EngineReaderActivity open(JDBook book) throws Exception {
        Thread.sleep(900); // the open action drops opens within 800 ms of the last
        Object[] answer = dispatch(new OpenBookEvent(book.getId()));
        RouteTarget target = (RouteTarget) answer[0];
        assertNotNull(String.valueOf(answer[1]), target);
        Application app = RuntimeEnvironment.getApplication();
        ActivityLauncher.startActivity(app, target.getTag(), target.getExtras());
        Intent intent = Shadows.shadowOf(app).getNextStartedActivity();
        screen = Robolectric.buildActivity(EngineReaderActivity.class, intent).setup();
        EngineReaderActivity reader = screen.get();
        await(() -> reader.getReaderController().isBookOpened() && !shown(reader).isEmpty());
        return reader;
    }

    @Test
    public void opensAtTheFirstPageAndTurnsPages() throws Exception {
        EngineReaderActivity reader = open(shelve());
        String first = reader.getReaderController().getDocView().getPageText();
        assertTrue(first, first.startsWith("第一章 清晨"));
        BookReadView view = find(reader.getWindow().getDecorView());
        tap(view, view.getWidth() * 0.9f);
        await(() -> reader.getReaderController().getCurrentPage() == 1);
        swipe(view, 0.2f, 0.9f);
        await(() -> reader.getReaderController().getCurrentPage() == 0 && reader.getReaderController().getCurrentChapter() == 0);
        swipe(view, 0.8f, 0.1f);
        await(() -> reader.getReaderController().getCurrentPage() == 1 && reader.getReaderController().getCurrentChapter() == 0);
    }

    @Test
    public void catalogueJumpsToTheSecondChapter() throws Exception {
        toSecondChapter(open(shelve()));
    }

    @Test
    public void bookmarkIsListedAndTheBookReopensWhereItWasLeft() throws Exception {
        JDBook book = shelve();
        EngineReaderActivity reader = open(book);
        toSecondChapter(reader);
        BookReadView view = find(reader.getWindow().getDecorView());
        tap(view, view.getWidth() / 2f);
        markItem(reader).performClick();
        await(() -> reader.getReaderController().getDocView().getCurrentPageBookmarks().size() == 1);
        assertEquals(1, marksListed(reader));

        reader.onBackPressed();
        assertTrue(reader.isFinishing());
        screen.pause().stop().destroy();
        SyncJDReadingTime[] kept = new SyncJDReadingTime[1]; // written as the reader pauses
        await(() -> {
            Thread query = new Thread(() -> kept[0] = new JdSyncReadingTimeData(RuntimeEnvironment.getApplication())
                    .querySingleData(SyncJDReadingTimeDao.Properties.BookRowId.eq(book.getId())));
            query.start();
            query.join();
            return kept[0] != null;
        });
        assertEquals("the reading time is kept up to the chapter left", "ch2", kept[0].getEndChapter());
        assertTrue(kept[0].getLength() > 0);
        EngineReaderActivity again = open(book);
        assertEquals(1, again.getReaderController().getCurrentChapter());
        assertTrue(shown(again).startsWith("第二章 溪流"));
        assertEquals(1, marksListed(again));
    }

    @Test
    public void positionIsKeptAcrossAFontSizeChange() throws Exception {
        EngineReaderActivity reader = open(shelve());
        BookReadView view = find(reader.getWindow().getDecorView());
        tap(view, view.getWidth() * 0.9f);
        await(() -> reader.getReaderController().getCurrentPage() == 1);
        String top = shown(reader).split("\n")[0];
        int size = reader.getReaderController().getDocView().getFontSize();
        tap(view, view.getWidth() / 2f);
        click(reader, com.jd.app.reader.menu.R.id.menu_main_bottom_font);
        click(reader, com.jd.app.reader.menu.R.id.menu_epub_font_size_add);
        await(() -> reader.getReaderController().getDocView().getFontSize() > size && shown(reader).contains(top));
    }

    /** The font panel's size buttons, tapped as a finger does, make the text larger and smaller again. */
    @Test
    public void fontSizeButtonsTakeAFingersTap() throws Exception {
        EngineReaderActivity reader = open(shelve());
        BookReadView view = find(reader.getWindow().getDecorView());
        int size = reader.getReaderController().getDocView().getFontSize();
        closeGuide(reader, com.weltetia.app.reader.epub.R.id.read_guide_layout);
        tap(view, view.getWidth() / 2f);
        closeGuide(reader, com.jd.app.reader.menu.R.id.menu_main_guide_layout);
        fingerTap(reader, com.jd.app.reader.menu.R.id.menu_main_bottom_font);
        fingerTap(reader, com.jd.app.reader.menu.R.id.menu_epub_font_size_add);
        await(() -> reader.getReaderController().getDocView().getFontSize() > size);
        Thread.sleep(500); // the size buttons drop a tap within 480 ms of the last
        fingerTap(reader, com.jd.app.reader.menu.R.id.menu_epub_font_size_lower);
        await(() -> reader.getReaderController().getDocView().getFontSize() == size);
    }

    @Test
    public void bookmarkBelongsToThePageHoldingItsPosition() throws Exception {
        EngineReaderActivity reader = open(shelve());
        BookReadView view = find(reader.getWindow().getDecorView());
        tap(view, view.getWidth() * 0.9f);
        await(() -> reader.getReaderController().getCurrentPage() == 1);
        markItem(reader).performClick();
        await(() -> "删除书签".contentEquals(markItem(reader).getText()));
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
        tap(view, view.getWidth() * 0.1f);
        await(() -> reader.getReaderController().getCurrentPage() == 0);
        assertEquals("添加书签", markItem(reader).getText().toString());
    }

    /** The page menu's settings reach the pages: volume keys (on as shown), a tap on either side turning on, auto-read's own menu, and the rest reminder kept for the next opening. */
    @Test
    public void pageMenuSettingsReachThePages() throws Exception {
        JDBook book = shelve();
        EngineReaderActivity reader = open(book);
        ReaderController controller = reader.getReaderController();
        BookReadView view = find(reader.getWindow().getDecorView());
        assertTrue(reader.onKeyUp(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_DOWN)));
        await(() -> controller.getCurrentPage() == 1);

        tap(view, view.getWidth() / 2f);
        click(reader, com.jd.app.reader.menu.R.id.menu_main_bottom_font);
        click(reader, com.jd.app.reader.menu.R.id.menu_anim_more);
        click(reader, com.jd.app.reader.menu.R.id.menu_setting_page_turn_both_switch);
        click(reader, com.jd.app.reader.menu.R.id.menu_setting_notice_time_layout);
        View popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        RecyclerView rows = popup.findViewById(com.weltetia.app.reader.res.R.id.res_list_select_recycler_view);
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 1000);
        rows.findViewHolderForAdapterPosition(0).itemView.performClick(); // no reminder
        reader.popAllFragments();
        tap(view, view.getWidth() * 0.1f);
        await(() -> controller.getCurrentPage() == 2 || controller.getCurrentChapter() == 1);

        tap(view, view.getWidth() / 2f);
        click(reader, com.jd.app.reader.menu.R.id.menu_main_bottom_font);
        click(reader, com.jd.app.reader.menu.R.id.menu_anim_auto_read);
        assertEquals(ReaderMode.AUTO, view.getReaderMode());
        tap(view, view.getWidth() / 2f);
        click(reader, com.jd.app.reader.menu.R.id.menu_auto_exit);
        assertEquals(ReaderMode.READ, view.getReaderMode());
        assertTrue(!controller.getAutoReader().isActive());

        reader.onBackPressed();
        screen.pause().stop().destroy();
        assertEquals(0, open(book).getRestReminderTimer().getIndex());
    }

    /** The bookmark item of the menu's "more" popup (add or delete), opened by a tap on the page's middle. */
    private static TextView markItem(EngineReaderActivity reader) throws Exception {
        if (!reader.isMenuShowing()) {
            BookReadView view = find(reader.getWindow().getDecorView());
            tap(view, view.getWidth() / 2f);
        }
        click(reader, com.jd.app.reader.menu.R.id.menu_main_header_more);
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(com.jd.app.reader.menu.R.id.menu_header_more_mark);
    }

    /** The bookmarks tab of the drawer, opened from the menu's catalogue button: its rows. */
    private static int marksListed(EngineReaderActivity reader) throws Exception {
        BookReadView view = find(reader.getWindow().getDecorView());
        tap(view, view.getWidth() / 2f);
        click(reader, com.jd.app.reader.menu.R.id.menu_main_bottom_catalog);
        drawer(reader, true);
        ListView list = reader.findViewById(com.jd.app.reader.menu.R.id.menu_book_mark_list_view);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        int rows = list.getAdapter().getCount();
        reader.toggleDrawer(false);
        drawer(reader, false);
        return rows;
    }

    private static void toSecondChapter(EngineReaderActivity reader) throws Exception {
        BookReadView view = find(reader.getWindow().getDecorView());
        tap(view, view.getWidth() / 2f);
        click(reader, com.jd.app.reader.menu.R.id.menu_main_bottom_catalog);
        drawer(reader, true);
        ListView list = reader.findViewById(com.jd.app.reader.menu.R.id.menu_catalog_list_view);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        int row = list.getHeaderViewsCount() + 1;
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        await(() -> reader.getReaderController().getCurrentChapter() == 1 && shown(reader).startsWith("第二章 溪流"));
        drawer(reader, false);
    }

    /** Waits for the side drawer to slide open or shut (it moves as the window is drawn). */
    private static void drawer(EngineReaderActivity reader, boolean open) throws Exception {
        DrawerLayout drawer = findDrawer(reader.getWindow().getDecorView());
        await(() -> !shown(reader).isEmpty() && drawer.isDrawerOpen(Gravity.START) == open);
    }

    private static void click(EngineReaderActivity reader, int id) throws Exception {
        await(() -> reader.findViewById(id) != null && reader.findViewById(id).isShown());
        reader.findViewById(id).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
    }

    /** The one-time guide over the page or the menu, closed by a finger's tap as a user closes it. */
    private static void closeGuide(EngineReaderActivity reader, int containerId) throws Exception {
        await(() -> reader.findViewById(containerId) != null && ((ViewGroup) reader.findViewById(containerId)).getChildCount() == 1);
        fingerTap(((ViewGroup) reader.findViewById(containerId)).getChildAt(0));
        assertEquals(0, ((ViewGroup) reader.findViewById(containerId)).getChildCount());
    }

    /** A finger's tap (down, then up) at the centre of the control once it shows, through the window. */
    private static void fingerTap(EngineReaderActivity reader, int id) throws Exception {
        await(() -> reader.findViewById(id) != null && reader.findViewById(id).isShown());
        fingerTap(reader.findViewById(id));
    }

    private static void fingerTap(View control) {
        int[] at = new int[2];
        control.getLocationInWindow(at);
        float x = at[0] + control.getWidth() / 2f;
        float y = at[1] + control.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        control.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        control.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
    }

    /** The page the screen shows (Robolectric draws nothing by itself: the test draws the window, as a display would). */
    private static String shown(EngineReaderActivity reader) {
        View decor = reader.getWindow().getDecorView();
        decor.draw(new Canvas(Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888)));
        return ReaderController.isTransitioning() ? "" : reader.getReaderController().getDocView().getPageText();
    }

    private static void tap(View view, float x) throws Exception {
        Thread.sleep(60); // the gesture handler drops a touch within 50 ms of the last
        long t = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, view.getHeight() / 2f, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, view.getHeight() / 2f, 0));
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
        shown((EngineReaderActivity) view.getContext());
    }

    /** Drags a finger across the page's middle, from one share of its width to another. */
    private static void swipe(View view, float from, float to) throws Exception {
        Thread.sleep(60);
        long t = android.os.SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, view.getWidth() * from, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, view.getWidth() * (from + to) / 2, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, view.getWidth() * to, y, 0));
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
        shown((EngineReaderActivity) view.getContext());
    }

    private static DrawerLayout findDrawer(View view) {
        if (view instanceof DrawerLayout) return (DrawerLayout) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            DrawerLayout found = findDrawer(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    private static BookReadView find(View view) {
        if (view instanceof BookReadView) {
            return (BookReadView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            BookReadView found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
