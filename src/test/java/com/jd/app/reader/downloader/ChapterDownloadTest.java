package com.jd.app.reader.downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.jd.app.reader.downloader.core.DownloadBookManager;
import com.jd.app.reader.downloader.core.DownloadConstants;
import com.jd.app.reader.downloader.core.interf.IOnDownloadResponseParameters;
import com.jd.app.reader.downloader.core.interfImpl.OnDownloadParametersImpl;
import com.jd.app.reader.downloader.core.listener.IHttpResponseListener;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.weltetia.app.reader.apistub.ApiStubServer;
import com.weltetia.app.reader.data.account.UserManager;
import com.weltetia.app.reader.tools.http.cookie.SessionCookieJar;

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
import java.util.zip.ZipFile;

import okhttp3.Cookie;

/** A book the stand-in divides by chapters (30001, bought) through the app's downloader. */
@RunWith(RobolectricTestRunner.class)
public class ChapterDownloadTest {
    private static final String PIN = "reader_one";

    @Test
    public void dividedBookDownloadsByChapterAndEndsAsOneEpubWithEveryChapter() throws Exception {
        ApiStubServer server = ApiStubServer.shared();
        Application app = RuntimeEnvironment.getApplication();
        ShadowStatFs.registerStats(app.getExternalFilesDir(null), 100000, 50000, 50000);
        // The host's part: Android creates FileDownloader's service when the app binds to it.
        FileDownloadService.SeparateProcessService service = Robolectric.buildService(FileDownloadService.SeparateProcessService.class).create().get();
        Shadows.shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, FileDownloadService.SeparateProcessService.class),
                service.onBind(new Intent(app, FileDownloadService.SeparateProcessService.class)));
        SessionCookieJar.addCookie(new Cookie.Builder().name("wskey").value(server.openSession(PIN)).domain("reader.example").build());
        UserManager.getInstance().setPin(PIN);
        server.markBought(PIN, 30001);

        Object[] answer = new Object[2];
        OnDownloadParametersImpl params = new OnDownloadParametersImpl(app, -1, 30001, "epub", PIN,
                DownloadConstants.STATE_WAIT_TO_DOWNLOAD, "", "", DownloadConstants.TYPE_CHAPTER_DIVISIONS_TO_DOWNLOAD);
        DownloadBookManager.getImpl().downloadBusinessManager(params, new IHttpResponseListener() {
            @Override
            public void requestDownloadFailed(IOnDownloadResponseParameters p) {
                answer[0] = "failed: " + p.getResultMessage();
            }

            @Override
            public void requestDownloadSuccessed(IOnDownloadResponseParameters p) {
                answer[0] = "ok";
                answer[1] = p.getDownloadEbookSavePath();
            }
        });
        for (int i = 0; i < 600 && answer[0] == null; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        assertEquals("ok", answer[0]);
        try (ZipFile book = new ZipFile((String) answer[1])) {
            List<String> names = Collections.list(book.entries()).stream().map(e -> e.getName()).sorted().collect(java.util.stream.Collectors.toList());
            assertEquals(Arrays.asList("META-INF/container.xml", "OEBPS/ch1.xhtml", "OEBPS/ch2.xhtml", "OEBPS/ch3.xhtml",
                    "OEBPS/content.opf", "OEBPS/toc.ncx", "mimetype"), names);
            String last = new String(book.getInputStream(book.getEntry("OEBPS/ch3.xhtml")).readAllBytes(), "UTF-8");
            assertTrue(last, last.contains("秋天的雾来得最早也最浓"));
        }
    }
}
