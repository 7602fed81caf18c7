package com.jd.read.engine;

import static com.weltetia.app.reader.router.data.DispatchAndWait.dispatch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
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
import com.jd.read.engine.jni.PageMargins;
import com.jd.read.engine.reader.ReaderController;
import com.jd.read.engine.reader.ReaderMode;
import com.jd.read.engine.ui.BookReadView;
import com.jd.read.engine.ui.ImagePreviewDialog;
import com.weltetia.app.reader.AppStart;
import com.weltetia.app.reader.apistub.ApiStubServer;
import com.weltetia.app.reader.bookshelf.widget.IReaderClassifyView;
import com.weltetia.app.reader.psersonalcenter.setting.ReadSettingActivity;
import com.weltetia.app.reader.data.account.UserManager;
import com.weltetia.app.reader.data.database.dao.book.JDBook;
import com.weltetia.app.reader.data.database.dao.sync.SyncJDReadingTime;
import com.weltetia.app.reader.data.database.manager.JdBookData;
import com.weltetia.app.reader.data.database.dao.sync.SyncJDReadingTimeDao;
import com.weltetia.app.reader.data.database.manager.JdSyncReadingTimeData;
import com.weltetia.app.reader.router.book.OpenBookEvent;
import com.weltetia.app.reader.router.model.RouteTarget;
import com.weltetia.app.reader.router.page.ActivityLauncher;
import com.weltetia.app.reader.router.request.bookshelf.GetJDBookEvent;
import com.weltetia.app.reader.router.request.bookshelf.JoinEBookToBookShelfEvent;
import com.weltetia.app.reader.router.request.bookshelf.JoinLocalBookToShelfEvent;
import com.weltetia.app.reader.tools.zip.ZipUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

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
        return shelve(bookFile(), -30001, "山间小径");
    }

    private static File bookFile() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "30001.epub");
        try (InputStream in = new URL(server.baseUrl() + "/files/books/30001.epub").openStream()) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return file;
    }

    /** The file joined to the shelf: as the store's book of that id, downloaded, or (negative id) as an imported book. */
    private static JDBook shelve(File file, long bookId, String name) throws Exception {
        AppStart.reopenBookDatabase(); // each test has a new app
        AppStart.signIn(server, PIN);
        if (bookId > 0) {
            assertEquals(Boolean.TRUE, dispatch(new JoinEBookToBookShelfEvent(bookId))[0]);
            JDBook book = (JDBook) dispatch(new GetJDBookEvent(bookId))[0];
            book.setBookPath(file.getAbsolutePath());
            book.setFileState(2);
            Thread update = new Thread(() -> new JdBookData(RuntimeEnvironment.getApplication()).updateData(book));
            update.start();
            update.join();
            return book;
        }
        JDBook book = new JDBook();
        book.setBookId(bookId);
        book.setBookName(name);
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

    /**
     * From the app's start (which lists the fonts): 方正新书宋, tapped in the reader's font panel,
     * downloads (on a mobile network once confirmed), becomes usable, and once chosen stays chosen
     * when the panel opens again.
     */
    @Test
    public void aFontTappedInTheFontPanelDownloadsAndStaysChosen() throws Exception {
        AppStart.launch();
        EngineReaderActivity reader = open(shelve());
        BookReadView view = find(reader.getWindow().getDecorView());
        tap(view, view.getWidth() / 2f);
        click(reader, com.jd.app.reader.menu.R.id.menu_main_bottom_font);
        click(reader, com.jd.app.reader.menu.R.id.menu_epub_font_style_mode);
        await(() -> fontRow(reader, "方正新书宋") != null);
        AppStart.touch(fontRow(reader, "方正新书宋"));
        AppStart.touch(ShadowDialog.getLatestDialog().findViewById(com.weltetia.app.reader.epub.R.id.common_connitune_confirm_txt));
        // usable: the row no longer offers a download
        await(() -> !fontRow(reader, "方正新书宋").findViewById(com.weltetia.app.reader.epub.R.id.reader_font_typeface_progress_layout).isShown());
        AppStart.touch(fontRow(reader, "方正新书宋"));
        reader.popAllFragments();
        tap(view, view.getWidth() / 2f);
        click(reader, com.jd.app.reader.menu.R.id.menu_main_bottom_font);
        click(reader, com.jd.app.reader.menu.R.id.menu_epub_font_style_mode);
        await(() -> fontRow(reader, "方正新书宋") != null
                && fontRow(reader, "方正新书宋").findViewById(com.weltetia.app.reader.epub.R.id.reader_font_typeface_select).isShown());
    }

    /** The font panel's row showing the font's name, or null. */
    private static View fontRow(EngineReaderActivity reader, String name) {
        RecyclerView rows = reader.findViewById(com.weltetia.app.reader.epub.R.id.reader_font_recycler_view);
        for (int i = 0; rows != null && i < rows.getChildCount(); i++) {
            TextView text = rows.getChildAt(i).findViewById(com.weltetia.app.reader.epub.R.id.reader_font_typeface_name_text);
            if (text.isShown() && name.contentEquals(text.getText())) {
                return rows.getChildAt(i);
            }
        }
        return null;
    }

    /** A book with a note and a picture: a tap on the note's reference shows the note, a tap on the picture opens its preview. */
    @Test
    public void noteReferenceShowsTheNoteAndPictureOpensItsPreview() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "noted.epub");
        String page = "<?xml version=\"1.0\"?><html xmlns=\"http://www.w3.org/1999/xhtml\"><body>%s</body></html>";
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            String[][] entries = {
                    {"META-INF/container.xml", "<container><rootfiles><rootfile full-path=\"OEBPS/content.opf\"/></rootfiles></container>"},
                    {"OEBPS/content.opf", "<package><manifest><item id=\"c1\" href=\"c1.xhtml\"/><item id=\"c2\" href=\"text/c2.xhtml\"/></manifest>"
                            + "<spine><itemref idref=\"c1\"/><itemref idref=\"c2\"/></spine></package>"},
                    {"OEBPS/c1.xhtml", String.format(page, "<p><a href=\"#n1\">[1]</a>山路在雨后很滑。</p><p id=\"n1\">[1] 这条山路修于清代。</p>")},
                    {"OEBPS/text/c2.xhtml", String.format(page, "<p><img src=\"../images/pic.png\"/></p><p>山顶的雾。</p>")}};
            for (String[] entry : entries) {
                zip.putNextEntry(new ZipEntry(entry[0]));
                zip.write(entry[1].getBytes(StandardCharsets.UTF_8));
            }
            zip.putNextEntry(new ZipEntry("OEBPS/images/pic.png"));
            zip.write(png.toByteArray());
        }
        EngineReaderActivity reader = open(shelve(file, -8, "noted"));
        BookReadView view = find(reader.getWindow().getDecorView());
        PageMargins margins = reader.getReaderController().getDocView().getPageMargins();
        int onFirstLine = margins.top + reader.getReaderController().getDocView().getFontSize() / 2;
        tap(view, margins.left + 1, onFirstLine);
        Application app = RuntimeEnvironment.getApplication();
        await(() -> Shadows.shadowOf(app).getLatestPopupWindow() != null && Shadows.shadowOf(app).getLatestPopupWindow().isShowing());
        assertTrue(AppStart.texts(Shadows.shadowOf(app).getLatestPopupWindow().getContentView()).contains("[1] 这条山路修于清代。"));
        Shadows.shadowOf(app).getLatestPopupWindow().dismiss();

        tap(view, view.getWidth() * 0.9f);
        await(() -> reader.getReaderController().getCurrentChapter() == 1);
        tap(view, view.getWidth() / 2f, onFirstLine);
        await(() -> ShadowDialog.getLatestDialog() instanceof ImagePreviewDialog && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(new File(ZipUtils.getImageDir(file) + "OEBPS/images/pic.png").isFile());
    }

    /** Pages read show on the book's shelf cell as a share that grows as more is read; the settings switch hides it. */
    @Test
    public void shelfCellShowsTheShareReadAndTheSettingHidesIt() throws Exception {
        shelve(bookFile(), 30001, "山间小径");
        Activity main = AppStart.launch();
        RecyclerView grid = (RecyclerView) ((IReaderClassifyView) main.findViewById(com.weltetia.app.reader.bookshelf.R.id.classify_view)).getChildAt(0);
        await(() -> cell(grid) != null);
        int first = readFromShelf(main, grid, 0);
        int more = readFromShelf(main, grid, first);
        assertTrue(first + "% then " + more + "%", first > 0 && more > first);

        ReadSettingActivity settings = Robolectric.buildActivity(ReadSettingActivity.class).setup().get();
        settings.findViewById(com.weltetia.app.reader.psersonalcenter.R.id.mSettingReadProgressSwitchBtn).performClick();
        await(() -> !shareShown(grid).isShown());
    }

    /** Opens the book from its shelf cell where it was left, turns a page on, closes it, and returns the share read that the cell then shows. */
    private static int readFromShelf(Activity main, RecyclerView grid, int before) throws Exception {
        Thread.sleep(900); // the open action drops opens within 800 ms of the last
        cell(grid).performClick();
        screen = Robolectric.buildActivity(EngineReaderActivity.class, AppStart.next(main)).setup();
        EngineReaderActivity reader = screen.get();
        ReaderController controller = reader.getReaderController();
        await(() -> controller.isBookOpened() && !shown(reader).isEmpty());
        BookReadView view = find(reader.getWindow().getDecorView());
        int at = controller.getCurrentChapter() * 1000 + controller.getCurrentPage();
        tap(view, view.getWidth() * 0.9f);
        await(() -> controller.getCurrentChapter() * 1000 + controller.getCurrentPage() > at);
        reader.onBackPressed();
        screen.pause().stop().destroy();
        int[] share = new int[1];
        await(() -> {
            java.util.regex.Matcher read = java.util.regex.Pattern.compile("已读(\\d+)%").matcher(shareShown(grid).getText());
            return read.matches() && (share[0] = Integer.parseInt(read.group(1))) != before;
        });
        return share[0];
    }

    private static TextView shareShown(RecyclerView grid) {
        return cell(grid).findViewById(com.weltetia.app.reader.bookshelf.R.id.read_progress_text);
    }

    private static View cell(RecyclerView grid) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (AppStart.texts(grid.getChildAt(i)).contains("山间小径")) return grid.getChildAt(i);
        }
        return null;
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
        AppStart.touch(((ViewGroup) reader.findViewById(containerId)).getChildAt(0));
        assertEquals(0, ((ViewGroup) reader.findViewById(containerId)).getChildCount());
    }

    /** A finger's tap (down, then up) at the centre of the control once it shows, through the window. */
    private static void fingerTap(EngineReaderActivity reader, int id) throws Exception {
        await(() -> reader.findViewById(id) != null && reader.findViewById(id).isShown());
        AppStart.touch(reader.findViewById(id));
    }

    /** The page the screen shows (Robolectric draws nothing by itself: the test draws the window, as a display would). */
    private static String shown(EngineReaderActivity reader) {
        View decor = reader.getWindow().getDecorView();
        decor.draw(new Canvas(Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888)));
        return ReaderController.isTransitioning() ? "" : reader.getReaderController().getDocView().getPageText();
    }

    private static void tap(View view, float x) throws Exception {
        tap(view, x, view.getHeight() / 2f);
    }

    private static void tap(View view, float x, float y) throws Exception {
        Thread.sleep(60); // the gesture handler drops a touch within 50 ms of the last
        long t = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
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
