/*
 * Removes a downloaded book file for the current user and team and resets the book's record so it
 * no longer points at a local file. The book id is parsed from the event's getFilePath value. The
 * file, its download history, its chapter-type file and its cached catalog are then removed.
 * Finally the row is saved and a BookFileDeletedEvent is broadcast.
 */
package com.weltetia.app.reader.main.action;

import android.text.TextUtils;

import com.jd.app.reader.downloader.core.FileDownloadManagerUtils;
import com.jd.read.engine.reader.chapter.NovelEpubWriter;
import com.weltetia.app.reader.data.account.UserManager;
import com.weltetia.app.reader.data.database.dao.book.JDBook;
import com.weltetia.app.reader.data.database.dao.book.JDBookDao;
import com.weltetia.app.reader.data.database.manager.JdBaseData;
import com.weltetia.app.reader.data.database.manager.JdBookData;
import com.weltetia.app.reader.router.data.BaseDataAction;
import com.weltetia.app.reader.router.sync.DeleteFailBookFileEvent;
import com.weltetia.app.reader.tools.event.BookFileDeletedEvent;
import com.weltetia.app.reader.tools.io.FileUtils;
import com.weltetia.app.reader.tools.util.BookUtils;
import com.weltetia.app.reader.tools.cache.CacheUtils;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

/**
 * 删除本地已下载文件
 */
public class DeleteFailBookFileAction extends BaseDataAction<DeleteFailBookFileEvent> {

    @Override
    public void doAction(DeleteFailBookFileEvent event) {
        long book_id = BookUtils.parseLong(event.getFilePath());
        JdBaseData<JDBook> jdBookJdBaseData = new JdBookData(app);
        JDBook book = jdBookJdBaseData.querySingleData(JDBookDao.Properties.BookId.eq(book_id), JDBookDao.Properties.TeamId.eq(UserManager.getInstance().getTeamId()),
                JDBookDao.Properties.UserId.eq(UserManager.getInstance().getPin()));
        // Neither early return invokes the callback, so a caller waiting on it gets no answer when
        // the book is missing or its from value is nonzero.
        if (null == book) return;
        if (book.getFrom() != 0) return;
        String bookPath = book.getBookPath();
        // An empty path is the only case reported through onRouterFail, with code -1 and an empty
        // message.
        if (TextUtils.isEmpty(bookPath)) {
            onRouterFail(event.getCallBack(), -1, "");
            return;
        }
        File f = new File(bookPath);
        if (f.isFile()) {
            FileUtils.deleteFile(f);
        }
        // Download mode selects which history is cleared. Mode 1 clears the chapter-division
        // history, and modes 0 or 830 clear the whole-book history for the current pin. Any other
        // mode clears neither.
        if (1 == book.getDownloadMode()) {
            FileDownloadManagerUtils.getImpl().deleteChapterDivisionsDownloadHistory(book.getBookId(), true, true);
        } else if (book.getDownloadMode() == 0 || 830 == book.getDownloadMode()) {
            // 删除下载任务以及文件
            FileDownloadManagerUtils.getImpl().deleteTheWholeBookDownloadHistory(book.getBookId(), UserManager.getInstance().getPin(), true, true);
        }
        // Success is sent before the record is reset and saved, so the callback can run while the
        // stored row still holds the old path.
        onRouterSuccess(event.getCallBack(), true);
        book.setDownLoadId(-1L);
        book.setFileState(0);
        book.setBookPath(null);
        // After these setters the row has download id -1, file state 0, no path and download mode
        // -10.
        book.setDownloadMode(-10);
        // Uses the local bookPath captured earlier, because the book's own path has just been set
        // to null.
        String typeFileName = NovelEpubWriter.chapterTypeFileName(bookPath);
        FileUtils.deleteFile(new File(typeFileName));
        String catalogFileName = NovelEpubWriter.catalogFileName(String.valueOf(book.getBookId()));
        CacheUtils.remove(catalogFileName);
        //删除成功,阅读记录去掉文件路径
        jdBookJdBaseData.updateData(book);
        EventBus.getDefault().post(new BookFileDeletedEvent());
    }
}
