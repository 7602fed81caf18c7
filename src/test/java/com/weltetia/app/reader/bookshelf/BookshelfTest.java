package com.weltetia.app.reader.bookshelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.weltetia.app.reader.apistub.ApiStubServer;
import com.weltetia.app.reader.bookshelf.entity.BookSortEntity;
import com.weltetia.app.reader.bookshelf.entity.MyBooksEntity;
import com.weltetia.app.reader.bookshelf.entity.ShelfItem;
import com.weltetia.app.reader.bookshelf.event.BookRecoverRequest;
import com.weltetia.app.reader.bookshelf.event.BookSortRequest;
import com.weltetia.app.reader.bookshelf.event.CreateFolderEvent;
import com.weltetia.app.reader.bookshelf.event.DeleteBooksEvent;
import com.weltetia.app.reader.bookshelf.event.DeleteFolderEvent;
import com.weltetia.app.reader.bookshelf.event.MyBooksCallback;
import com.weltetia.app.reader.bookshelf.event.RenameFolderEvent;
import com.weltetia.app.reader.bookshelf.event.ShelfBooksChangedEvent;
import com.weltetia.app.reader.bookshelf.event.ShelfDataEvent;
import com.weltetia.app.reader.bookshelf.event.UploadShelfSortEvent;
import com.weltetia.app.reader.bookshelf.widget.IReaderClassifyView;
import com.weltetia.app.reader.data.account.UserManager;
import com.weltetia.app.reader.data.database.dao.book.JDBook;
import com.weltetia.app.reader.data.database.dao.book.JDFolder;
import com.weltetia.app.reader.data.database.manager.JdBookData;
import com.weltetia.app.reader.router.book.LocalFileAddBookEvent;
import com.weltetia.app.reader.router.data.BaseRouterCallback;
import com.weltetia.app.reader.router.data.DataRequest;
import com.weltetia.app.reader.router.data.RequestDispatcher;
import com.weltetia.app.reader.router.event.input.SearchLocalFileEvent;
import com.weltetia.app.reader.router.event.scanner.GenerateQRCodeEvent;
import com.weltetia.app.reader.router.page.ActivityLauncher;
import com.weltetia.app.reader.router.page.ActivityTag;
import com.weltetia.app.reader.router.request.bookshelf.GetBookIsInBookshelfEvent;
import com.weltetia.app.reader.router.request.bookshelf.JoinEBookToBookShelfEvent;
import com.weltetia.app.reader.scanner.camera.ScanCamera;
import com.weltetia.app.reader.scanner.ui.ScannerCodeActivity;
import com.weltetia.app.reader.tools.base.AppConfig;
import com.weltetia.app.reader.tools.http.cookie.SessionCookieJar;
import com.weltetia.app.reader.tools.digest.Md5Util;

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
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Cookie;

