/*
 * Handles the result of one chapter package download and moves the chain forward. On success it
 * merges the package into the whole-book file through DownLoadPublicBookAction.mergeZip, reports
 * the chapter to the request's callback, records its try-read flag and posts the next index to the
 * main looper after 200 ms. On failure it reports and, while the network is connected, posts the
 * same next step. The fields carry everything downloadChapter needs to resume at index + 1 on the
 * same list.
 */
package com.weltetia.app.reader.main.action;

import android.os.Handler;
import android.os.Looper;

import com.jd.read.engine.reader.ReaderController;
import com.jd.read.engine.reader.chapter.NovelEpubWriter;
import com.weltetia.app.reader.data.database.dao.book.JDBook;
import com.weltetia.app.reader.data.entity.reader.PublicChapterInfo;
import com.weltetia.app.reader.router.book.DownLoadPublicBookEvent;
import com.weltetia.app.reader.tools.http.JdContentType;
import com.weltetia.app.reader.tools.io.FileUtils;
import com.weltetia.app.reader.tools.util.LogUtils;
import com.weltetia.app.reader.tools.net.NetWorkUtils;
import com.weltetia.app.reader.tools.network.DownloadClient;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Headers;

class ChapterDownloadCallback extends DownloadClient.DownloadCallback {
    final DownLoadPublicBookAction outer;
    final DownLoadPublicBookEvent request;
    final JDBook book;
    final int index;
    final List chapters;
    final String chapterId;
    final PublicChapterInfo info;

    ChapterDownloadCallback(DownLoadPublicBookAction action, String filePath, JdContentType jdContentType, DownLoadPublicBookEvent request, JDBook book, int index, List chapters, String chapterId, PublicChapterInfo info) {
        super(filePath, jdContentType);
        this.outer = action;
        this.request = request;
        this.book = book;
        this.index = index;
        this.chapters = chapters;
        this.chapterId = chapterId;
        this.info = info;
    }

    @Override
    public void onSuccess(int statusCode, Headers headers, File file) {
        if (null == file || !file.isFile()) {
            onFailure(-1, "File Fail", new Exception("File Fail"));
            outer.downloadChapter(request, book, index + 1, chapters);
        } else {
            // If the reader is gone the chain ends here: nothing is merged, reported or scheduled,
            // and the downloaded package stays on disk.
            if (ReaderController.isDestroyed()) {
                LogUtils.error("zeng", "downLoadChapter isDestroy");
                return;
            }
            Map<String, String> map = new HashMap<>();
            map.put(chapterId, file.getAbsolutePath());
            File bookFile = new File(book.getBookPath());
            LogUtils.error("zeng", "bookFile length " + FileUtils.formatFileSize(bookFile.length()));
            LogUtils.error("zeng", "desFile length " + FileUtils.formatFileSize(file.length()));
            boolean state = DownLoadPublicBookAction.mergeZip(bookFile, file);
            // The chapter package is deleted whether or not the merge worked, so a failed merge
            // needs a fresh download.
            FileUtils.deleteFile(file);
            if (!state) {
                LogUtils.error("zeng", "MergeZip Fail :" + book.getBookPath());
                LogUtils.error("zeng", "subMergeZip Fail :" + file.getAbsolutePath());
                // onFailure schedules the next chapter while online, so one bad merge does not
                // stop the rest of the list.
                onFailure(-1, "MergeZip Fail", new Exception("MergeZip Fail"));
                return;
            }
            outer.onRouterSuccess(request.getCallBack(), map);
            HashMap<String, Integer> map2 = new HashMap<>();
            map2.put(chapterId, info.getIsTryRead());
            // Saving the try-read flag under the chapter id lets parseChapterList later treat this
            // chapter as already downloaded.
            NovelEpubWriter.saveChapterTypes(NovelEpubWriter.chapterTypeFileName(book.getBookPath()), map2);
            new Handler(Looper.getMainLooper()).postDelayed(new RetryOnSuccessTask(this), 200);
        }
    }

    @Override
    public void onFailure(int rspCode, String rspMessage, Throwable throwable) {
        // Without a network connection no next step is posted, so the chain stops after this
        // chapter.
        if (NetWorkUtils.isNetworkConnected(outer.app)) {
            new Handler(Looper.getMainLooper()).postDelayed(new RetryOnFailureTask(this), 200);
        }
        LogUtils.error("zeng", "downLoadBook onFailure :" + throwable.getMessage());
        outer.onRouterFail(request.getCallBack(), rspCode, rspMessage);
    }
}
