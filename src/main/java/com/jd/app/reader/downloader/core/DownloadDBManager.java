/*
 * Keeps download records and the FileDownloader library's own task database in step.
 * `deleteDownloadRecordForChapterDivisions` loads every chapter-division record of a book and
 * hands each one to `DownloadedTodo`, which deletes the file and row on its worker pool, so the
 * method returns before the deletions finish. `getDownloadTaskStatus` reads a task from the
 * library's SQLite store and rewrites any unfinished status to paused before returning it.
 * `FixErrorDownloadStatus` uses that value to repair the app's own tables.
 */
package com.jd.app.reader.downloader.core;

import com.jd.app.reader.downloader.core.data.database.dao.chapterdivisionsbook.JDChapterDivisionsBookStoreModel;
import com.jd.app.reader.downloader.core.data.database.manage.JDChapterDivisionsBookStoreData;
import com.jd.app.reader.downloader.core.hepler.InterfBusinessCheck;
import com.weltetia.app.reader.tools.base.BaseApplication;
import com.liulishuo.filedownloader.database.SqliteDatabaseImpl;
import com.liulishuo.filedownloader.model.FileDownloadModel;
import com.liulishuo.filedownloader.model.FileDownloadStatus;

import java.util.List;

//****************************************************************
/**
 *
 * 文 件 名：  DownloadDBManager.java
 *
 * 描    述：下载数据库管理
 *
 */
public class DownloadDBManager {

    public static final String TAG = DownloadDBManager.class.getSimpleName();
    private InterfBusinessCheck mInterfBusinessCheck;

    /**
     * Holder idiom: the JVM creates `INSTANCE` once, on the first `getImpl` call, with no explicit
     * locking.
     */
    private static final class HolderClass {
        private static final DownloadDBManager INSTANCE = new DownloadDBManager();
    }

    public static DownloadDBManager getImpl() {
        return HolderClass.INSTANCE;
    }

    // 删除分章节下载的每条记录及其文件
    public void deleteDownloadRecordForChapterDivisions(long ebookId){
        JDChapterDivisionsBookStoreData jdChapterDivisionsBookStoreData =
                JDChapterDivisionsBookStoreData.getImpl(BaseApplication.getJDApplication());
        List<JDChapterDivisionsBookStoreModel> dataList =
                jdChapterDivisionsBookStoreData.getJDChapterDivisionsBookStoreModels(ebookId);
        // A book with no chapter-division records, or a null list from the data layer, returns
        // without queuing any work.
        if(dataList == null || dataList.size() == 0){
            return;
        }
        int jubSize = dataList.size();
        for (int i = 0; i < jubSize; i++){
            JDChapterDivisionsBookStoreModel mode = dataList.get(i);
            // Each record becomes a separate task on `DownloadedTodo`'s two-thread pool, so the
            // records may be deleted in a different order than this loop visits them.
            DownloadedTodo.getImpl(BaseApplication.getJDApplication()).todoDeleteChapterDivisionsDownloaded(mode);
        }
    }

    /**
     * 获取下载任务状态，状态不是 -3、-2、-1 时改为 -2 并写回数据库
     * @param downloadId
     */
    public int getDownloadTaskStatus(int downloadId){
        SqliteDatabaseImpl sqliteDatabase =new SqliteDatabaseImpl();
        FileDownloadModel taskModel = sqliteDatabase.find(downloadId);
        if(taskModel == null){
            // A task id unknown to the library's database is reported as paused, and nothing is
            // written.
            return -2;
        }
        // In FileDownloadStatus, completed is -3, paused is -2 and error is -1; for example, a
        // task left at progress (3) or pending (1) fails all three tests.
        if (taskModel.getStatus() != FileDownloadStatus.completed &&
                taskModel.getStatus()!= FileDownloadStatus.paused &&
                taskModel.getStatus()!= FileDownloadStatus.error){
            // Writes paused into the model, then persists it, so the library's store also stops
            // treating the task as running.
            taskModel.setStatus(Byte.valueOf("-2"));
            SqliteDatabaseImpl databaseImpl =new SqliteDatabaseImpl();
            databaseImpl.update(taskModel);
        }
        // Returns the rewritten value when the branch ran, so a caller sees the same status that
        // is now stored.
        return taskModel.getStatus();
    }
}
