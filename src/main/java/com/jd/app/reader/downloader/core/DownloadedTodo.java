/*
 * Queues deletions of downloaded files and their database rows on a fixed pool of two threads, so
 * callers return immediately. The `synchronized` methods serialize only the submission of work. Up
 * to two deletions then run concurrently, so their completion order is not fixed. The model
 * overloads act on a record the caller already holds. The `BaseDownloadTask` overloads first look
 * up the record by the library task id. The runnables read the static context when they run, not
 * when they are queued.
 */
package com.jd.app.reader.downloader.core;

import android.app.Application;

import com.jd.app.reader.downloader.core.data.database.dao.chapterdivisionsbook.JDChapterDivisionsBookStoreModel;
import com.jd.app.reader.downloader.core.data.database.dao.thewholebook.JDTheWholeBookStoreModel;
import com.jd.app.reader.downloader.core.data.database.manage.JDChapterDivisionsBookStoreData;
import com.jd.app.reader.downloader.core.data.database.manage.JDTheWholeBookStoreData;
import com.jd.app.reader.downloader.core.interfImpl.DownloadFileParametersImpl;
import com.liulishuo.filedownloader.BaseDownloadTask;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

//****************************************************************
/**
 *
 * 文 件 名：  DownloadedTodo.java
 *
 * 描    述：已下载任务的删除处理逻辑
 *
 */
public class DownloadedTodo {
    /**
     * Created with the singleton; more than two pending deletions wait in the pool's queue.
     */
    ExecutorService fixedThreadPool = Executors.newFixedThreadPool(2);

    private static final class HolderClass {
        private static final DownloadedTodo INSTANCE = new DownloadedTodo();
    }

    /**
     * Replaced by each `getImpl` call and read inside the runnables, so a later `getImpl` with
     * another context changes what already-queued tasks use.
     */
    private static Application mContext;

    public static DownloadedTodo getImpl(Application context){
        mContext = context;
        return HolderClass.INSTANCE;
    }
    private DownloadedTodo(){

    }

    /**
     * Deletes the file with the flag set to true, then removes the chapter-division row; a null
     * model is checked only inside the worker, where it is skipped.
     */
    synchronized public void todoDeleteChapterDivisionsDownloaded(final JDChapterDivisionsBookStoreModel model){
        Runnable run  = new Runnable() {

            @Override
            public void run() {
                if(model == null){
                    return;
                }
                FileDownloadManagerUtils.getImpl().deleteFile(new DownloadFileParametersImpl(model.getFileDownloadUrl(),
                        model.getFileDownloadSavePath(),true));
                // 删除下载记录
                JDChapterDivisionsBookStoreData.getImpl(mContext).delelteModel(model);
            }
        };
        fixedThreadPool.execute(run);
    }

    /**
     * Looks up the chapter-division record by the library task id, calls `deleteFile` with the
     * flag false and leaves the row in place; an unknown id does nothing.
     */
    synchronized public void todoDeleteChapterDivisionsDownloaded(final BaseDownloadTask task){
        Runnable run  = new Runnable() {

            @Override
            public void run() {
                JDChapterDivisionsBookStoreModel model =
                        JDChapterDivisionsBookStoreData.getImpl(mContext).getJDChapterDivisionsBookStoreModelByDownloadTaskId(task.getId());
                if(model == null){
                    return;
                }
                FileDownloadManagerUtils.getImpl().deleteFile(new DownloadFileParametersImpl(model.getFileDownloadUrl(),
                        model.getFileDownloadSavePath(),false));
            }
        };
        fixedThreadPool.execute(run);
    }

    /**
     * @param jdTheWholeBookStoreModel
     * @param isNeedDeleteFile  true 代表删除文件 false 不删除文件
     * @param isNeedDeleteRecord true 代表删除记录 false 不删除记录
     */
    synchronized public void todoDeleteTheWholeBookDownloaded(final JDTheWholeBookStoreModel jdTheWholeBookStoreModel, final boolean isNeedDeleteFile,final boolean isNeedDeleteRecord){
        Runnable run  = new Runnable() {

            @Override
            public void run() {
                if(jdTheWholeBookStoreModel == null){
                    return;
                }
                FileDownloadManagerUtils.getImpl().deleteFile(new DownloadFileParametersImpl(jdTheWholeBookStoreModel.getFileDownloadUrl(),
                        jdTheWholeBookStoreModel.getFileDownloadSavePath(),isNeedDeleteFile));
                if(isNeedDeleteRecord){
                    // 删除下载记录
                    JDTheWholeBookStoreData.getImpl(mContext).deleteJDTheWholeBookStoreModel(jdTheWholeBookStoreModel);
                }
            }
        };
        fixedThreadPool.execute(run);
    }

    /**
     * Looks up the whole-book record by task id, calls `deleteFile` with the flag false and always
     * removes the row; an unknown id does nothing.
     */
    synchronized public void todoDeleteTheWholeBookDownloaded(final BaseDownloadTask task){
        Runnable run  = new Runnable() {

            @Override
            public void run() {
                JDTheWholeBookStoreModel model =
                        JDTheWholeBookStoreData.getImpl(mContext).getJDTheWholeBookStoreModelByDownloadTaskId(task.getId());
                if(model == null){
                    return;
                }
                FileDownloadManagerUtils.getImpl().deleteFile(new DownloadFileParametersImpl(model.getFileDownloadUrl(),
                        model.getFileDownloadSavePath(),false));
                // 删除下载记录
                JDTheWholeBookStoreData.getImpl(mContext).deleteJDTheWholeBookStoreModel(model);
            }
        };
        fixedThreadPool.execute(run);
    }
}
