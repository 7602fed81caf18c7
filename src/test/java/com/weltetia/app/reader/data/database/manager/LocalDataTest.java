package com.weltetia.app.reader.data.database.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;

import com.weltetia.app.reader.data.account.UserManager;
import com.weltetia.app.reader.data.database.dao.book.JDBook;
import com.weltetia.app.reader.data.database.dao.book.JDBookDao;
import com.weltetia.app.reader.data.database.dao.book.JDBookMark;
import com.weltetia.app.reader.data.database.dao.book.JDBookMarkDao;
import com.weltetia.app.reader.data.database.dao.book.JDBookNote;
import com.weltetia.app.reader.data.database.dao.book.JDBookNoteDao;
import com.weltetia.app.reader.data.database.dao.book.JDFolder;
import com.weltetia.app.reader.data.database.dao.book.JDFolderDao;
import com.weltetia.app.reader.data.database.dao.book.JDShelfItem;
import com.weltetia.app.reader.data.database.dao.book.JDShelfItemDao;
import com.weltetia.app.reader.data.database.dao.dict.JDDictionary;
import com.weltetia.app.reader.data.database.dao.plugin.JDFontTypeface;
import com.weltetia.app.reader.data.database.dao.plugin.JDFontTypefaceDao;
import com.weltetia.app.reader.data.database.dao.plugin.JDPluginModel;
import com.weltetia.app.reader.data.database.dao.plugin.JDPluginModelDao;
import com.weltetia.app.reader.data.database.dao.sync.SyncJDBook;
import com.weltetia.app.reader.data.database.dao.sync.SyncJDBookDao;
import com.weltetia.app.reader.data.database.dao.sync.SyncJDBookMark;
import com.weltetia.app.reader.data.database.dao.sync.SyncJDBookMarkDao;
import com.weltetia.app.reader.data.database.dao.util.JDPluginTag;
import com.weltetia.app.reader.main.action.DeleteBookMarkAction;
import com.weltetia.app.reader.main.action.GetJdDictAction;
import com.weltetia.app.reader.router.book.DeleteBookMarkEvent;
import com.weltetia.app.reader.router.book.GetJdDictEvent;
import com.weltetia.app.reader.router.data.BaseDataAction;
import com.weltetia.app.reader.router.data.BaseRouterCallback;
import com.weltetia.app.reader.router.data.DataRequest;
import com.weltetia.app.reader.tools.util.PathManager;