/** The shelf's jobs through the events the app dispatches and the screens it opens, against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BookshelfTest {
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

    /** Dispatches the event as the screens do and waits for its answer: {result, fail code, answered}. */
    private Object[] dispatch(DataRequest event) throws InterruptedException {
        final Object[] answer = new Object[3];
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
        RequestDispatcher.dispatch(event);
        for (int i = 0; i < 200 && answer[2] == null; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertNotNull("no answer to " + event.getTag(), answer[2]);
        return answer;
    }

    @SuppressWarnings("unchecked")
    private List<ShelfItem> shelf() throws InterruptedException {
        return (List<ShelfItem>) dispatch(new ShelfDataEvent(PIN))[0];
    }

    private ShelfItem.ShelfItemBook book(List<ShelfItem> items, long bookId) {
        for (ShelfItem item : items) {
            List<ShelfItem.ShelfItemBook> books = item.isFolder() ? item.getShelfItemFolder().getShelfItemBookList()
                    : Arrays.asList(item.getShelfItemBook());
            for (ShelfItem.ShelfItemBook b : books) {
                if (b.getJdBook().getBookId() == bookId) {
                    return b;
                }
            }
        }
        return null;
    }

    private void addStoreBooks(long... ids) throws InterruptedException {
        for (long id : ids) {
            assertEquals(Boolean.TRUE, dispatch(new JoinEBookToBookShelfEvent(id))[0]);
        }
    }

    private File epub(String name) throws Exception {
        File file = new File(tmp.getRoot(), name);
        Files.write(file.toPath(), "PK".getBytes());
        return file;
    }

    @Test
    public void shelfScreenShowsStoreAndLocalBooks() throws Exception {
        addStoreBooks(30001, 30002);
        dispatch(new LocalFileAddBookEvent(true, epub("garden.epub")));
        ActivityLauncher.startActivity(app, ActivityTag.JD_BOOKSHELF_ACTIVITY);
        ContentActivity screen = Robolectric.buildActivity(ContentActivity.class,
                Shadows.shadowOf(app).getNextStartedActivity()).setup().get();
        RecyclerView grid = null;
        for (int i = 0; i < 100 && (grid == null || grid.getAdapter() == null || grid.getAdapter().getItemCount() < 3); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
            IReaderClassifyView view = screen.findViewById(R.id.classify_view);
            grid = (RecyclerView) view.getChildAt(0);
        }
        assertEquals(3, grid.getAdapter().getItemCount());
    }

    @Test
    public void folderIsMadeRenamedAndDeleted() throws Exception {
        addStoreBooks(30001, 30002);
        List<JDBook> books = Arrays.asList(book(shelf(), 30001).getJdBook());
        JDFolder folder = (JDFolder) dispatch(new CreateFolderEvent("读过", PIN, books))[0];
        ShelfItem.ShelfItemFolder shelfFolder = shelf().get(0).getShelfItemFolder();
        assertEquals("读过", shelfFolder.getJdFolder().getFolderName());
        assertEquals(30001, shelfFolder.getBook(0).getJdBook().getBookId());

        RequestDispatcher.dispatch(new RenameFolderEvent(folder.getId(), "在读"));
        assertEquals("在读", shelf().get(0).getShelfItemFolder().getJdFolder().getFolderName());

        RequestDispatcher.dispatch(new DeleteFolderEvent(folder.getId()));
        for (ShelfItem item : shelf()) {
            assertFalse("the books of a deleted folder stand on their own", item.isFolder());
        }
        assertNotNull(book(shelf(), 30001));
    }

    @Test
    public void storeBookJoinsTheShelfOnce() throws Exception {
        assertEquals(Boolean.FALSE, dispatch(new GetBookIsInBookshelfEvent(30002))[0]);
        addStoreBooks(30002, 30002);
        assertEquals(Boolean.TRUE, dispatch(new GetBookIsInBookshelfEvent(30002))[0]);
        assertEquals(1, shelf().size());
    }

    @Test
    public void myBooksListsTheUsersBooksOfAKind() throws Exception {
        MyBooksEntity books = (MyBooksEntity) dispatch(new MyBooksCallback(1, null, 1, 20, 0))[0];
        assertEquals(30001, books.getData().getItems().get(0).getEbookId());
        assertEquals(1, books.getData().getAudioTotal());
    }

    @Test
    public void deletedBookShowsInRecoveryAndComesBack() throws Exception {
        BookRecoverRequest delete = new BookRecoverRequest(1, 0, null, 30003);
        delete.setSourceType(2);
        assertEquals(Boolean.TRUE, dispatch(delete)[0]);
        assertTrue(ids((MyBooksEntity) dispatch(new DeleteBooksEvent(4, 1, 20, 0))[0]).contains(30003L));
        assertFalse(ids((MyBooksEntity) dispatch(new MyBooksCallback(4, null, 1, 20, 0))[0]).contains(30003L));

        assertEquals(Boolean.TRUE, dispatch(new BookRecoverRequest(0, 0, null, 30003))[0]);
        assertFalse(ids((MyBooksEntity) dispatch(new DeleteBooksEvent(4, 1, 20, 0))[0]).contains(30003L));
        assertTrue(ids((MyBooksEntity) dispatch(new MyBooksCallback(4, null, 1, 20, 0))[0]).contains(30003L));
    }

    private List<Long> ids(MyBooksEntity entity) {
        List<Long> ids = new ArrayList<>();
        for (MyBooksEntity.DataBean.ItemsBean item : entity.getData().getItems()) {
            ids.add(item.getEbookId());
        }
        return ids;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void localSearchFindsBookFilesOnly() throws Exception {
        File books = tmp.newFolder("books");
        File epub = new File(books, "a.epub");
        File pdf = new File(tmp.newFolder("books", "more"), "b.PDF");
        for (File f : Arrays.asList(epub, pdf, new File(books, "c.txt"), new File(books, "d.doc"), new File(books, ".e.epub"))) {
            Files.write(f.toPath(), "x".getBytes());
        }
        Files.write(new File(books, "empty.txt").toPath(), new byte[0]);
        List<File> found = (List<File>) dispatch(new SearchLocalFileEvent(books.getAbsolutePath()))[0];
        assertEquals(3, found.size());
        assertTrue(found.contains(epub) && found.contains(pdf));
    }

    @Test
    public void qrCodeReadsBackAsItsText() throws Exception {
        Bitmap code = (Bitmap) dispatch(new GenerateQRCodeEvent("shelf note 42", false))[0];
        ScanCamera.show(code);
        try {
            Robolectric.buildActivity(ScannerCodeActivity.class).setup();
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            TextView title = ShadowDialog.getLatestDialog().findViewById(com.weltetia.app.reader.res.R.id.bottom_title);
            assertTrue(title.getText().toString().endsWith("shelf note 42"));
        } finally {
            ScanCamera.show(null);
        }
    }

    @Test
    public void providerListsTheNewestBooksForTheRightTokenOnly() throws Exception {
        addStoreBooks(30001, 30002);
        String token = Md5Util.md5HexString(AppConfig.PREFIX + AppConfig.SUFFIX);
        Uri uri = Uri.parse("content://com.weltetia.app.reader.bookshelf.provider/bookshelf");
        Cursor rows = app.getContentResolver().query(uri.buildUpon().appendQueryParameter("token", token)
                .appendQueryParameter("limit", "1").build(), null, null, null, null);
        assertEquals(1, rows.getCount());
        rows.moveToFirst();
        assertEquals("newest first", new JdBookData(app).querySingleData(
                com.weltetia.app.reader.data.database.dao.book.JDBookDao.Properties.BookId.eq(30002L)).getId().longValue(), rows.getLong(0));
        assertNull(app.getContentResolver().query(uri.buildUpon().appendQueryParameter("token", "x").build(), null, null, null, null));
    }

    @Test
    public void shelfOrderIsKeptInItsOrderAndReadBack() throws Exception {
        addStoreBooks(30001, 30002);
        List<ShelfItem> items = shelf();
        List<JDBook> reordered = Arrays.asList(book(items, 30001).getJdBook(), book(items, 30002).getJdBook());
        dispatch(new ShelfBooksChangedEvent(reordered));
        assertEquals(30001, shelf().get(0).getShelfItemBook().getJdBook().getBookId());

        com.weltetia.app.reader.bookshelf.cover.SortTimeStore.saveCurrentSortTime();
        RequestDispatcher.dispatch(new UploadShelfSortEvent(shelf()));
        BookSortEntity kept = null;
        for (int i = 0; i < 40 && (kept == null || kept.getData() == null); i++) {
            kept = (BookSortEntity) dispatch(new BookSortRequest(0))[0];
        }
        assertEquals(30001, kept.getData().getBookIds().get(0).getEbookId());
        assertEquals(30002, kept.getData().getBookIds().get(1).getEbookId());
    }
}
