/*
 * Checks whether the signed-in user still holds rights to a stored book, and wipes its local data
 * when they are gone. doAction finds the book row for the current pin and team and continues only
 * for source 1. It then sends one request chosen by format. DownloadInfoCallback,
 * AudioBuyCheckCallback or ComicBuyCheckCallback judges the response and posts a runnable through
 * RequestDispatcher, and that runnable calls removeBookLocalData. Cleanup deletes bookmarks, sync
 * versions, download history, files and caches, then resets the book row and posts
 * BookFileDeletedEvent.
 */
package com.weltetia.app.reader.main.action;

import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.jd.app.reader.downloader.core.FileDownloadManagerUtils;
import com.jd.media.player.util.AudioPaths;
import com.jd.read.comics.reader.CacheDirs;
import com.jd.read.engine.reader.chapter.NovelEpubWriter;
import com.weltetia.app.reader.data.DrmTools;
import com.weltetia.app.reader.data.account.UserManager;
import com.weltetia.app.reader.data.database.dao.book.JDBook;
import com.weltetia.app.reader.data.database.dao.book.JDBookDao;
import com.weltetia.app.reader.data.database.dao.book.JDBookMark;
import com.weltetia.app.reader.data.database.dao.book.JDBookMarkDao;
import com.weltetia.app.reader.data.database.dao.sync.SyncVersion;
import com.weltetia.app.reader.data.database.dao.sync.SyncVersionDao;
import com.weltetia.app.reader.data.database.manager.JdBaseData;
import com.weltetia.app.reader.data.database.manager.JdBookData;
import com.weltetia.app.reader.data.database.manager.JdBookMarkData;
import com.weltetia.app.reader.data.database.manager.SyncVersionData;
import com.weltetia.app.reader.router.request.bookshelf.CheckBookPayBackEvent;
import com.weltetia.app.reader.router.data.BaseDataAction;
import com.weltetia.app.reader.tools.base.BaseApplication;
import com.weltetia.app.reader.tools.cache.CacheUtils;
import com.weltetia.app.reader.tools.event.BookFileDeletedEvent;
import com.weltetia.app.reader.tools.io.FileUtils;
import com.weltetia.app.reader.tools.network.ApiUrls;
import com.weltetia.app.reader.tools.network.NetRequests;
import com.weltetia.app.reader.tools.network.RequestConfig2;
import com.weltetia.app.reader.tools.zip.ZipUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 检查图书权限，权限失效时清除本地数据
 */
public class CheckBookPayBackAction extends BaseDataAction<CheckBookPayBackEvent> {

    @Override
    public void doAction(CheckBookPayBackEvent event) {

        // Without a valid token nothing happens, because the lookup below is keyed by the current
        // user's pin and team id.
        if(!UserManager.getInstance().hasValidToken()) {
            return;
        }
        String bookId = event.getBookId();
        String pin = UserManager.getInstance().getPin();
        String teamId = UserManager.getInstance().getTeamId();

        JDBook book = new JdBookData(app).querySingleData(JDBookDao.Properties.BookId.eq(bookId), JDBookDao.Properties.UserId.eq(pin), JDBookDao.Properties.TeamId.eq(teamId));

        // A missing row or any source other than 1 ends the action without a request.
        if(book == null || book.getSource() != 1) {
            return;
        }

        // The format picks the request. epub and pdf use the secure download-info URL with
        // hardware headers, and mp3 and comic use the catalog URL. Any other format sends nothing.
        if("epub".equals(book.getFormat()) || "pdf".equals(book.getFormat())) {
            String bookDownInfoUrl  = String.format(ApiUrls.downloadEbookInfoUrl, book.getBookId());
            RequestConfig2 config = new RequestConfig2();
            config.url = bookDownInfoUrl;
            config.secure = true;
            Map<String, String> headers = new HashMap<>();
            headers.put("hardware_uuid", DrmTools.getHardwareUuid());
            headers.put("has_cert", "0");
            config.headers = headers;
            NetRequests.getWithParams(config, new DownloadInfoCallback(this, book));
        } else if("mp3".equals(book.getFormat())) {
            // mp3 and comic build the same catalog URL from the book id and differ only in the
            // callback that parses the reply.
            String url = ApiUrls.ebookCatalogV2Url + book.getBookId();
            RequestConfig2 config = new RequestConfig2();
            config.url = url;
            config.secure = false;
            NetRequests.getWithParams(config, new AudioBuyCheckCallback(this, book));
        } else if("comic".equals(book.getFormat())) {
            String url = ApiUrls.ebookCatalogV2Url + bookId;
            RequestConfig2 config = new RequestConfig2();
            config.url = url;
            config.secure = false;
            NetRequests.getWithParams(config, new ComicBuyCheckCallback(this, book));
        }
    }