import org.greenrobot.greendao.AbstractDaoSession;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The local databases through the app's *Data managers, off the main thread as they demand, then
 * the rules the jobs rest on. Each test starts as after a restart: the process-wide sessions are
 * closed, so they open this test's files again.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalDataTest {
    private static final String PIN = "reader_one";
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();
    private Application app;

    @Before
    public void restart() throws Exception {
        app = RuntimeEnvironment.getApplication();
        UserManager.getInstance().setPin(PIN);
        for (Class<?> holder : Arrays.asList(BookSessionHolder.class, SyncDbManager.class, PluginDbManager.class, DictDbManager.class)) {
            closeSession(holder);
        }
    }

    @Test
    public void bookOnShelfComesBackAfterReopen() throws Exception {
        long rowId = off(() -> {
            JDBook book = new JDBook();
            book.setBookId(30001);
            book.setBookName("山间小径");
            book.setFormat("epub");
            book.setUserId(PIN);
            long id = new JdBookData(app).insertData(book);
            JDShelfItem it = new JDShelfItem();
            it.setShelfItemId(id);
            it.setShelfItemType(0);
            it.setUserId(PIN);
            new JDShelfItemData(app).insertOrReplaceData(it);
            return id;
        });
        closeSession(BookSessionHolder.class);
        List<JDShelfItem> shelf = off(() -> new JDShelfItemData(app).queryDataByWhere(JDShelfItemDao.Properties.UserId.eq(PIN)));
        assertEquals(1, shelf.size());
        assertEquals(rowId, shelf.get(0).getShelfItemId());
        JDBook book = off(() -> new JdBookData(app).querySingleData(JDBookDao.Properties.Id.eq(rowId)));
        assertEquals("山间小径", book.getBookName());
    }

    @Test
    public void bookmarkFoundByBookAndDeletedById() throws Exception {
        List<JDBookMark> found = off(() -> {
            JdBookMarkData marks = new JdBookMarkData(app);
            marks.insertData(mark(7, "c1", 1, 3));
            long gone = marks.insertData(mark(7, "c2", 1, 0));
            marks.insertData(mark(8, "c1", 1, 3));
            marks.deleteDataByKey(gone);
            return marks.queryDataByWhere(JDBookMarkDao.Properties.BookRowId.eq(7L));
        });
        assertEquals(1, found.size());
        assertEquals("c1", found.get(0).getChapterId());
    }

    @Test
    public void noteFoundByBookAndDeletedById() throws Exception {
        List<JDBookNote> found = off(() -> {
            JdBookNoteData notes = new JdBookNoteData(app);
            long kept = notes.insertData(note(7, "a line worth keeping"));
            long gone = notes.insertData(note(7, "a line to drop"));
            notes.insertData(note(8, "another book"));
            notes.deleteDataByKeyInTx(gone);
            List<JDBookNote> list = notes.queryDataByWhere(JDBookNoteDao.Properties.BookRowId.eq(7L), JDBookNoteDao.Properties.UserId.eq(PIN));
            assertEquals(Long.valueOf(kept), list.get(0).getId());
            return list;
        });
        assertEquals(1, found.size());
        assertEquals("a line worth keeping", found.get(0).getDigest());
    }

    @Test
    public void folderMadeRenamedAndRemoved() throws Exception {
        off(() -> {
            JdFolderData folders = new JdFolderData(app);
            JDFolder folder = new JDFolder();
            folder.setFolderName("散文");
            folder.setUserId(PIN);
            folder.setFolderChangeTime(1);
            folders.insertData(folder);
            JDFolder made = folders.querySingleData(JDFolderDao.Properties.UserId.eq(PIN));
            made.setFolderName("随笔");
            folders.updateData(made);
            assertEquals("随笔", folders.querySingleData(JDFolderDao.Properties.Id.eq(made.getId())).getFolderName());
            folders.deleteData(made);
            assertEquals(0, folders.queryDataCountByWhere(JDFolderDao.Properties.UserId.eq(PIN)));
            return null;
        });
    }

    /** A book added and then removed before upload leaves one record, now a delete. */
    @Test
    public void syncRecordsWhatChanged() throws Exception {
        List<SyncJDBook> pending = off(() -> {
            JdSyncBookData sync = new JdSyncBookData(app);
            SyncJDBook added = new SyncJDBook();
            added.setAction(0);
            added.setBookRowId(5);
            added.setBookServerId(30001);
            added.setUserId(PIN);
            sync.insertOrReplaceData(added);
            SyncJDBook removed = sync.querySingleData(SyncJDBookDao.Properties.BookRowId.eq(5L));
            removed.setAction(2);
            sync.insertOrReplaceData(removed);
            return sync.queryDataByWhere(SyncJDBookDao.Properties.UserId.eq(PIN));
        });
        assertEquals(1, pending.size());
        assertEquals(2, pending.get(0).getAction());
        assertEquals(30001, pending.get(0).getBookServerId());
    }

    @Test
    public void pluginAndFontRecordsKept() throws Exception {
        off(() -> {
            JDPluginModel plugin = new JDPluginModel();
            plugin.setServerId(3);
            plugin.setName("dict");
            plugin.setVersion(4);
            plugin.setLocalVersion(-1);
            new JdPluginModelData(app).insertOrReplaceData(plugin);
            JDFontTypeface font = new JDFontTypeface();
            font.setFontTypefaceId("FONT_KAI");
            font.setFontName("楷体");
            font.setFontFilePath("/fonts/kai.ttf");
            new JdFontTypefaceData(app).insertData(font);
            return null;
        });
        closeSession(PluginDbManager.class);
        JDPluginModel plugin = off(() -> new JdPluginModelData(app).querySingleData(JDPluginModelDao.Properties.ServerId.eq(3L)));
        assertEquals(4, plugin.getVersion());
        JDFontTypeface font = off(() -> new JdFontTypefaceData(app).querySingleData(JDFontTypefaceDao.Properties.FontTypefaceId.eq("FONT_KAI")));
        assertEquals("/fonts/kai.ttf", font.getFontFilePath());
    }

    /** A fuzzy lookup finds the word's line in the dictionary's index file, and reads that row of dict.db. */
    @Test
    public void dictionaryLookup() throws Exception {
        JDPluginTag.setDictVersion(app, 2);
        File index = new File(PathManager.getDictIndexPath(2));
        index.getParentFile().mkdirs();
        Files.write(index.toPath(), "apple\npear\n".getBytes(StandardCharsets.UTF_8));
        off(() -> {
            JdDictData dict = new JdDictData(app);
            dict.insertData(new JDDictionary(1L, "1", "apple", 5, "apple: a fruit", "'æpl", ""));
            dict.insertData(new JDDictionary(2L, "2", "pear", 4, "pear: a fruit", "pɛr", ""));
            return null;
        });
        Object[] answer = run(new GetJdDictAction(), new GetJdDictEvent("pear", true));
        List<?> words = (List<?>) answer[0];
        assertEquals(1, words.size());
        assertEquals("pear: a fruit", ((JDDictionary) words.get(0)).getFullText());
    }

    @Test
    public void queriesByCondition() throws Exception {
        off(() -> {
            JdBookMarkData marks = new JdBookMarkData(app);
            for (int i = 1; i <= 4; i++) {
                JDBookMark m = mark(9, "c" + i, 1, i);
                m.setUpdateAt(i * 100);
                marks.insertData(m);
            }
            marks.insertData(mark(9, "c0", 0, 0));
            List<JDBookMark> latest = marks.queryDataByWhereOrderDescLimit(2, JDBookMarkDao.Properties.UpdateAt,
                    JDBookMarkDao.Properties.BookRowId.eq(9L), JDBookMarkDao.Properties.Type.eq(1));
            assertEquals(Arrays.asList("c4", "c3"), Arrays.asList(latest.get(0).getChapterId(), latest.get(1).getChapterId()));
            assertEquals(2, marks.queryDataByWhereOr(JDBookMarkDao.Properties.ChapterId.eq("c1"), JDBookMarkDao.Properties.ChapterId.eq("c0")).size());
            assertEquals(4, marks.queryDataCountByWhere(JDBookMarkDao.Properties.BookRowId.eq(9L), JDBookMarkDao.Properties.Type.eq(1)));
            assertNull(marks.querySingleData(JDBookMarkDao.Properties.BookRowId.eq(10L)));
            return null;
        });
    }

    @Test(expected = AssertionError.class)
    public void managersRefuseTheMainThread() {
        new JdBookMarkData(app).queryData();
    }

    /**
     * DeleteBookMarkAction by book: its paragraph index and offset stay -1, which is no condition, so
     * every mark of that chapter and type goes, whatever its paragraph; other chapters and types stay.
     * A deleted mark the server knows is recorded for upload as a delete.
     */
    @Test
    public void deleteBookMarkMinusOneIsNoCondition() throws Exception {
        off(() -> {
            JdBookMarkData marks = new JdBookMarkData(app);
            marks.insertData(mark(7, "c1", 1, 3));
            JDBookMark known = mark(7, "c1", 1, 5);
            known.setServerId(88);
            marks.insertData(known);
            marks.insertData(mark(7, "c2", 1, 3));
            marks.insertData(mark(7, "c1", 0, 3));
            return null;
        });
        DeleteBookMarkEvent chapter = new DeleteBookMarkEvent();
        chapter.setBookId(7L);
        chapter.setChapterId("c1");
        chapter.setPosition(1);
        run(new DeleteBookMarkAction(), chapter);
        List<JDBookMark> left = off(() -> new JdBookMarkData(app).queryDataByWhere(JDBookMarkDao.Properties.BookRowId.eq(7L)));
        assertEquals(2, left.size());
        for (JDBookMark m : left) {
            assertTrue(m.getType() == 0 || "c2".equals(m.getChapterId()));
        }
        List<SyncJDBookMark> sync = off(() -> new JdSyncBookMarkData(app).queryDataByWhere(SyncJDBookMarkDao.Properties.Action.eq(2)));
        assertEquals(1, sync.size());
        assertEquals(88, sync.get(0).getBookMarkServerId());
    }

    private static JDBookMark mark(long book, String chapter, int type, int para) {
        JDBookMark m = new JDBookMark();
        m.setBookRowId(book);
        m.setUserId(PIN);
        m.setChapterId(chapter);
        m.setType(type);
        m.setStartParaIndex(para);
        m.setStartOffsetInPara(0);
        return m;
    }

    private static JDBookNote note(long book, String digest) {
        JDBookNote n = new JDBookNote();
        n.setBookRowId(book);
        n.setUserId(PIN);
        n.setDigest(digest);
        return n;
    }

    /** Closes a manager's process-wide session and forgets it, as a restart of the app does. */
    static void closeSession(Class<?> holder) throws Exception {
        Field field = holder.getDeclaredField("session");
        field.setAccessible(true);
        AbstractDaoSession session = (AbstractDaoSession) field.get(null);
        if (session != null) {
            session.getDatabase().close();
            field.set(null, null);
        }
    }

    /** Runs database work on a worker thread, as the app's actions do. */
    static <T> T off(Callable<T> work) throws Exception {
        return WORKER.submit(work).get();
    }

    private static void idle() throws InterruptedException {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(50);
    }

    /**
     * Runs an action on a worker thread as RequestDispatcher does and waits for the answer its
     * callback hears on the main thread: {result, fail code}.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private Object[] run(BaseDataAction action, DataRequest event) throws Exception {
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
        off(() -> {
            action.doAction(event);
            return null;
        });
        for (int i = 0; i < 100 && answer[2] == null; i++) {
            idle();
        }
        assertTrue("no answer from " + action.getClass().getSimpleName(), answer[2] != null);
        return answer;
    }
}
