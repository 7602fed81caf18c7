package com.weltetia.app.reader.main.action;

import com.weltetia.app.reader.AppStart;
import static com.weltetia.app.reader.router.data.DispatchAndWait.dispatch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.jd.app.reader.login.LoginActivity;
import com.jd.app.reader.login.utils.WJLoginManager;
import com.weltetia.app.reader.bookshelf.contentprovider.BookshelfContentProvider;
import com.weltetia.app.reader.bookshelf.entity.ShelfItem;
import com.weltetia.app.reader.bookshelf.event.ShelfDataEvent;
import com.weltetia.app.reader.bookshelf.widget.IReaderClassifyView;
import com.weltetia.app.reader.main.ui.JdMainActivity;
import android.os.Environment;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.weltetia.app.reader.apistub.ApiStubServer;
import com.weltetia.app.reader.data.account.UserManager;
import com.weltetia.app.reader.data.dbmigration.DbMigrationFlags;
import com.weltetia.app.reader.data.database.dao.book.JDBook;
import com.weltetia.app.reader.data.database.dao.book.JDBookMark;
import com.weltetia.app.reader.data.database.dao.book.JDBookNote;
import com.weltetia.app.reader.data.database.dao.dict.JDDictionary;
import com.weltetia.app.reader.data.database.dao.plugin.JDFontTypeface;
import com.weltetia.app.reader.data.database.dao.util.JDBookNoteTag;
import com.weltetia.app.reader.data.database.dao.util.JDPluginTag;
import com.weltetia.app.reader.data.database.dao.sync.SyncJDReadingTime;
import com.weltetia.app.reader.data.database.manager.JdBookData;
import com.weltetia.app.reader.data.database.manager.JdSyncReadingTimeData;
import com.weltetia.app.reader.data.entity.reader.NetNovelChapter;
import com.weltetia.app.reader.router.book.GetBuiltInBookEvent;
import com.weltetia.app.reader.router.book.GetEngineMarkEvent;
import com.weltetia.app.reader.router.book.LocalFileAddBookEvent;
import com.weltetia.app.reader.router.book.GetEngineNoteEvent;
import com.weltetia.app.reader.router.book.GetJdDictEvent;
import com.weltetia.app.reader.router.book.GetNetNovelCatalogEvent;
import com.weltetia.app.reader.router.book.OpenBookEvent;
import com.weltetia.app.reader.router.book.SaveBookMarkEvent;
import com.weltetia.app.reader.router.book.SaveBookNoteEvent;
import com.weltetia.app.reader.router.book.UploadOfflineDataEvent;
import com.weltetia.app.reader.router.sync.BookUpdateRemindEvent;
import com.weltetia.app.reader.router.event.ebook.HandleEbookFileExceptionEvent;
import com.weltetia.app.reader.router.event.main.OpenExperienceEvent;
import com.weltetia.app.reader.router.data.RequestDispatcher;
import com.weltetia.app.reader.router.model.RouteTarget;
import com.weltetia.app.reader.router.page.ActivityLauncher;
import com.weltetia.app.reader.router.page.ActivityTag;
import com.weltetia.app.reader.router.request.bookshelf.DeleteBookEvent;
import com.weltetia.app.reader.router.request.bookshelf.GetJDBookEvent;
import com.weltetia.app.reader.router.request.bookshelf.GetLocalBookDataEvent;
import com.weltetia.app.reader.router.request.bookshelf.UpdateDownloadStateEvent;
import com.weltetia.app.reader.router.request.bookshelf.JoinEBookToBookShelfEvent;
import com.weltetia.app.reader.router.sync.ExportNoteTextEvent;
import com.weltetia.app.reader.router.sync.SyncBookMarkEvent;
import com.weltetia.app.reader.router.sync.SyncDocumentEvent;
import com.weltetia.app.reader.router.sync.SyncGetBookNoteEvent;
import com.weltetia.app.reader.router.sync.SyncReadTimeAndPageNumEvent;
import com.weltetia.app.reader.router.sync.SyncReadingTimeEvent;
import com.weltetia.app.reader.tools.http.cookie.SessionCookieJar;
import com.weltetia.app.reader.tools.sp.SpKey;
import com.weltetia.app.reader.tools.sp.SpUtils;
import com.weltetia.app.reader.tools.util.PathManager;