    /**
     * Called from the cleanup runnables once a callback judges access lost. Database rows go
     * first, then download history, then files and caches. The book row reset at the end runs even
     * if a step before it throws. The book must be the stored row, because its row id, book id,
     * path and format drive every lookup.
     */
    final void removeBookLocalData(@NonNull JDBook book) {
        try {
            //删除书签数据
            JdBaseData<JDBookMark> markData = new JdBookMarkData(app);
            // Only type 0 bookmarks of this book row are deleted.
            List<JDBookMark> marks = markData.queryDataByWhere(JDBookMarkDao.Properties.BookRowId.eq(book.getId()), JDBookMarkDao.Properties.Type.eq(0));
            if (marks != null) {
                markData.deleteInTxData(marks);
            }

            // Sync versions are matched by book id plus the current pin and team, not by the row
            // id used for bookmarks.
            JdBaseData<SyncVersion> syncVersionData = new SyncVersionData(app);
            // 删除同步版本数据
            List<SyncVersion> versions = syncVersionData.queryDataByWhere(SyncVersionDao.Properties.BookId.eq(book.getBookId()),
                    SyncVersionDao.Properties.Type.eq(0),
                    SyncVersionDao.Properties.UserId.eq(UserManager.getInstance().getPin()),
                    SyncVersionDao.Properties.TeamId.eq(UserManager.getInstance().getTeamId()));
            if (versions != null) {
                syncVersionData.deleteInTxData(versions);
            }

            //删除下载历史
            if (1 == book.getDownloadMode())
                FileDownloadManagerUtils.getImpl().deleteChapterDivisionsDownloadHistory(book.getBookId(), true, true);
            // Download mode 1 clears chapter-split history, and modes 0 and 830 clear whole-book
            // history. Any other mode keeps its history.
            if (0 == book.getDownloadMode() || 830 == book.getDownloadMode())
                FileDownloadManagerUtils.getImpl().deleteTheWholeBookDownloadHistory(book.getBookId(), UserManager.getInstance().getPin(), true, true);

            // Files and caches are removed only when getFrom() is 0. Other values skip this block
            // but still get the record reset below.
            if(0 == book.getFrom()) {
                //删除章节类型文件和目录缓存
                FileUtils.deleteDir(NovelEpubWriter.chapterTypeFileName(book.getBookPath()));
                // This is the same catalog cache key that CheckPublicBookAction reads, so its next
                // check finds no cached catalog for this book.
                CacheUtils.remove(NovelEpubWriter.catalogFileName(String.valueOf(book.getBookId())));
                //删除path
                if (!TextUtils.isEmpty(book.getBookPath())) {
                    File file = new File(book.getBookPath());
                    // The image directory is derived from the book file and is deleted along with
                    // it.
                    String imageDir = ZipUtils.getImageDir(file);
                    FileUtils.deleteFile(file);
                    FileUtils.deleteFile(imageDir);
                }
                //删除有声书
                if (book.getFormat().equalsIgnoreCase("mp3")) {
                    // For mp3 books the audio directory goes, along with the per-user chapter
                    // cache keyed by pin, "_audio_book_" and book id.
                    FileUtils.deleteFile(AudioPaths.getBookDir(book.getBookId()));
                    //删除有声书章节缓存数据
                    CacheUtils.remove(UserManager.getInstance().getPin()+"_audio_book_" + book.getBookId());
                    //停止音频播放
                    long bookID = BaseApplication.getAudioInfo().getBookId();
                    // Playback is stopped only when the player's current book id equals this
                    // book's id.
                    if (bookID == book.getBookId()) {
                        app.sendBroadcast(new Intent("book_play_stop"));
                    }
                }
                //删除漫画
                if (book.getFormat().equalsIgnoreCase("comic")) {
                    // The comic directory is keyed by the stored row's book id, user id and team
                    // id.
                    FileUtils.deleteFile(CacheDirs.getComicDir(String.valueOf(book.getBookId()), book.getUserId(), book.getTeamId()));
                }
            }
        } catch (Exception e) {
            // A failure aborts the remaining deletions, but the record reset and the event
            // below still run.
            e.printStackTrace();
        }
        //重置数据库中的图书数据
        book.setKey("");
        book.setRandom("");
        book.setUuid("");
        book.setBookPath("");
        book.setDownloadMode(0);
        book.setDownLoadId(-1L);
        // Source -1 means a later doAction for this book stops at the source check, so the cleanup
        // is not repeated.
        book.setSource(-1);
        new JdBookData(app).updateData(book);
        EventBus.getDefault().post(new BookFileDeletedEvent());
    }

}
