package com.weltetia.app.reader.pdf;

import static com.weltetia.app.reader.router.data.DispatchAndWait.dispatch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.artifex.mupdfdemo.MuPDFCore;
import com.weltetia.app.reader.apistub.ApiStubServer;
import com.weltetia.app.reader.data.account.UserManager;
import com.weltetia.app.reader.data.database.dao.book.JDBook;
import com.weltetia.app.reader.data.database.dao.book.JDBookMark;
import com.weltetia.app.reader.data.database.dao.book.JDBookMarkDao;
import com.weltetia.app.reader.data.database.dao.util.JDPluginTag;
import com.weltetia.app.reader.AppStart;
import com.weltetia.app.reader.data.database.manager.JdBookData;
import com.weltetia.app.reader.data.database.manager.JdBookMarkData;
import com.weltetia.app.reader.pdf.menu.PDFBookMarkFragment;
import com.weltetia.app.reader.pdf.ui.PDFActivity;
import com.weltetia.app.reader.plugin.activity.JdReaderPluginActivity;
import com.weltetia.app.reader.router.book.OpenBookEvent;
import com.weltetia.app.reader.router.model.RouteTarget;
import com.weltetia.app.reader.router.page.ActivityLauncher;
import com.weltetia.app.reader.router.request.bookshelf.GetJDBookEvent;
import com.weltetia.app.reader.router.request.bookshelf.JoinEBookToBookShelfEvent;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.Callable;

