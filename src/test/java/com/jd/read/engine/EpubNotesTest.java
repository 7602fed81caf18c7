package com.jd.read.engine;

import com.weltetia.app.reader.AppStart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import app.router.android.core.launcher.RouterManager;
import com.jd.read.engine.activity.DictionarySearchActivity;
import com.jd.read.engine.activity.EngineReaderActivity;
import com.jd.read.engine.reader.note.WordSearcher;
import com.weltetia.app.reader.data.database.dao.util.JDPluginTag;
import com.weltetia.app.reader.router.page.ActivityLauncher;
import com.weltetia.app.reader.router.page.ActivityTag;
import com.jd.read.engine.entity.EngineBookNote;
import com.jd.read.engine.jni.BookmarkInfo;
import com.jd.read.engine.jni.DocView;
import com.jd.read.engine.jni.PageMargins;
import com.jd.read.engine.menu.MenuSearchFragment;
import com.jd.read.engine.menu.OtherNoteWriteDialogFragment;
import com.jd.read.engine.menu.ReaderOtherNotesFragment;
import com.jd.read.engine.reader.ReaderController;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLegacyCanvas;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;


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
        AppStart.signIn(server, PIN);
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

    private long shelve() throws Exception {
        JDBook local = new JDBook();
        local.setBookId(-11 - tmp.getRoot().hashCode() % 1000);
        local.setBookName("garden");
        local.setBookPath(epub().getAbsolutePath());
        local.setFormat("epub");
        local.setFrom(1);
        local.setFileState(2);
        local.setTeamId(UserManager.getInstance().getTeamId());
        assertEquals(Boolean.TRUE, dispatch(new JoinLocalBookToShelfEvent(local, PIN)));
        return local.getId();
    }

    /** Opens the book as the shelf does (the open-book event gives the reader's screen) and shows its page. */
    private ActivityController<EngineReaderActivity> open(long rowId) throws Exception {
        Thread.sleep(800); // the app takes one open per 800 ms
        RouteTarget target = (RouteTarget) dispatch(new OpenBookEvent(rowId));
        Intent intent = new Intent(app, EngineReaderActivity.class).putExtras(target.getBundle());
        ActivityController<EngineReaderActivity> controller = Robolectric.buildActivity(EngineReaderActivity.class, intent).setup();
        EngineReaderActivity screen = controller.get();
        await("book opened", () -> screen.getReadViewManager() != null && screen.getReadViewManager().isBookOpened());
        View page = page(screen);
        page.draw(new Canvas(Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888)));
        return controller;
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

    /** Writes the comment on the selected text; returns the text the editor quotes. */
    private static String writeNote(EngineReaderActivity screen, String comment) {
        screen.findViewById(R.id.note_new_comment_text).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        String quoted = ((TextView) screen.findViewById(R.id.menu_write_note_content)).getText().toString();
        ((EditText) screen.findViewById(R.id.menu_write_note_comment)).setText(comment);
        screen.findViewById(R.id.menu_write_note_finish).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return quoted;
    }

    private static EngineBookNote listed(ListView list) {
        return (EngineBookNote) list.getAdapter().getItem(list.getHeaderViewsCount());
    }

    @Test
    public void noteWrittenOnSelectedTextIsListedAfterReopeningAndDeleted() throws Exception {
        long rowId = shelve();
        ActivityController<EngineReaderActivity> reader = open(rowId);
        selectFirstWords(reader.get());
        assertEquals("The garden", writeNote(reader.get(), "rain in spring"));
        assertEquals("rain in spring", listed(noteList(reader.get())).getComments());
        // The page underlines the noted words (Robolectric measures each character one pixel wide).
        Canvas canvas = new Canvas();
        reader.get().getReadViewManager().getDocView().draw(canvas);
        ShadowLegacyCanvas drawn = (ShadowLegacyCanvas) Shadow.extract(canvas);
        PageMargins margins = reader.get().getReadViewManager().getDocView().getPageMargins();
        assertEquals(1, drawn.getRectPaintHistoryCount());
        assertEquals(margins.left + "The garden".length(), drawn.getDrawnRect(0).right, 0.01);
        reader.pause().stop().destroy();

        EngineReaderActivity screen = open(rowId).get();
        ListView list = noteList(screen);
        assertEquals("The garden", listed(list).getDigest());
        list.getOnItemLongClickListener().onItemLongClick(list, null, list.getHeaderViewsCount(), 0);
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        screen.findViewById(com.jd.app.reader.menu.R.id.menu_book_note_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        await("note deleted", () -> list.getAdapter().getCount() == list.getHeaderViewsCount());
    }

    @Test
    public void noteIsKeptByItsPositionAndTheListJumpsThere() throws Exception {
        long rowId = shelve();
        ActivityController<EngineReaderActivity> reader = open(rowId);
        ReaderController controller = reader.get().getReadViewManager();
        controller.sendMessage(15, new Bundle(), controller.searchText("Snow").get(0));
        await("chapter 2", () -> controller.getDocView().getCurChapter() == 1);
        selectFirstWords(reader.get());
        writeNote(reader.get(), "cold");
        reader.pause().stop().destroy();

        EngineReaderActivity screen = open(rowId).get();
        DocView docView = screen.getReadViewManager().getDocView();
        ListView list = noteList(screen);
        EngineBookNote note = listed(list);
        assertEquals("The garden".length(), note.getEndOffsetInPara());
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        await("jumped to the note", () -> docView.getCurChapter() == 1);
        // the page's notes are added again as the chapter's notes load: the note once, under the id the reader knows it by
        await("the note once on its page", () -> docView.getCurPageChapterNoteCount(docView.getCurPage()).size() == 1
                && screen.getReadViewManager().getBookNote(docView.getCurPageChapterNoteCount(docView.getCurPage()).get(0).iId) != null);
        BookmarkInfo shown = docView.getCurPageChapterNoteCount(docView.getCurPage()).get(0);
        assertEquals("Snow cover", shown.strContent);
        assertEquals("cold", shown.strNote);
    }

    @Test
    public void notesWrittenForThePageAreEachKeptAndListedThere() throws Exception {
        EngineReaderActivity screen = open(shelve()).get();
        for (String text : new String[]{"first look", "second look"}) {
            OtherNoteWriteDialogFragment dialog = new OtherNoteWriteDialogFragment();
            dialog.setPageIndex(1); // a page note, as the page's notes list writes it
            dialog.show(screen.getSupportFragmentManager(), "write");
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            ((EditText) dialog.getDialog().findViewById(R.id.other_note_write_text)).setText(text);
            dialog.getDialog().findViewById(R.id.other_note_write_send).performClick();
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        ReaderController controller = screen.getReadViewManager();
        List<BookmarkInfo> onPage = controller.getDocView().getCurPageChapterNoteCount(0);
        int[] ids = new int[onPage.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = onPage.get(i).iId;
        }
        assertEquals(2, controller.findPageNotes(ids).size());
    }

    /** Other readers' notes opened for a page that holds none close again instead of showing an empty list. */
    @Test
    public void otherNotesOfAPageWithoutAnyCloseAgain() throws Exception {
        EngineReaderActivity screen = open(shelve()).get();
        Bundle args = new Bundle();
        args.putInt("noteType", 1);
        args.putIntArray("bookmarkIds", new int[0]);
        screen.showFragmentWithArgs(ReaderOtherNotesFragment.class, ReaderOtherNotesFragment.class.getName(), true, args);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertNull(screen.getSupportFragmentManager().findFragmentByTag(ReaderOtherNotesFragment.class.getName()));
    }

    @Test
    public void searchListsEveryPlaceAndJumpsToOne() throws Exception {
        EngineReaderActivity screen = open(shelve()).get();
        screen.showFragment(MenuSearchFragment.class, MenuSearchFragment.class.getName(), true);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        ((EditText) screen.findViewById(R.id.menu_search_edit_text)).setText("robin");
        screen.findViewById(R.id.menu_search_content_img).performClick();
        ListView results = screen.findViewById(R.id.menu_search_content_list);
        await("search results", () -> results.getAdapter() != null && results.getAdapter().getCount() == 2);
        results.performItemClick(null, 1, 1);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        DocView docView = screen.getReadViewManager().getDocView();
        await("second place", () -> docView.getCurChapter() == 1);
        assertTrue(docView.getPageText(), docView.getPageText().contains("The robin waits"));
    }

    @Test
    public void dictionaryScreenAsksOnlineWithoutThePackAndShowsTheMeanings() throws Exception {
        List<String> path = AppStart.texts(lookUp("path").findViewById(R.id.dictionary_search_means));
        assertTrue(path.toString(), path.contains("n. 小路；路线"));
        DictionarySearchActivity unknown = lookUp("月亮");
        TextView message = unknown.findViewById(R.id.dictionary_search_message);
        assertEquals(app.getString(R.string.dictionary_search_not_found), message.getText().toString());

        ((EditText) unknown.findViewById(R.id.dictionary_search_edit)).setText("  ");
        ReadAloudTest.tap(unknown.findViewById(R.id.dictionary_search_button));
        Thread.sleep(300);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals("an empty query sends nothing", View.GONE, message.getVisibility());
        assertEquals(0, ((ViewGroup) unknown.findViewById(R.id.search_means)).getChildCount());
    }

    @Test
    public void dictionaryPackFromThePluginScreenAnswersOnTheDevice() throws Exception {
        // As the reader's 词典下载 prompt does: the plugin screen, starting the dictionary's download.
        Bundle extras = new Bundle();
        extras.putLong("download_plugin_name_tag", JDPluginTag.plugin_Dictionary_Type);
        ActivityLauncher.startActivity(app, ActivityTag.JD_PLUGIN_ACTIVITY, extras);
        ReadAloudTest.pluginScreen(Shadows.shadowOf(app).getNextStartedActivity());
        await("dictionary installed", () -> WordSearcher.isDictInstalled(app));

        server.failPath("/jdread/api/dict/search", 500);
        try {
            List<String> stream = AppStart.texts(lookUp("stream").findViewById(R.id.dictionary_search_means));
            assertTrue(stream.toString(), stream.contains("n. 小溪；流") && stream.contains("v. 流动；涌") && stream.contains("a mountain stream"));
            assertEquals(app.getString(R.string.dictionary_search_not_found),
                    ((TextView) lookUp("月亮").findViewById(R.id.dictionary_search_message)).getText().toString());
        } finally {
            server.failPath("/jdread/api/dict/search", 0);
        }
    }

    /** Opens the dictionary screen by its route with the word, and waits for the answer. */
    private DictionarySearchActivity lookUp(String word) throws Exception {
        Bundle extras = new Bundle();
        extras.putString(DictionarySearchActivity.EXTRA_WORD, word);
        RouterManager.getInstance().build("/epub/DictionarySearchActivity").with(extras).navigate(app);
        DictionarySearchActivity screen = Robolectric.buildActivity(DictionarySearchActivity.class,
                Shadows.shadowOf(app).getNextStartedActivity()).setup().visible().get();
        ViewGroup means = screen.findViewById(R.id.search_means);
        View message = screen.findViewById(R.id.dictionary_search_message);
        await("dictionary answer", () -> means.getChildCount() > 0 || message.getVisibility() == View.VISIBLE);
        return screen;
    }
}
