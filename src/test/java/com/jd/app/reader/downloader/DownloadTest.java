package com.jd.app.reader.downloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.jd.app.reader.downloader.core.DownloadBookManager;
import com.jd.app.reader.downloader.core.DownloadConstants;
import com.jd.app.reader.downloader.core.FileDownloadInitializeUtil;
import com.jd.app.reader.downloader.core.data.database.dao.thewholebook.JDTheWholeBookStoreModel;
import com.jd.app.reader.downloader.core.data.database.manage.JDTheWholeBookStoreData;
import com.jd.app.reader.downloader.core.interf.IOnDownloadResponseParameters;
import com.jd.app.reader.downloader.core.interf.InterfFileDownloadStatusListener;
import com.jd.app.reader.downloader.core.interfImpl.OnDownloadParametersImpl;
import com.jd.app.reader.downloader.core.listener.IHttpResponseListener;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.weltetia.app.reader.apistub.ApiStubServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

/** Book downloads through the app's downloader against the API stand-in's free PDF 30002. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    private static final long BOOK = 30002;
    private static ApiStubServer server;
    private final List<Integer> states = new CopyOnWriteArrayList<>();
    private final List<Long> progress = new CopyOnWriteArrayList<>();
    private final List<Long> connectedAt = new CopyOnWriteArrayList<>();
    private Application app;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ApiStubServer.shared();
    }

    /** The host's part: Android creates FileDownloader's service when the app binds to it. */
    @Before
    public void hostDownloadService() {
        app = RuntimeEnvironment.getApplication();
        org.robolectric.shadows.ShadowStatFs.registerStats(app.getExternalFilesDir(null), 100000, 50000, 50000);
        FileDownloadService.SeparateProcessService service = Robolectric.buildService(FileDownloadService.SeparateProcessService.class).create().get();
        Intent intent = new Intent(app, FileDownloadService.SeparateProcessService.class);
        Shadows.shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, FileDownloadService.SeparateProcessService.class), service.onBind(intent));
        FileDownloadInitializeUtil.getImpl().resigerDownloadListerCustom(new InterfFileDownloadStatusListener() {
            @Override
            public void update(BaseDownloadTask task) {
                states.add((int) task.getStatus());
                progress.add(task.getLargeFileSoFarBytes() * 100 / Math.max(1, task.getLargeFileTotalBytes()));
                // where the transfer began: at its connect, or its first progress where that message was merged away
                if (task.getStatus() == DownloadConstants.STATE_CONNECTED
                        || task.getStatus() == DownloadConstants.STATE_PROGRESS && connectedAt.isEmpty()) {
                    connectedAt.add(task.getLargeFileSoFarBytes());
                }
            }

            @Override
            public void blockComplete(BaseDownloadTask task) {
            }
        });
    }

    private static void await(String what, Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 600; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            if (Boolean.TRUE.equals(done.call())) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out: " + what);
    }

    private JDTheWholeBookStoreModel record() {
        return JDTheWholeBookStoreData.getImpl(app).getJDTheWholeBookStoreModel(BOOK, "");
    }

    private int state() {
        JDTheWholeBookStoreModel m = record();
        return m == null ? DownloadConstants.STATE_WAIT_TO_DOWNLOAD : m.getFileDownloadState();
    }

    /** What the detail screen does on "download": the stored record's id, url, path and state go back in. */
    private void tapDownload(IOnDownloadResponseParameters[] answer) {
        JDTheWholeBookStoreModel m = record();
        OnDownloadParametersImpl params = new OnDownloadParametersImpl(app, m == null ? -1 : m.getDownloadId(), BOOK, "pdf", "",
                state(), m == null ? "" : m.getFileDownloadUrl(), m == null ? "" : m.getFileDownloadSavePath(), 0);
        DownloadBookManager.getImpl().downloadBusinessManager(params, new IHttpResponseListener() {
            @Override
            public void requestDownloadFailed(IOnDownloadResponseParameters p) {
                answer[0] = p;
            }

            @Override
            public void requestDownloadSuccessed(IOnDownloadResponseParameters p) {
                answer[0] = p;
            }
        });
    }

    private static byte[] source() throws Exception {
        return Files.readAllBytes(new File("stubs/server/com/weltetia/app/reader/apistub/files/books/30002.pdf").toPath());
    }

    /**
     * One test: FileDownloader's singletons outlive Robolectric's per-test reset of the app, so a
     * second test in this JVM would find them bound to the first test's app.
     */
    @Test
    public void failedDownloadIsRetriedStoppedHalfWayResumedAndEndsWithTheSourceBytes() throws Exception {
        IOnDownloadResponseParameters[] answer = new IOnDownloadResponseParameters[1];
        server.failPath("/files/books/30002.pdf", 404);
        try {
            tapDownload(answer);
            await("failed", () -> state() == DownloadConstants.STATE_ERROR);
        } finally {
            server.failPath("/files/books/30002.pdf", 0);
        }

        tapDownload(answer);
        await("under way", () -> state() == DownloadConstants.STATE_PROGRESS && record().getProgress() > 0);
        tapDownload(answer);
        // paused in the record, and by the downloader itself, before the tap that resumes it
        await("paused", () -> state() == DownloadConstants.STATE_PAUSED && states.contains(DownloadConstants.STATE_PAUSED));
        long stoppedAt = record().getProgress();
        assertTrue(stoppedAt + " of " + source().length, stoppedAt > 0 && stoppedAt < source().length);

        connectedAt.clear();
        tapDownload(answer);
        await("download completed", () -> states.contains(DownloadConstants.STATE_COMPLETED));
        assertTrue(connectedAt + " after " + stoppedAt, connectedAt.get(0) > 0 && connectedAt.get(0) < source().length);
        assertTrue(progress.toString(), progress.contains(100L));
        String path = answer[0].getDownloadEbookSavePath();
        assertTrue(path, path.startsWith(app.getExternalFilesDir(null) + "/pdf/" + BOOK + "/"));
        assertArrayEquals(source(), Files.readAllBytes(new File(path).toPath()));
    }
}