/** The PDF reader on the API stand-in's book 30002 (3 pages; outline: page 1 and page 3). */
@RunWith(RobolectricTestRunner.class)
public class PdfReaderTest {
    private static ApiStubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ApiStubServer.shared();
    }

    private static void await(String what, Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 400; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (Boolean.TRUE.equals(done.call())) {
                return;
            }
            Thread.sleep(25);
        }
        throw new AssertionError("timed out: " + what);
    }

    /**
     * The store's PDF joined to the shelf as the app joins it, with its file downloaded from the
     * stand-in; its first open finds no PDF plugin and routes to the plugin screen, which downloads
     * and installs it from the stand-in.
     */
    private static long shelveBook() throws Exception {
        AppStart.reopenBookDatabase(); // each test has a new app
        Application app = RuntimeEnvironment.getApplication();
        UserManager.getInstance().setPin("campus_13800000001");
        assertEquals(Boolean.TRUE, dispatch(new JoinEBookToBookShelfEvent(30002))[0]);
        JDBook book = (JDBook) dispatch(new GetJDBookEvent(30002))[0];
        File pdf = new File(app.getFilesDir(), "30002.pdf");
        try (InputStream in = new URL(server.baseUrl() + "/files/books/30002.pdf").openStream()) {
            Files.copy(in, pdf.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        book.setBookPath(pdf.getPath());
        book.setFileState(2);
        Thread update = new Thread(() -> new JdBookData(app).updateData(book));
        update.start();
        update.join();
        for (File disk : new File[] {Environment.getExternalStorageDirectory(), Environment.getDataDirectory()}) {
            ShadowStatFs.registerStats(disk, 100000, 50000, 50000); // the device has room for the plugin
        }
        start(route(book.getId()), JdReaderPluginActivity.class);
        await("PDF plugin installed", () -> JDPluginTag.getPdfSoVersion(app) == 1);
        return book.getId();
    }

    /** Where the shelf's open-book event routes the book. */
    private static RouteTarget route(long rowId) throws Exception {
        Thread.sleep(900); // the action drops opens within 800 ms of the last one
        return (RouteTarget) dispatch(new OpenBookEvent(rowId))[0];
    }

    /** Starts the screen the route names, which must be of the given type. */
    private static <T extends Activity> ActivityController<T> start(RouteTarget target, Class<T> type) {
        ActivityLauncher.startActivity(RuntimeEnvironment.getApplication(), target.getTag(), target.getExtras());
        Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Opens the book from the shelf, once the plugin is there. */
    private static ActivityController<PDFActivity> open(long rowId) throws Exception {
        return start(route(rowId), PDFActivity.class);
    }

    /** The page of the book's saved reading position (its type 0 bookmark), -1 when there is none. */
    private static int savedPage(long rowId) throws Exception {
        final int[] page = {-1};
        Thread query = new Thread(() -> {
            JDBookMark mark = new JdBookMarkData(RuntimeEnvironment.getApplication()).querySingleData(
                    JDBookMarkDao.Properties.BookRowId.eq(rowId), JDBookMarkDao.Properties.Type.eq(0));
            page[0] = mark == null ? -1 : mark.getPdfPage();
        });
        query.start();
        query.join();
        return page[0];
    }

    /** Whether the page shown is green in its middle, y points from the top (pages are 200 x 280 points). */
    private static boolean greenAt(PDFActivity pdf, int y) {
        ViewGroup reader = (ViewGroup) ((ViewGroup) pdf.findViewById(R.id.pdf_read_view_layout)).getChildAt(0);
        Bitmap page = ((BitmapDrawable) ((ImageView) reader.getChildAt(0)).getDrawable()).getBitmap();
        float scale = Math.min(page.getWidth() / 200f, page.getHeight() / 280f);
        int pixel = page.getPixel((int) (100 * scale), (int) (y * scale));
        return Color.green(pixel) > 100 && Color.red(pixel) < 50;
    }

    @Test
    public void pdfOpensAtPageOneTurnsJumpsByOutlineAndReopensWhereItWasLeft() throws Exception {
        long rowId = shelveBook();
        ActivityController<PDFActivity> controller = open(rowId);
        PDFActivity pdf = controller.get();
        assertEquals(3, pdf.getPageCount());
        assertEquals(0, pdf.getCurrentPage());
        assertFalse("page 1 has no bar this high", greenAt(pdf, 160));

        pdf.onKeyUp(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertEquals(1, pdf.getCurrentPage());
        assertTrue("page 2's bar is drawn", greenAt(pdf, 160));

        pdf.setDrawerOpen(true);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        ListView catalogue = pdf.findViewById(R.id.menu_catalog_list_view);
        assertEquals(2, pdf.loadOutline().size());
        catalogue.performItemClick(null, catalogue.getHeaderViewsCount() + 1, 1);
        assertEquals(2, pdf.getCurrentPage());

        pdf.addBookmark(1);
        pdf.goToPage(0);
        pdf.addBookmark(1);
        pdf.goToPage(2);
        ListView marks = pdf.findViewById(R.id.menu_book_mark_list_view);
        PDFBookMarkFragment markTab = (PDFBookMarkFragment) pdf.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof PDFBookMarkFragment).findFirst().get();
        await("two bookmarks listed", () -> {
            markTab.reloadBookmarks();
            Thread.sleep(100);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            return marks.getAdapter().getCount() == 2;
        });
        assertEquals("the mark in the outline's second chapter opens its group", View.VISIBLE,
                marks.getAdapter().getView(1, null, marks).findViewById(R.id.menu_book_mark_item_name_layout).getVisibility());

        controller.pause().stop().destroy();
        await("position saved", () -> savedPage(rowId) == 2);
        assertEquals(2, open(rowId).get().getCurrentPage());
    }

    /** Another PDF handed to the running reader closes the last book's document and shows its own outline, not the last book's. */
    @Test
    public void anotherPdfOnTheRunningReaderClosesTheLastAndHasItsOwnOutline() throws Exception {
        RouteTarget target = route(shelveBook());
        ActivityController<PDFActivity> controller = start(target, PDFActivity.class);
        assertEquals(2, controller.get().loadOutline().size());
        Field core = PDFActivity.class.getDeclaredField("core");
        core.setAccessible(true);
        MuPDFCore last = (MuPDFCore) core.get(controller.get());
        File other = new File(RuntimeEnvironment.getApplication().getFilesDir(), "plain.pdf");
        try (PDDocument doc = new PDDocument()) { // one page, no outline
            doc.addPage(new PDPage());
            doc.save(other);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PDFActivity.class).putExtras(target.getExtras());
        controller.newIntent(intent.putExtra("bookPathTag", other.getPath()));
        assertEquals(1, controller.get().getPageCount());
        assertTrue(controller.get().loadOutline().isEmpty());
        assertEquals("the last document is closed", 0, last.countPages());
    }

    @Test
    public void turnsPastTheFirstPageStayAndPastTheLastOpenTheEndPage() throws Exception {
        PDFActivity pdf = open(shelveBook()).get();
        pdf.onKeyUp(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals(0, pdf.getCurrentPage());

        pdf.goToPage(2);
        pdf.onKeyUp(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertEquals(2, pdf.getCurrentPage());
        Intent next = Shadows.shadowOf(pdf).getNextStartedActivity();
        assertEquals("com.weltetia.app.reader.bookdetail.BookAboutPageActivity", next.getComponent().getClassName());
        assertEquals(30002L, next.getLongExtra("bookServerIdTag", 0));
    }
}
