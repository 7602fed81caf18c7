package com.weltetia.app.reader.bookshelf;

import static com.weltetia.app.reader.router.data.DispatchAndWait.dispatch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jd.read.engine.activity.EngineReaderActivity;
import com.weltetia.app.reader.AppStart;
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
import com.weltetia.app.reader.bookshelf.mybooks.MyBookActivity;
import com.weltetia.app.reader.bookshelf.mybooks.adapter.MyBookListAdapter;
import com.weltetia.app.reader.bookshelf.recoverbooks.RecoverBooksActivity;
import com.weltetia.app.reader.bookshelf.widget.IReaderClassifyView;
import com.weltetia.app.reader.data.account.UserManager;
import com.weltetia.app.reader.main.ui.JdMainActivity;
import com.weltetia.app.reader.input.local.activity.LocalFileInputTabActivity;
import com.weltetia.app.reader.data.database.dao.book.JDBook;
import com.weltetia.app.reader.data.database.dao.book.JDFolder;
import com.weltetia.app.reader.router.data.BaseRouterCallback;
import com.weltetia.app.reader.router.data.RequestDispatcher;
import com.weltetia.app.reader.router.event.scanner.GenerateQRCodeEvent;
import com.weltetia.app.reader.router.page.ActivityLauncher;
import com.weltetia.app.reader.router.page.ActivityTag;
import com.weltetia.app.reader.router.request.bookshelf.GetBookIsInBookshelfEvent;
import com.weltetia.app.reader.router.request.bookshelf.JoinEBookToBookShelfEvent;
import com.weltetia.app.reader.router.request.bookshelf.JoinLocalBookToShelfEvent;
import com.weltetia.app.reader.router.request.bookshelf.SyncDataEvent;
import com.weltetia.app.reader.scanner.camera.ScanCamera;
import com.weltetia.app.reader.scanner.ui.ScannerCodeActivity;
import com.weltetia.app.reader.tools.base.AppConfig;
import com.weltetia.app.reader.tools.digest.Md5Util;
import com.weltetia.app.reader.tools.network.NetRequests;
import com.weltetia.app.reader.tools.util.CollectionUtil;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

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
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;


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
    public void signIn() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppStart.reopenBookDatabase();
        AppStart.signIn(server, PIN);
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

    private ShelfItem.ShelfItemFolder folder(List<ShelfItem> items) {
        for (ShelfItem item : items) {
            if (item.isFolder()) {
                return item.getShelfItemFolder();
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
    public void shelfScreenShowsStoreAndLocalBooksWithTheirCovers() throws Exception {
        addStoreBooks(30001, 30002);
        JDBook local = new JDBook();
        local.setBookId(-7);
        local.setBookName("garden");
        local.setBookPath(epub("garden.epub").getAbsolutePath());
        local.setFormat("epub");
        local.setFrom(1);
        local.setFileState(2);
        local.setTeamId(UserManager.getInstance().getTeamId());
        assertEquals(Boolean.TRUE, dispatch(new JoinLocalBookToShelfEvent(local, PIN))[0]);
        server.failPath("/img/cover-30001.png", 404);
        try {
            ContentActivity screen = openShelf();
            RecyclerView grid = (RecyclerView) ((IReaderClassifyView) screen.findViewById(R.id.classify_view)).getChildAt(0);
            // the store book's cover from the stand-in, the imported one's drawn from its name, the missing one's placeholder
            waitFor(() -> grid.getChildCount() == 3 && !placeholder(cover(grid, "阳台园艺手册")) && !placeholder(cover(grid, "garden")));
            assertTrue(placeholder(cover(grid, "山间小径")));
        } finally {
            server.failPath("/img/cover-30001.png", 0);
        }
    }

    /** Whether the cover shows the placeholder, or nothing yet. */
    private static boolean placeholder(android.graphics.drawable.Drawable cover) {
        return cover == null || Shadows.shadowOf(cover).getCreatedFromResId() == R.mipmap.default_book_cover;
    }

    /** The cover the shelf shows for the book of that name. */
    private static android.graphics.drawable.Drawable cover(RecyclerView grid, String name) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (AppStart.texts(grid.getChildAt(i)).contains(name)) {
                return ((android.widget.ImageView) grid.getChildAt(i).findViewById(R.id.book_cover)).getDrawable();
            }
        }
        return null;
    }

    @Test
    public void bookOnTheShelfTabOpensItsReaderFromTheStart() throws Exception {
        shelveTrail();
        JdMainActivity main = (JdMainActivity) AppStart.launch();
        RecyclerView grid = (RecyclerView) ((IReaderClassifyView) main.findViewById(R.id.classify_view)).getChildAt(0);
        waitFor(() -> grid.getChildCount() == 1 && AppStart.texts(grid).contains("山间小径"));
        Thread.sleep(900); // the open action drops opens within 800 ms of the last
        grid.getChildAt(0).performClick();
        Intent[] started = new Intent[1];
        waitFor(() -> started[0] != null || (started[0] = Shadows.shadowOf(main).getNextStartedActivity()) != null);
        assertEquals(EngineReaderActivity.class.getName(), started[0].getComponent().getClassName());
    }

    /** The shelf tab made again (the device turned) opens a book through a transition on the screen shown, not the one it replaced. */
    @Test
    public void aTurnedShelfTabOpensItsBookOverTheScreenShown() throws Exception {
        shelveTrail();
        ActivityController<JdMainActivity> main = Robolectric.buildActivity(JdMainActivity.class).setup();
        main.recreate();
        RecyclerView grid = (RecyclerView) ((IReaderClassifyView) main.get().findViewById(R.id.classify_view)).getChildAt(0);
        waitFor(() -> grid.getChildCount() == 1);
        Thread.sleep(900); // the open action drops opens within 800 ms of the last
        AppStart.touch(main.get().findViewById(R.id.mBookShelfGuideLayout)); // the first start's guide over the shelf
        AppStart.touch(grid.getChildAt(0));
        waitFor(() -> Shadows.shadowOf(main.get()).peekNextStartedActivity() != null);
        List<Object> screens = new ArrayList<>();
        for (View window : ((ShadowWindowManagerImpl) Shadow.extract(main.get().getWindowManager())).getViews()) {
            if (window.getContext() instanceof Activity) {
                screens.add(window.getContext());
            }
        }
        assertEquals(Arrays.asList(main.get()), screens);
        // closed, so that its shelf answers no later test's events; the order it reports on closing is not kept for them
        main.pause().stop().destroy();
        waitFor(() -> server.data().object("shelfSorts").has(PIN));
        synchronized (server.data()) {
            server.data().object("shelfSorts").remove(PIN);
        }
    }

    /** The stand-in's book 30001, shelved as a local epub. */
    private void shelveTrail() throws Exception {
        File file = tmp.newFile("30001.epub");
        try (InputStream in = new URL(server.baseUrl() + "/files/books/30001.epub").openStream()) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        JDBook local = new JDBook();
        local.setBookId(-30001);
        local.setBookName("山间小径");
        local.setBookPath(file.getAbsolutePath());
        local.setFormat("epub");
        local.setFrom(1);
        local.setFileState(2);
        local.setTeamId(UserManager.getInstance().getTeamId());
        assertEquals(Boolean.TRUE, dispatch(new JoinLocalBookToShelfEvent(local, PIN))[0]);
    }

    @Test
    public void booksPickedOnTheShelfTabAreDeletedAndMovedThroughTheEditBar() throws Exception {
        addStoreBooks(30001, 30002);
        JdMainActivity main = (JdMainActivity) AppStart.launch();
        RecyclerView grid = (RecyclerView) ((IReaderClassifyView) main.findViewById(R.id.classify_view)).getChildAt(0);
        waitFor(() -> grid.getChildCount() == 2);
        grid.getChildAt(0).performLongClick();
        waitFor(() -> main.findViewById(R.id.container_delete) != null && main.findViewById(R.id.container_delete).isEnabled());
        main.findViewById(R.id.container_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.weltetia.app.reader.res.R.id.confirm).performClick();
        waitFor(() -> grid.getChildCount() == 1);
        assertEquals(1, shelf().size());

        // back leaves select mode: the tab bar is back in place of the edit bar
        main.onBackPressed();
        waitFor(() -> main.findViewById(com.weltetia.app.reader.main.R.id.main_tab_bar).isShown() && main.findViewById(R.id.container_move) == null);

        // the book left moves into a new folder
        grid.getChildAt(0).performLongClick();
        waitFor(() -> main.findViewById(R.id.container_move).isEnabled());
        main.findViewById(R.id.container_move).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.new_folder_tv).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.weltetia.app.reader.res.R.id.common_dialog_button1).performClick();
        waitFor(() -> shelf().get(0).isFolder());
        assertEquals(1, shelf().get(0).getShelfItemFolder().size());

        // picked in its folder and moved into that same folder, the book stays in it
        waitFor(() -> grid.getChildCount() == 1);
        grid.getChildAt(0).performLongClick();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        grid.getChildAt(0).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.text_select_all) != null);
        android.app.Dialog folderView = ShadowDialog.getLatestDialog();
        folderView.findViewById(R.id.text_select_all).performClick();
        folderView.findViewById(R.id.container_move).performClick();
        RecyclerView folders = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView);
        waitFor(() -> folders.getChildCount() == 2);
        folders.getChildAt(1).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(AppStart.texts(grid).toString(), AppStart.texts(grid).contains("新建文件夹1"));
    }

    private ContentActivity openShelf() {
        ActivityLauncher.startActivity(app, ActivityTag.JD_BOOKSHELF_ACTIVITY);
        return Robolectric.buildActivity(ContentActivity.class, Shadows.shadowOf(app).getNextStartedActivity()).setup().get();
    }

    private void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            Thread.sleep(25);
        }
        assertTrue(condition.call());
    }

    @Test
    public void folderIsMadeRenamedAndDeleted() throws Exception {
        // The shelf sync's reply to the books' push (held while the stand-in's data is locked) comes after the
        // folder is made: its echo of the books as they were leaves the book in the folder.
        String folderSync = "/jdread/api/bookshelf/folder/sync", bookSync = "/jdread/api/bookshelf/book/sync";
        server.failPath(folderSync, 500);
        server.failPath(bookSync, 500);
        JDFolder folder;
        try {
            addStoreBooks(30001, 30002); // their sync fails: they stay queued
            List<JDBook> books = Arrays.asList(book(shelf(), 30001).getJdBook());
            waitFor(() -> CollectionUtil.isCollectionEmpty(NetRequests.getCallsByTag("/main/SyncDataEvent")));
            server.failPath(bookSync, 0);
            Thread.sleep(1100); // one sync a second
            synchronized (server.data()) {
                RequestDispatcher.dispatch(new SyncDataEvent());
                Thread.sleep(500);
                folder = (JDFolder) dispatch(new CreateFolderEvent("读过", PIN, books))[0];
            }
        } finally {
            server.failPath(folderSync, 0);
            server.failPath(bookSync, 0);
        }
        waitFor(() -> CollectionUtil.isCollectionEmpty(NetRequests.getCallsByTag("/main/SyncDataEvent")));
        Thread.sleep(300);
        ShelfItem.ShelfItemFolder shelfFolder = folder(shelf());
        assertEquals("读过", shelfFolder.getJdFolder().getFolderName());
        assertEquals(30001, shelfFolder.getBook(0).getJdBook().getBookId());

        RequestDispatcher.dispatch(new RenameFolderEvent(folder.getId(), "在读"));
        waitFor(() -> folder(shelf()) != null && "在读".equals(folder(shelf()).getJdFolder().getFolderName()));

        RequestDispatcher.dispatch(new DeleteFolderEvent(folder.getId()));
        waitFor(() -> folder(shelf()) == null); // the books of a deleted folder stand on their own
        assertNotNull(book(shelf(), 30001));
    }

    /** Renaming a folder that is gone by then (deleted meanwhile) stops there, without failing. */
    @Test
    public void renamingAFolderThatIsGoneStops() throws Exception {
        RenameFolderEvent rename = new RenameFolderEvent(987654, "在读");
        String[] failed = new String[1];
        rename.setCallBack(new BaseRouterCallback<Object>(app) {
            @Override
            public void onSuccess(Object result) {
            }

            @Override
            public void onFail(int errorCode, String msg) {
                failed[0] = "failed: " + msg;
            }
        });
        RequestDispatcher.dispatch(rename);
        FutureTask<Void> done = new FutureTask<>(() -> null);
        RequestDispatcher.execute(done);
        done.get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertNull(failed[0]);
    }

    @Test
    public void storeBookJoinsTheShelfOnce() throws Exception {
        assertEquals(Boolean.FALSE, dispatch(new GetBookIsInBookshelfEvent(30002))[0]);
        addStoreBooks(30002, 30002);
        assertEquals(Boolean.TRUE, dispatch(new GetBookIsInBookshelfEvent(30002))[0]);
        assertEquals(1, shelf().size());
        // A book the store doesn't have is answered as a failure and leaves the shelf as it was.
        assertNotNull(dispatch(new JoinEBookToBookShelfEvent(39999))[1]);
        assertEquals(1, shelf().size());
    }

    @Test
    public void myBooksOpensFromTheShelfWithTheUsersBooks() throws Exception {
        openShelf().findViewById(R.id.add_book_img).performClick();
        MyBookActivity screen = Robolectric.buildActivity(MyBookActivity.class, Shadows.shadowOf(app).getNextStartedActivity()).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 1);
        List<MyBooksEntity.DataBean.ItemsBean> rows = ((MyBookListAdapter) list.getAdapter()).getData();
        assertEquals(30001, rows.get(1).getEbookId());
        // the tab's title carries the count of its books, once
        MagicIndicator tabs = screen.findViewById(R.id.magic_indicator);
        assertEquals(" " + (rows.size() - 1), ((TextView) ((CommonNavigator) tabs.getNavigator()).getPagerTitleView(0)).getText().toString());
    }

    @Test
    public void deletedBookShowsInRecoveryAndComesBack() throws Exception {
        BookRecoverRequest delete = new BookRecoverRequest(1, 0, null, 30003);
        delete.setSourceType(2);
        assertEquals(Boolean.TRUE, dispatch(delete)[0]);
        assertFalse(ids((MyBooksEntity) dispatch(new MyBooksCallback(4, null, 1, 20, 0))[0]).contains(30003L));
        Bundle audioTab = new Bundle();
        audioTab.putInt("tagRecoverTypeKey", 4);
        ActivityLauncher.startActivity(app, ActivityTag.JD_BOOKSHELF_RECOVER_BOOKS_ACTIVITY, audioTab);
        RecoverBooksActivity screen = Robolectric.buildActivity(RecoverBooksActivity.class, Shadows.shadowOf(app).getNextStartedActivity()).setup().get();
        waitFor(() -> listed(screen).contains(30003L));

        assertEquals(Boolean.TRUE, dispatch(new BookRecoverRequest(0, 0, null, 30003))[0]);
        assertFalse(ids((MyBooksEntity) dispatch(new DeleteBooksEvent(4, 1, 20, 0))[0]).contains(30003L));
        assertTrue(ids((MyBooksEntity) dispatch(new MyBooksCallback(4, null, 1, 20, 0))[0]).contains(30003L));
    }

    /** The books the deleted-books screen lists, over its tabs. */
    private List<Long> listed(RecoverBooksActivity screen) {
        List<Long> ids = new ArrayList<>();
        for (Fragment tab : screen.getSupportFragmentManager().getFragments()) {
            RecyclerView list = tab.getView() == null ? null : tab.getView().findViewById(R.id.recyclerView);
            if (list != null && list.getAdapter() instanceof BaseQuickAdapter) {
                for (Object row : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData()) {
                    ids.add(((MyBooksEntity.DataBean.ItemsBean) row).getEbookId());
                }
            }
        }
        return ids;
    }

    private List<Long> ids(MyBooksEntity entity) {
        List<Long> ids = new ArrayList<>();
        for (MyBooksEntity.DataBean.ItemsBean item : entity.getData().getItems()) {
            ids.add(item.getEbookId());
        }
        return ids;
    }

    @Test
    public void localImportListsTheBookFilesOfTheStorageAndShelvesTheChosenOnes() throws Exception {
        File books = new File(Environment.getExternalStorageDirectory(), "books");
        File more = new File(books, "more");
        assertTrue(more.mkdirs());
        for (File f : Arrays.asList(new File(books, "a.epub"), new File(more, "b.PDF"), new File(books, "c.txt"),
                new File(books, "d.doc"), new File(books, ".e.epub"))) {
            Files.write(f.toPath(), "x".getBytes());
        }
        Files.write(new File(books, "empty.txt").toPath(), new byte[0]);
        ActivityLauncher.startActivity(app, ActivityTag.LOCAL_FILE_INPUT_ACTIVITY);
        LocalFileInputTabActivity screen = Robolectric.buildActivity(LocalFileInputTabActivity.class,
                Shadows.shadowOf(app).getNextStartedActivity()).setup().get();
        RecyclerView list = screen.findViewById(com.weltetia.app.reader.input.R.id.local_file_input_list);
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        screen.findViewById(com.weltetia.app.reader.input.R.id.local_file_input_select_all).performClick();
        screen.findViewById(com.weltetia.app.reader.input.R.id.local_file_input_import).performClick();
        waitFor(() -> shelf().size() == 3);
    }

    /** From the shelf tab: my books, its menu's local import, two files imported; back on the tab they show. */
    @Test
    public void booksImportedFromMyBooksShowOnTheShelfTabOnReturn() throws Exception {
        File books = new File(Environment.getExternalStorageDirectory(), "books");
        assertTrue(books.mkdirs());
        Files.write(new File(books, "river.epub").toPath(), "x".getBytes());
        Files.write(new File(books, "hills.txt").toPath(), "x".getBytes());
        JdMainActivity main = (JdMainActivity) AppStart.launch();
        RecyclerView grid = (RecyclerView) ((IReaderClassifyView) main.findViewById(R.id.classify_view)).getChildAt(0);
        AppStart.touch(main.findViewById(R.id.mBookShelfGuideLayout)); // the first start's guide over the shelf
        AppStart.touch(main.findViewById(R.id.add_book_img));
        MyBookActivity myBooks = Robolectric.buildActivity(MyBookActivity.class, AppStart.next(main)).setup().get();
        AppStart.touch(myBooks.findViewById(R.id.menu_more));
        AppStart.touch(Shadows.shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.my_book_menu_local_import_tv));
        LocalFileInputTabActivity screen = Robolectric.buildActivity(LocalFileInputTabActivity.class, AppStart.next(myBooks)).setup().get();
        RecyclerView list = screen.findViewById(com.weltetia.app.reader.input.R.id.local_file_input_list);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        AppStart.touch(screen.findViewById(com.weltetia.app.reader.input.R.id.local_file_input_select_all));
        AppStart.touch(screen.findViewById(com.weltetia.app.reader.input.R.id.local_file_input_import));
        waitFor(() -> shelf().size() == 2);
        AppStart.touch(screen.findViewById(com.weltetia.app.reader.input.R.id.local_file_input_back));
        myBooks.finish();
        waitFor(() -> grid.getChildCount() == 2);
        assertTrue(AppStart.texts(grid).toString(), AppStart.texts(grid).containsAll(Arrays.asList("river.epub", "hills.txt")));
    }

    @Test
    public void qrCodeReadsBackAsItsText() throws Exception {
        Bitmap code = (Bitmap) dispatch(new GenerateQRCodeEvent("shelf note 42", false))[0];
        ScanCamera.show(code);
        try {
            Robolectric.buildActivity(ScannerCodeActivity.class).setup();
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            TextView message = ShadowDialog.getLatestDialog().findViewById(com.weltetia.app.reader.res.R.id.bottom_content);
            assertTrue(message.getText().toString().endsWith("shelf note 42"));
        } finally {
            ScanCamera.show(null);
        }
    }

    /** The camera sees the page around the code too: its ground and a dark caption bar below. */
    @Test
    public void qrCodeOnAPageInACameraFrameReadsBackAsItsText() throws Exception {
        Bitmap code = (Bitmap) dispatch(new GenerateQRCodeEvent("shelf note 43", false))[0];
        int w = code.getWidth(), h = code.getHeight();
        int[] page = new int[4 * w * h];
        Arrays.fill(page, 0xFFEEEEEE);
        Arrays.fill(page, 2 * w * (h * 3 / 2), 2 * w * (h * 3 / 2 + 12), 0xFF222222);
        Bitmap frame = Bitmap.createBitmap(2 * w, 2 * h, Bitmap.Config.ARGB_8888);
        frame.setPixels(page, 0, 2 * w, 0, 0, 2 * w, 2 * h);
        int[] pixels = new int[w * h];
        code.getPixels(pixels, 0, w, 0, 0, w, h);
        frame.setPixels(pixels, 0, w, w / 2, h / 4, w, h);
        ScanCamera.show(frame);
        try {
            Robolectric.buildActivity(ScannerCodeActivity.class).setup();
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            TextView message = ShadowDialog.getLatestDialog().findViewById(com.weltetia.app.reader.res.R.id.bottom_content);
            assertTrue(message.getText().toString().endsWith("shelf note 43"));
        } finally {
            ScanCamera.show(null);
        }
    }

    @Test
    public void providerListsTheNewestBooksForTheRightTokenOnly() throws Exception {
        addStoreBooks(30001, 30002);
        String token = Md5Util.md5HexString(AppConfig.PREFIX + AppConfig.SUFFIX);
        Uri uri = Uri.parse("content://com.weltetia.app.reader.bookshelf.provider/bookshelf");
        long newest = book(shelf(), 30002).getJdBook().getId();
        // Another app's query comes on a worker thread; the shelf's database refuses the main one.
        ExecutorService worker = Executors.newSingleThreadExecutor();
        try {
            Cursor rows = worker.submit(() -> app.getContentResolver().query(uri.buildUpon().appendQueryParameter("token", token)
                    .appendQueryParameter("limit", "1").build(), null, null, null, null)).get();
            assertEquals(1, rows.getCount());
            rows.moveToFirst();
            assertEquals("newest first", newest, rows.getLong(0));
            assertNull(worker.submit(() -> app.getContentResolver().query(uri.buildUpon().appendQueryParameter("token", "x").build(),
                    null, null, null, null)).get());
        } finally {
            worker.shutdown();
        }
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