import org.greenrobot.greendao.AbstractDaoSession;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.reader.engine.data.event.ImportFontsRequest;
import app.reader.font.data.action.FontTypefaceRequest;
import lib.core.reader.router.event.FontRequest;

/** The main actions through the events the app dispatches, against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MainActionsTest {
    private static final String PIN = "reader_one";
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();
    private static ApiStubServer server;
    private Application app;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ApiStubServer.shared();
    }

    @Before
    public void signIn() throws Exception {
        app = RuntimeEnvironment.getApplication();
        restart();
        AppStart.signIn(server, PIN);
        // The shelf's own sync (the shelf's tests) would rewrite the books these tests change.
        SpUtils.putBoolean(app, SpKey.SYNC_BOOKSHELF, false);
    }

    /** As after a restart: the process-wide database sessions open their files again. */
    private void restart() throws Exception {
        for (String holder : Arrays.asList("BookSessionHolder", "SyncDbManager", "PluginDbManager")) {
            Field session = Class.forName("com.weltetia.app.reader.data.database.manager." + holder).getDeclaredField("session");
            session.setAccessible(true);
            if (session.get(null) != null) {
                ((AbstractDaoSession) session.get(null)).getDatabase().close();
                session.set(null, null);
            }
        }
    }

    private void waitFor(Callable<Boolean> condition) throws InterruptedException {
        try {
            for (int i = 0; i < 200 && !condition.call(); i++) {
                Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(25));
                Thread.sleep(25);
            }
            assertTrue(condition.call());
        } catch (InterruptedException | AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static <T> T off(Callable<T> work) throws Exception {
        return WORKER.submit(work).get();
    }

    /** The store book put on the shelf, as the app keeps it. */
    private JDBook shelved(long ebookId) throws Exception {
        assertEquals(Boolean.TRUE, dispatch(new JoinEBookToBookShelfEvent(ebookId))[0]);
        return (JDBook) dispatch(new GetJDBookEvent(ebookId))[0];
    }

    /** Gives the book a downloaded file. */
    private File download(JDBook book) throws Exception {
        File file = new File(app.getFilesDir(), book.getBookId() + "." + book.getFormat());
        Files.write(file.toPath(), "PK book".getBytes(StandardCharsets.UTF_8));
        book.setBookPath(file.getAbsolutePath());
        book.setFileState(2);
        off(() -> {
            new JdBookData(app).updateData(book);
            return null;
        });
        return file;
    }

    private static GetJDBookEvent byRow(long rowId) {
        GetJDBookEvent event = new GetJDBookEvent();
        event.setDownloadId(rowId);
        return event;
    }

    private Object[] open(OpenBookEvent event) throws Exception {
        Field last = OpenBookAction.class.getDeclaredField("lastOpenTime");
        last.setAccessible(true);
        last.set(null, 0L);
        return dispatch(event);
    }

    @SuppressWarnings("unchecked")
    private List<JDBookMark> marks(long rowId) throws Exception {
        return (List<JDBookMark>) dispatch(new GetEngineMarkEvent(rowId, 1))[0];
    }

    @SuppressWarnings("unchecked")
    private List<JDBookNote> notes(long rowId) throws Exception {
        return (List<JDBookNote>) dispatch(new GetEngineNoteEvent(rowId))[0];
    }

    private long saveMark(long rowId) throws Exception {
        SaveBookMarkEvent mark = new SaveBookMarkEvent(rowId, 1, 2, "第一章", "ch1", 3, 4, "山路弯弯", 0.25f, "/p[4]");
        return (Long) dispatch(mark)[0];
    }

    private long saveNote(long rowId, String chapterId, int para, String quote, String comment) throws Exception {
        SaveBookNoteEvent note = new SaveBookNoteEvent(rowId, 2);
        note.setChapterId(chapterId);
        note.setNoteText("章 " + chapterId);
        note.setAuthor(quote);
        note.setColor(para);
        note.setUserId(comment);
        return (Long) dispatch(note)[0];
    }

    /**
     * The reader each format opens in, and the screen the router starts for it; a PDF opens the
     * plugin screen until the PDF plugin is installed; a book read through VIP (source 2) by a user
     * with no VIP time opens the exception screen.
     */
    @Test
    public void openBookPicksTheReaderByFormat() throws Exception {
        String[][] cases = {{"epub", "EngineReaderActivity"}, {"pdf", "JdReaderPluginActivity"},
                {"mp3", "BookPlayerActivity"}, {"comic", "JdBookComicsActivity"}, {"pdf", "PDFActivity"},
                {"epub", "OpenBookExceptionActivity"}};
        long id = 40001;
        for (String[] c : cases) {
            if ("PDFActivity".equals(c[1])) {
                File plugin = new File(PathManager.getPdfSoPath(JDPluginTag.getPdfSoVersion(app)));
                plugin.getParentFile().mkdirs();
                Files.write(plugin.toPath(), new byte[]{1});
            }
            JDBook book = new JDBook();
            book.setBookId(id++);
            book.setFormat(c[0]);
            book.setFrom(0);
            book.setSource(c[1].startsWith("OpenBook") ? 2 : 0);
            book.setUserId(PIN);
            book.setTeamId(UserManager.getInstance().getTeamId());
            long rowId = off(() -> new JdBookData(app).insertData(book));
            book.setId(rowId);
            download(book);
            RouteTarget target = (RouteTarget) open(new OpenBookEvent(rowId))[0];
            assertEquals(c[1].startsWith("OpenBook") ? null : book.getBookPath(), target.getExtras().getString("bookPathTag"));
            ActivityLauncher.startActivity(app, target.getTag(), target.getExtras());
            String started = Shadows.shadowOf(app).getNextStartedActivity().getComponent().getClassName();
            assertTrue(c[0] + " opened " + started, started.endsWith("." + c[1]));
        }
    }

    /**
     * A store book whose file is not there is not opened; an EPUB whose file is less than half its
     * size is discarded once (code 911) with its reading position, and goes back to undownloaded.
     */
    @Test
    public void missingOrBrokenBookFileIsNotOpened() throws Exception {
        JDBook book = shelved(30001);
        assertEquals(-1, open(new OpenBookEvent("30001"))[1]);

        File file = download(book);
        book.setExtLongA(5);
        book.setSize(1000);
        off(() -> {
            new JdBookData(app).updateData(book);
            return null;
        });
        dispatch(new SaveBookMarkEvent(book.getId(), 0, 0, "第一章", "ch1", 0L, 0.1f));
        assertEquals(911, open(new OpenBookEvent(book.getId()))[1]);
        assertFalse(file.exists());
        JDBook after = (JDBook) dispatch(new GetJDBookEvent(30001))[0];
        assertEquals(0, after.getFileState());
        assertEquals("", after.getBookPath());
        assertEquals(0, ((List<?>) dispatch(new GetEngineMarkEvent(book.getId(), 0))[0]).size());
    }

    /** A book file that failed is deleted and the book goes back to not downloaded. */
    @Test
    public void failedBookFileIsDeletedAndItsDownloadReset() throws Exception {
        JDBook book = shelved(30001);
        File file = download(book);
        assertEquals(Boolean.TRUE, dispatch(new HandleEbookFileExceptionEvent(book))[0]);
        assertFalse(file.exists());
        waitFor(() -> {
            JDBook after = (JDBook) dispatch(new GetJDBookEvent(30001))[0];
            return after.getFileState() != 2 && TextUtils.isEmpty(after.getBookPath()) && after.getDownLoadId() == -1;
        });
    }

    @Test
    public void deletedBookLeavesTheShelfWithItsFileAndMarks() throws Exception {
        JDBook book = shelved(30001);
        File file = download(book);
        saveMark(book.getId());
        dispatch(new DeleteBookEvent(Collections.singletonList(book.getId()), true));
        assertEquals(-1, dispatch(byRow(book.getId()))[1]);
        assertFalse(file.exists());
        assertEquals(0, marks(book.getId()).size());
    }

    /**
     * Local files become books once, registered with the server as documents, listed while their
     * file is there; a store book's download is recorded.
     */
    @SuppressWarnings("unchecked")
    @Test
    public void localBooksAndDownloadState() throws Exception {
        File txt = new File(app.getFilesDir(), "小路.txt");
        Files.write(txt.toPath(), "第一章 山路\n山路弯弯。\n".getBytes(StandardCharsets.UTF_8));
        File doc = new File(app.getFilesDir(), "memo.doc");
        Files.write(doc.toPath(), "x".getBytes(StandardCharsets.UTF_8));
        List<Long> ids = (List<Long>) dispatch(new LocalFileAddBookEvent(txt, doc))[0];
        assertEquals(1, ids.size());
        assertEquals(ids, dispatch(new LocalFileAddBookEvent(txt))[0]);
        List<JDBook> local = (List<JDBook>) dispatch(new GetLocalBookDataEvent())[0];
        assertEquals("txt", local.get(0).getFormat());
        long documentId = (Long) dispatch(new SyncDocumentEvent(ids.get(0)))[0];
        waitFor(() -> ((JDBook) dispatch(byRow(ids.get(0)))[0]).getBookId() == documentId);
        assertTrue(txt.delete());
        assertEquals(0, ((List<?>) dispatch(new GetLocalBookDataEvent())[0]).size());

        shelved(30001);
        assertEquals(Boolean.TRUE, dispatch(new UpdateDownloadStateEvent(30001, 2))[0]);
        assertEquals(2, ((JDBook) dispatch(new GetJDBookEvent(30001))[0]).getFileState());
    }

    /** A new user's shelf starts with the free books of the channels chosen at first start. */
    @Test
    public void builtInBooksOfTheChosenChannelsJoinTheShelf() throws Exception {
        RequestDispatcher.dispatch(new GetBuiltInBookEvent(new int[]{300, 500}));
        waitFor(() -> dispatch(new GetJDBookEvent(30002))[0] != null);
        assertEquals("阳台园艺手册", ((JDBook) dispatch(new GetJDBookEvent(30002))[0]).getBookName());
        assertEquals("a paid book is not built in", -1, dispatch(new GetJDBookEvent(30005))[1]);
    }

    @Test
    public void marksAndNotesComeBackAfterARestart() throws Exception {
        JDBook book = shelved(30001);
        saveMark(book.getId());
        saveMark(book.getId());
        saveNote(book.getId(), "ch1", 1, "山路弯弯", "好句");
        restart();
        List<JDBookMark> marks = marks(book.getId());
        assertEquals("saving the same place again keeps one mark", 1, marks.size());
        assertEquals("山路弯弯", marks.get(0).getDigest());
        List<JDBookNote> notes = notes(book.getId());
        assertEquals("好句", notes.get(0).getComments());
        assertEquals(2, notes.get(0).getType());
    }

    /**
     * At sign-in the marks, notes and reading time kept offline are posted; the server's answer for
     * a mark already kept is merged into it (no second row); a fresh install gets marks and notes back.
     */
    @Test
    public void syncPostsMarksAndNotesAndAFreshInstallGetsThemBack() throws Exception {
        JDBook book = shelved(30001);
        saveMark(book.getId());
        saveNote(book.getId(), "ch1", 1, "山路弯弯", "好句");
        SyncJDReadingTime session = new SyncJDReadingTime();
        session.setUserId(PIN);
        session.setBookRowId(book.getId());
        session.setLength(90);
        session.setEndTime(System.currentTimeMillis() / 1000);
        RequestDispatcher.dispatch(new SyncReadingTimeEvent(session, false));
        waitFor(() -> off(() -> new JdSyncReadingTimeData(app).queryData().size()) == 1);
        int kept = notesOnServer();
        long read = readSeconds();
        RequestDispatcher.dispatch(new UploadOfflineDataEvent());
        waitFor(() -> marks(book.getId()).get(0).getServerId() > 0);
        assertEquals(1, marks(book.getId()).size());
        waitFor(() -> notesOnServer() == kept + 1);
        waitFor(() -> readSeconds() == read + 90);

        restart();
        for (String db : app.databaseList()) {
            app.deleteDatabase(db);
        }
        JDBook fresh = shelved(30001);
        assertEquals(0, marks(fresh.getId()).size());
        RequestDispatcher.dispatch(new SyncBookMarkEvent(fresh.getId()));
        waitFor(() -> marks(fresh.getId()).size() == 1);
        assertEquals("山路弯弯", marks(fresh.getId()).get(0).getDigest());
        RequestDispatcher.dispatch(new SyncGetBookNoteEvent(0, "30001", 1));
        waitFor(() -> notes(fresh.getId()).size() == kept + 1);
        assertTrue(notes(fresh.getId()).stream().anyMatch(n -> "好句".equals(n.getComments())));
    }

    /** The reader's reading time and page count reach the report service (the stand-in), signed. */
    @Test
    public void readingTimeAndPagesReachTheReportService() throws Exception {
        int kept = server.data().list("readReports").size();
        RequestDispatcher.dispatch(new SyncReadTimeAndPageNumEvent(0, 0, 120, 5));
        waitFor(() -> server.data().list("readReports").size() == kept + 1);
        JsonObject report = server.data().list("readReports").get(kept).getAsJsonObject();
        assertEquals(120, report.get("readTime").getAsLong());
        assertEquals(5, report.get("pageCount").getAsInt());
    }

    private long readSeconds() {
        JsonObject mine = server.data().object("readInfo").getAsJsonObject(PIN);
        return mine == null || !mine.has("30001") ? 0 : mine.getAsJsonObject("30001").get("read_length").getAsLong();
    }

    private int notesOnServer() {
        int n = 0;
        for (JsonElement e : server.data().list("notes")) {
            if (PIN.equals(e.getAsJsonObject().get("pin").getAsString()) && e.getAsJsonObject().get("ebookId").getAsLong() == 30001) {
                n++;
            }
        }
        return n;
    }

    /** A book with more changed marks than one sync posts gets the rest posted by the next sync. */
    @Test
    public void marksBeyondOneSyncGoWithTheNext() throws Exception {
        JDBook book = shelved(30001);
        for (int i = 0; i < 31; i++) {
            dispatch(new SaveBookMarkEvent(book.getId(), 1, 2, "第一章", "ch1", 3, i, "山路弯弯", 0.25f, "/p[4]"));
        }
        Callable<Long> posted = () -> marks(book.getId()).stream().filter(m -> m.getServerId() > 0).count();
        RequestDispatcher.dispatch(new SyncBookMarkEvent(book.getId()));
        waitFor(() -> posted.call() == 30);
        RequestDispatcher.dispatch(new SyncBookMarkEvent(book.getId()));
        waitFor(() -> posted.call() == 31);
    }

    /** Chapter order: one heading per chapter, the quote, and a note line only for a comment. */
    @Test
    public void exportedNotesAreGroupedByChapter() throws Exception {
        JDBook book = shelved(30001);
        saveNote(book.getId(), "ch1", 1, "第一句", "想法");
        saveNote(book.getId(), "ch1", 2, "第二句", null);
        saveNote(book.getId(), "ch2", 1, "第三句", null);
        ExportNoteTextEvent export = new ExportNoteTextEvent(0, JDBookNoteTag.NOTE_SORT_CHAPTER_MODE);
        export.setBookName("山间小径");
        export.setExportPath("林青");
        export.setNotes(notes(book.getId()));
        assertNotNull(dispatch(export)[0]);
        File dir = new File(Environment.getExternalStorageDirectory(), "JDReader/NoteBook");
        String text = new String(Files.readAllBytes(dir.listFiles()[0].toPath()), StandardCharsets.UTF_8);
        assertTrue(text, text.startsWith("《山间小径》\n作者:林青\n\n章 ch1\n\n第一句\n笔记:想法\n\n第二句\n\n章 ch2\n\n第三句\n\n"));
    }

    /** A serial's catalogue comes from the server, and from the kept copy when a refresh fails. */
    @SuppressWarnings("unchecked")
    @Test
    public void netNovelCatalogueFallsBackToTheKeptCopy() throws Exception {
        List<NetNovelChapter> chapters = (List<NetNovelChapter>) dispatch(new GetNetNovelCatalogEvent(30005L, true))[0];
        assertEquals(Arrays.asList("5001", "5002", "5003"), Arrays.asList(chapters.get(0).getChapterId(),
                chapters.get(1).getChapterId(), chapters.get(2).getChapterId()));
        assertTrue(chapters.get(1).isFeel());
        assertFalse(chapters.get(2).isFeel());
        server.failPath("/jdread/api/ebook/catalog/v2/30005", 500);
        try {
            assertEquals(3, ((List<?>) dispatch(new GetNetNovelCatalogEvent(30005L, true))[0]).size());
            GetNetNovelCatalogEvent download = new GetNetNovelCatalogEvent(30005L, true);
            download.setLocal(true);
            assertEquals("a download needs the server", -1, dispatch(download)[1]);
        } finally {
            server.failPath("/jdread/api/ebook/catalog/v2/30005", 0);
        }
    }

    /** An exact lookup asks the dictionary service for every sense of the word; an empty word asks nothing. */
    @SuppressWarnings("unchecked")
    @Test
    public void dictionaryServiceGivesEverySenseOfTheWord() throws Exception {
        List<JDDictionary> senses = (List<JDDictionary>) dispatch(new GetJdDictEvent("stream", false))[0];
        assertEquals(2, senses.size());
        assertEquals("stream", senses.get(0).getKeyWord());
        assertTrue(senses.get(1).getExplainGroup().contains("\"Explain\":\"v. 流动；涌\""));
        assertEquals(0, dispatch(new GetJdDictEvent("", false))[1]);
    }

    @Test
    public void serialUpdateReminderIsKeptByTheServer() throws Exception {
        assertEquals(Boolean.FALSE, dispatch(new BookUpdateRemindEvent(0, "30005"))[0]);
        BookUpdateRemindEvent on = new BookUpdateRemindEvent(1, "30005");
        on.setRemind(true);
        assertEquals(Boolean.TRUE, dispatch(on)[0]);
        assertEquals(Boolean.TRUE, dispatch(new BookUpdateRemindEvent(0, "30005"))[0]);
        assertEquals(Boolean.FALSE, dispatch(new BookUpdateRemindEvent(1, "30005"))[0]);
        assertEquals(Boolean.FALSE, dispatch(new BookUpdateRemindEvent(0, "30005"))[0]);
    }

    @Test
    public void experiencePageOpensForASignedInUserElseTheLogin() throws Exception {
        RouteTarget mine = (RouteTarget) dispatch(new OpenExperienceEvent())[0];
        assertEquals(ActivityTag.JD_WEBVIEW_ACTIVITY, mine.getTag());
        assertTrue(mine.getExtras().getString("url").endsWith("p_my_experience"));
        SessionCookieJar.clearCookies();
        assertEquals(ActivityTag.JD_LOGIN_ACTIVITY, ((RouteTarget) dispatch(new OpenExperienceEvent())[0]).getTag());
    }

    @SuppressWarnings("unchecked")
    @Test
    public void localFontIsAddedListedAndDeleted() throws Exception {
        File font = new File(app.getFilesDir(), "楷体.ttf");
        Files.write(font.toPath(), new byte[]{1, 2, 3});
        List<Long> ids = (List<Long>) dispatch(new ImportFontsRequest(font, font))[0];
        assertEquals("a file already added is skipped", 1, ids.size());
        JDFontTypeface listed = find((List<JDFontTypeface>) dispatch(new FontTypefaceRequest())[0], ids.get(0));
        assertEquals("楷体", listed.getFontName());
        assertTrue(listed.getFontEnable());
        assertTrue(font.delete());
        assertEquals(0, find((List<JDFontTypeface>) dispatch(new FontTypefaceRequest())[0], ids.get(0)).getFontStatus());
        dispatch(new FontRequest(ids.get(0)));
        assertEquals(null, find((List<JDFontTypeface>) dispatch(new FontTypefaceRequest())[0], ids.get(0)));
    }

    /** An old version's book.db: the user's two books in a folder, in the tables as BookDatabaseHelper reads them. */
    private void oldVersionDatabase() {
        File file = app.getDatabasePath("book.db");
        file.getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        db.execSQL("CREATE TABLE ebook (_id INTEGER PRIMARY KEY, book_id INTEGER, title TEXT, author TEXT, mod_time TEXT,"
                + " add_time TEXT, big_image_url TEXT, small_image_url TEXT, format_name TEXT, user_name TEXT)");
        db.execSQL("CREATE TABLE document (_id INTEGER PRIMARY KEY, title TEXT)");
        db.execSQL("CREATE TABLE bookshelf (_id INTEGER PRIMARY KEY, type TEXT, document_id INTEGER, ebook_id INTEGER,"
                + " modified_time TEXT, belong_dir_id INTEGER, userid TEXT)");
        db.execSQL("CREATE TABLE folder (folder_id INTEGER PRIMARY KEY, folder_name TEXT, folder_changetime REAL, userid TEXT)");
        db.execSQL("INSERT INTO folder VALUES (?, ?, ?, ?)", new Object[]{4, "旧书", 1000, PIN});
        String[] titles = {"山间小径", "阳台园艺手册"};
        for (int i = 0; i < titles.length; i++) {
            db.execSQL("INSERT INTO ebook VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", new Object[]{i + 1, 30001 + i, titles[i], "", "2000", "1500", "", "", "EPUB", PIN});
            db.execSQL("INSERT INTO bookshelf VALUES (?, ?, ?, ?, ?, ?, ?)", new Object[]{i + 1, "ebook", -1, 30001 + i, "3000", 4, PIN});
        }
        db.close();
    }

    /** The shelf tab shows the old folder alone, and in it the two old books. */
    @SuppressWarnings("unchecked")
    private void shelfTabShowsTheOldFolder(JdMainActivity main) throws Exception {
        RecyclerView grid = (RecyclerView) ((IReaderClassifyView) main.findViewById(com.weltetia.app.reader.bookshelf.R.id.classify_view)).getChildAt(0);
        waitFor(() -> AppStart.texts(grid).equals(Collections.singletonList("旧书")));
        List<String> titles = new ArrayList<>();
        for (ShelfItem.ShelfItemBook book : ((List<ShelfItem>) dispatch(new ShelfDataEvent(PIN))[0]).get(0).getShelfItemFolder().getShelfItemBookList()) {
            titles.add(book.getJdBook().getBookName());
        }
        Collections.sort(titles);
        assertEquals(Arrays.asList("山间小径", "阳台园艺手册"), titles);
    }

    /** A first start signed out leaves the old books waiting (not marked migrated); the sign-in brings them onto the shelf, which keeps them after a restart. */
    @Test
    public void oldVersionBooksComeOnTheShelfAtTheSignIn() throws Exception {
        oldVersionDatabase();
        WJLoginManager.getLoginHelper().clearLocalOnlineState();
        UserManager.getInstance().logout();
        JdMainActivity main = (JdMainActivity) AppStart.launch();
        assertFalse(DbMigrationFlags.isDataMigrated());
        AppStart.tapTab(main, -1);
        main.findViewById(com.weltetia.app.reader.psersonalcenter.R.id.personalcenter_click_to_login_txt).performClick();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, Shadows.shadowOf(main).getNextStartedActivity()).setup().get();
        login.findViewById(com.weltetia.app.reader.login.R.id.mChangeLoginType).performClick();
        ((TextView) login.findViewById(com.weltetia.app.reader.login.R.id.mAccountInput)).setText(PIN);
        ((TextView) login.findViewById(com.weltetia.app.reader.login.R.id.mPasswordInput)).setText("reader123");
        login.findViewById(com.weltetia.app.reader.login.R.id.account_login_loginBtn).performClick();
        for (int i = 0; i < 400 && !login.isFinishing(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(25));
            Thread.sleep(10);
        }
        assertTrue(login.isFinishing());
        AppStart.tapTab(main, 0);
        shelfTabShowsTheOldFolder(main);
        restart();
        AppStart.close();
        shelfTabShowsTheOldFolder((JdMainActivity) AppStart.launch());
    }

    /** Signed in at start, the old books come onto the shelf and stay there after a restart. */
    @Test
    public void oldVersionBooksComeOnTheShelfAtAStartSignedIn() throws Exception {
        oldVersionDatabase();
        // The process's start makes the app's content providers first; the shelf's opens the book database.
        Robolectric.setupContentProvider(BookshelfContentProvider.class);
        shelfTabShowsTheOldFolder((JdMainActivity) AppStart.launch());
        restart();
        AppStart.close();
        shelfTabShowsTheOldFolder((JdMainActivity) AppStart.launch());
    }

    private static JDFontTypeface find(List<JDFontTypeface> fonts, long id) {
        for (JDFontTypeface f : fonts) {
            if (f.getId() == id) {
                return f;
            }
        }
        return null;
    }
}
