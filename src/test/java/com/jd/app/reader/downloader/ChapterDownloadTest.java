package com.jd.app.reader.downloader;

import static com.weltetia.app.reader.router.data.DispatchAndWait.dispatch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.jd.app.reader.downloader.core.DownloadBookChapterDivisionsManage;
import com.jd.app.reader.downloader.core.entity.EbookDownloadInfoGetResultEntity;
import com.jd.app.reader.downloader.core.interfImpl.OnDownloadParametersImpl;
import com.jd.read.engine.activity.EngineReaderActivity;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.weltetia.app.reader.AppStart;
import com.weltetia.app.reader.apistub.ApiStubServer;
import com.weltetia.app.reader.bookshelf.entity.ShelfItem;
import com.weltetia.app.reader.bookshelf.event.ShelfDataEvent;
import com.weltetia.app.reader.main.ui.JdMainActivity;
import com.weltetia.app.reader.router.request.bookshelf.JoinEBookToBookShelfEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowStatFs;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.zip.ZipFile;


/** A book the stand-in divides by chapters (30001, bought), downloaded from the shelf tab through the app's downloader. */
@RunWith(RobolectricTestRunner.class)
public class ChapterDownloadTest {
    private static final String PIN = "reader_one";

    @Test
    public void dividedBookTappedOnTheShelfDownloadsByChapterAndOpensAsOneEpubWithEveryChapter() throws Exception {
        ApiStubServer server = ApiStubServer.shared();
        Application app = RuntimeEnvironment.getApplication();
        ShadowStatFs.registerStats(app.getExternalFilesDir(null), 100000, 50000, 50000);
        // The host's part: Android creates FileDownloader's service when the app binds to it.
        FileDownloadService.SeparateProcessService service = Robolectric.buildService(FileDownloadService.SeparateProcessService.class).create().get();
        Shadows.shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, FileDownloadService.SeparateProcessService.class),
                service.onBind(new Intent(app, FileDownloadService.SeparateProcessService.class)));
        AppStart.signIn(server, PIN);
        server.markBought(PIN, 30001);

        assertEquals(Boolean.TRUE, dispatch(new JoinEBookToBookShelfEvent(30001))[0]);

        // a tap on the shelf tab downloads it and opens the reader
        JdMainActivity main = (JdMainActivity) AppStart.launch();
        RecyclerView grid = (RecyclerView) ((ViewGroup) main.findViewById(com.weltetia.app.reader.bookshelf.R.id.classify_view)).getChildAt(0);
        await(() -> grid.getChildCount() == 1);
        Thread.sleep(900); // the open action drops opens within 800 ms of the last
        grid.getChildAt(0).performClick();
        Intent[] started = new Intent[1];
        await(() -> started[0] != null || (started[0] = Shadows.shadowOf(main).getNextStartedActivity()) != null);
        assertEquals(EngineReaderActivity.class.getName(), started[0].getComponent().getClassName());
        @SuppressWarnings("unchecked")
        List<ShelfItem> shelf = (List<ShelfItem>) dispatch(new ShelfDataEvent(PIN))[0];
        String path = shelf.get(0).getShelfItemBook().getJdBook().getBookPath();
        assertTrue("the base package, the others merged in: " + path, path.endsWith("/1.epub"));
        try (ZipFile book = new ZipFile(path)) {
            List<String> names = Collections.list(book.entries()).stream().map(e -> e.getName()).sorted().collect(java.util.stream.Collectors.toList());
            assertEquals(Arrays.asList("META-INF/container.xml", "OEBPS/ch1.xhtml", "OEBPS/ch2.xhtml", "OEBPS/ch3.xhtml",
                    "OEBPS/content.opf", "OEBPS/toc.ncx", "mimetype"), names);
            String last = new String(book.getInputStream(book.getEntry("OEBPS/ch3.xhtml")).readAllBytes(), "UTF-8");
            assertTrue(last, last.contains("秋天的雾来得最早也最浓"));
        }
        // a book whose chapters are still being fetched starts nothing more
        java.util.Map<Integer, com.jd.app.reader.downloader.core.data.database.dao.chapterdivisionsbook.JDChapterDivisionsBookStoreModel> pending = new java.util.HashMap<>();
        DownloadBookChapterDivisionsManage.getImpl().getChapterDivisionMapForPrepare().put(30001, pending);
        DownloadBookChapterDivisionsManage.getImpl().todoDownload(new OnDownloadParametersImpl(app, 30001), null, null,
                new com.google.gson.Gson().fromJson("{\"ebook_id\":30001,\"full_version_info\":{},\"chapter_version_info\":[]}", EbookDownloadInfoGetResultEntity.DataBean.class));
        assertTrue(pending == DownloadBookChapterDivisionsManage.getImpl().getChapterDivisionMapForPrepare().remove(30001));
    }

    private static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 600 && !done.call(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        assertTrue(done.call());
    }
}
