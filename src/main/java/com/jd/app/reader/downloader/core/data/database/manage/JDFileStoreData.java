/*
 * Stores one greenDAO row per downloaded file and lets the downloader find it by download URL,
 * download task id or primary key, update its state, size and progress while it downloads, and
 * delete it. getImpl records the Application; the holder builds one instance on first access,
 * which opens the DAO through SessionFileStoreDataUtil, and the getter retries while the DAO is
 * null. Each query filters on a single column, with no user or edition condition.
 */
package com.jd.app.reader.downloader.core.data.database.manage;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;

import com.jd.app.reader.downloader.core.data.database.dao.file.JDFileStoreModel;
import com.jd.app.reader.downloader.core.data.database.dao.file.JDFileStoreModelDao;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.List;

public class JDFileStoreData {
    /**
     * Read by HolderClass at construction; later getImpl calls only affect the lazy retry in the
     * DAO getter.
     */
    private static Application mContext;

    public static JDFileStoreData getImpl(Application context) {
        mContext = context;
        return JDFileStoreData.HolderClass.INSTANCE;
    }

    private void init(Context context) {
        if (null == mJDFileStoreModelDao) {
            mJDFileStoreModelDao = SessionFileStoreDataUtil.getFileStoreDao(context);
        }

    }

    private static final class HolderClass {
        private static final JDFileStoreData INSTANCE = new JDFileStoreData(mContext);
    }

    private JDFileStoreData(Context context) {
        init(context);
    }

    private JDFileStoreModelDao mJDFileStoreModelDao;

    public JDFileStoreModelDao getJDFileStoreModelDao() {
        if (null == mJDFileStoreModelDao) {
            init(mContext);
        }
        return mJDFileStoreModelDao;
    }

    public synchronized long insertData(JDFileStoreModel mModel) {
        return getJDFileStoreModelDao().insert(mModel);
    }

    /**
     * Finds the row by task id and writes only when one is found. A lookup that fails, or that
     * matches several rows, also ends with no write.
     */
    public synchronized void updateDownloadState(int downloadTaskId, int downloadState) {
        JDFileStoreModel mModel = getJDFileStoreModelByDownloadTaskId(downloadTaskId);
        if (null != mModel) {
            mModel.setFileDownloadState(downloadState);
            getJDFileStoreModelDao().update(mModel);
        }
    }

    public synchronized void updateFileTotalSize(int downloadTaskId, long totalSize) {
        JDFileStoreModel mModel = getJDFileStoreModelByDownloadTaskId(downloadTaskId);
        if (null != mModel) {
            mModel.setFileSize(totalSize);
            getJDFileStoreModelDao().update(mModel);
        }
    }

    public synchronized void updateProgress(int downloadTaskId, long downloadSize) {
        JDFileStoreModel mModel = getJDFileStoreModelByDownloadTaskId(downloadTaskId);
        if (null != mModel) {
            mModel.setProgress(downloadSize);
            getJDFileStoreModelDao().update(mModel);
        }
    }

    /**
     * Sets progress and state on the same entity so one update writes both.
     */
    public synchronized void updateProgressAndState(int downloadTaskId, long downloadSize, int downloadState) {
        JDFileStoreModel mModel = getJDFileStoreModelByDownloadTaskId(downloadTaskId);
        if (null != mModel) {
            mModel.setProgress(downloadSize);
            mModel.setFileDownloadState(downloadState);
            getJDFileStoreModelDao().update(mModel);
        }
    }

    /**
     * unique() throws when several rows share this URL; that and any other failure is reported
     * through CrashReport and returned as null. getJDFileStoreModelList returns all such rows
     * instead.
     */
    public synchronized JDFileStoreModel getJDFileStoreModel(@NonNull String url){
        try {
            return getJDFileStoreModelDao().queryBuilder().where(
                    JDFileStoreModelDao.Properties.FileDownloadUrl.eq(url)).build().forCurrentThread().unique();
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
            return null;
        }
    }



    /**
     * Primary-key lookup; greenDAO load returns null when no row has that key.
     */
    public synchronized JDFileStoreModel getJDFileStoreModel(@NonNull long id) {
        return getJDFileStoreModelDao().load(id);
    }

    /**
     * Returns null when no row has this task id, when several do, or when the query fails.
     */
    public synchronized JDFileStoreModel getJDFileStoreModelByDownloadTaskId(@NonNull long downloadTaskId) {
        try {
            return getJDFileStoreModelDao().queryBuilder().where(
                    JDFileStoreModelDao.Properties.DownloadId.eq(downloadTaskId)).build().forCurrentThread().unique();
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
            return null;
        }
    }

    /**
     * Returns every row for the URL, possibly an empty list. Failures are not caught here.
     */
    public synchronized List<JDFileStoreModel> getJDFileStoreModelList(@NonNull String fileDownloadUrl) {
        return getJDFileStoreModelDao().queryBuilder().where(
                JDFileStoreModelDao.Properties.FileDownloadUrl.eq(fileDownloadUrl)).build().forCurrentThread().list();
    }

    /**
     * Loads the whole table into one list.
     */
    public synchronized List<JDFileStoreModel> getJDFileStoreModels() {
        return getJDFileStoreModelDao().loadAll();
    }

    /**
     * A null model is ignored rather than passed to the DAO.
     */
    public synchronized void deleteJDFileStreModel(JDFileStoreModel model) {
        if (model == null) {
            return;
        }
        getJDFileStoreModelDao().delete(model);
    }

}
