/*
 * Keeps per-user records of chapter-split book packages in a greenDAO table and serves them as one
 * process-wide instance. getImpl stores the Application and returns the holder instance, which is
 * built on first use and opens the DAO through SessionChapterDivisionsBookStoreDataUtil; the DAO
 * getter retries that open while the field is still null. Download callbacks find a row by its
 * download task id together with the current user's pin, change one or two fields and write the
 * row back. Every query also filters ExtStrA: it must equal SoftwareEdition.getTeamId() when
 * SoftwareEdition.isTob() is true, and must be null otherwise, so rows stored under the other
 * setting are never matched.
 */
package com.jd.app.reader.downloader.core.data.database.manage;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;

import com.jd.app.reader.downloader.core.data.database.dao.chapterdivisionsbook.JDChapterDivisionsBookStoreModel;
import com.jd.app.reader.downloader.core.data.database.dao.chapterdivisionsbook.JDChapterDivisionsBookStoreModelDao;
import com.weltetia.app.reader.data.account.UserManager;
import com.weltetia.app.reader.tools.sign.SoftwareEdition;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.List;

import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.query.Query;

public class JDChapterDivisionsBookStoreData {
    /**
     * Static so that HolderClass can read it when it builds the instance. Each getImpl call
     * overwrites it, but only the value present when HolderClass is first accessed reaches the
     * constructor.
     */
    private static Application mContext;

    /**
     * Needs a usable Application before the first call, because that call triggers construction
     * and the DAO open. Later calls only change the context used by the lazy retry in the DAO
     * getter.
     */
    public static JDChapterDivisionsBookStoreData getImpl(Application context) {
        mContext = context;
        return JDChapterDivisionsBookStoreData.HolderClass.INSTANCE;
    }

    /**
     * Opens the DAO only while the field is null, so calling it again from the getter does no harm
     * once the DAO exists.
     */
    private void init(Context context) {
        if (null == mJDChapterDivisionsBookStoreModelDao) {
            mJDChapterDivisionsBookStoreModelDao = SessionChapterDivisionsBookStoreDataUtil.getChapterDivisionsBookStoreDao(context);
        }

    }

    /**
     * Initialization-on-demand holder: the JVM builds INSTANCE once, on first access, and class
     * initialization makes that single creation thread-safe.
     */
    private static final class HolderClass {
        private static final JDChapterDivisionsBookStoreData INSTANCE = new JDChapterDivisionsBookStoreData(mContext);
    }

    private JDChapterDivisionsBookStoreData(Context context) {
        init(context);
    }

    private JDChapterDivisionsBookStoreModelDao mJDChapterDivisionsBookStoreModelDao;

    /**
     * Not synchronized. If the open in the constructor left the field null, each call retries with
     * the latest mContext and returns whatever that retry yields.
     */
    public JDChapterDivisionsBookStoreModelDao getJDChapterDivisionsBookStoreModelDao() {
        if (null == mJDChapterDivisionsBookStoreModelDao) {
            init(mContext);
        }
        return mJDChapterDivisionsBookStoreModelDao;
    }

    /**
     * Returns the row id that greenDAO insert reports for the new row.
     */
    public synchronized long insertData(JDChapterDivisionsBookStoreModel mModel) {
        return getJDChapterDivisionsBookStoreModelDao().insert(mModel);
    }

    /**
     * The row is looked up under the current user's pin and edition, so rows of other users are
     * never changed. A missing row is skipped without a write, and the int task id widens to long
     * for the lookup.
     */
    public synchronized void updateDownloadState(int downloadTaskId, int downloadState) {
        JDChapterDivisionsBookStoreModel mModel = getJDChapterDivisionsBookStoreModelByDownloadTaskId(downloadTaskId);
        if (null != mModel) {
            mModel.setFileDownloadState(downloadState);
            getJDChapterDivisionsBookStoreModelDao().update(mModel);
        }
    }

    public synchronized void updateFileTotalSize(int downloadTaskId, long totalSize) {
        JDChapterDivisionsBookStoreModel mModel = getJDChapterDivisionsBookStoreModelByDownloadTaskId(downloadTaskId);
        if (null != mModel) {
            mModel.setFileSize(totalSize);
            getJDChapterDivisionsBookStoreModelDao().update(mModel);
        }
    }

    public synchronized void updateProgress(int downloadTaskId, long downloadSize) {
        JDChapterDivisionsBookStoreModel mModel = getJDChapterDivisionsBookStoreModelByDownloadTaskId(downloadTaskId);
        if (null != mModel) {
            mModel.setProgress(downloadSize);
            getJDChapterDivisionsBookStoreModelDao().update(mModel);
        }
    }

    /**
     * Sets state and progress on the same entity so that one update call writes both.
     */
    public synchronized void updateDownloadStateAndProgress(int downloadTaskId, long downloadSize, int downloadState) {
        JDChapterDivisionsBookStoreModel mModel = getJDChapterDivisionsBookStoreModelByDownloadTaskId(downloadTaskId);
        if (null != mModel) {
            mModel.setFileDownloadState(downloadState);
            mModel.setProgress(downloadSize);
            getJDChapterDivisionsBookStoreModelDao().update(mModel);
        }
    }

    /**
     * Unlike the updates keyed by task id, this finds the row by chapter key, try-read flag, book
     * id and an explicitly passed user id. It then replaces the stored download id with the new
     * task id.
     */
    public synchronized void updateDownloadTaskId(int downloadTaskId, String chapterKey, int tryRead, long ebookId, String userId) {
        JDChapterDivisionsBookStoreModel mModel = getJDChapterDivisionsBookStoreModelByChapterKeyAndEbookId(chapterKey, tryRead, ebookId, userId);
        if (null != mModel) {
            mModel.setDownloadId(downloadTaskId);
            getJDChapterDivisionsBookStoreModelDao().update(mModel);
        }
    }

    /**
     * All five request fields must match, together with the edition filter; the request object is
     * only read. The query is built outside the try, so an exception while building it reaches the
     * caller.
     */
    public synchronized JDChapterDivisionsBookStoreModel getJDChapterDivisionsBookStoreModel(@NonNull JDChapterDivisionsBookStoreModel request) throws DaoException {
        Query<JDChapterDivisionsBookStoreModel> query = getJDChapterDivisionsBookStoreModelDao().queryBuilder()
                .where(JDChapterDivisionsBookStoreModelDao.Properties.DownloadId.eq(request.getDownloadId()),
                        JDChapterDivisionsBookStoreModelDao.Properties.EbookId.eq(request.getEbookId()),
                        JDChapterDivisionsBookStoreModelDao.Properties.ChapterId.eq(request.getChapterId()),
                        JDChapterDivisionsBookStoreModelDao.Properties.TryRead.eq(request.getTryRead()),
                        JDChapterDivisionsBookStoreModelDao.Properties.UserId.eq(request.getUserId()),
                        SoftwareEdition.isTob() ? JDChapterDivisionsBookStoreModelDao.Properties.ExtStrA.eq(SoftwareEdition.getTeamId()) : JDChapterDivisionsBookStoreModelDao.Properties.ExtStrA.isNull())
                .build().forCurrentThread();
        // unique() throws when more than one row matches. That failure and any other is printed,
        // reported through CrashReport and turned into null, so null means either no row or more
        // than one.
        try {
            return query.unique();
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
            return null;
        }
    }

    /**
     * Finds this book's row whose BasePackage column equals 1 under the current user's pin.
     */
    public synchronized JDChapterDivisionsBookStoreModel getJDChapterDivisionsBookStoreModelBasePackageInfo(@NonNull int ebookId) throws DaoException {
        Query<JDChapterDivisionsBookStoreModel> query = getJDChapterDivisionsBookStoreModelDao().queryBuilder()
                .where(JDChapterDivisionsBookStoreModelDao.Properties.EbookId.eq(ebookId),
                        JDChapterDivisionsBookStoreModelDao.Properties.BasePackage.eq(1),
                        JDChapterDivisionsBookStoreModelDao.Properties.UserId.eq(UserManager.getInstance().getPin()),
                        SoftwareEdition.isTob() ? JDChapterDivisionsBookStoreModelDao.Properties.ExtStrA.eq(SoftwareEdition.getTeamId()) : JDChapterDivisionsBookStoreModelDao.Properties.ExtStrA.isNull())
                .build().forCurrentThread();
        try {
            return query.unique();
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
            return null;
        }
    }

    /**
     * Looks up by chapter key rather than chapter id, with the user id passed in rather than read
     * from UserManager.
     */
    public synchronized JDChapterDivisionsBookStoreModel getJDChapterDivisionsBookStoreModelByChapterKeyAndEbookId(@NonNull String chapterKey, @NonNull int tryRead, @NonNull long ebookId, String userId) throws DaoException {
        Query<JDChapterDivisionsBookStoreModel> query = getJDChapterDivisionsBookStoreModelDao().queryBuilder()
                .where(JDChapterDivisionsBookStoreModelDao.Properties.Key.eq(chapterKey),
                        JDChapterDivisionsBookStoreModelDao.Properties.TryRead.eq(tryRead),
                        JDChapterDivisionsBookStoreModelDao.Properties.EbookId.eq(ebookId),
                        JDChapterDivisionsBookStoreModelDao.Properties.UserId.eq(userId),
                        SoftwareEdition.isTob() ? JDChapterDivisionsBookStoreModelDao.Properties.ExtStrA.eq(SoftwareEdition.getTeamId()) : JDChapterDivisionsBookStoreModelDao.Properties.ExtStrA.isNull())
                .build().forCurrentThread();
        // Same failure handling as the other single-row lookups: a duplicate match or any other
        // error is reported and returned as null.
        try {
            return query.unique();
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
            return null;
        }
    }

    /**
     * Same as the key lookup but matched on ChapterId and without the try-read condition, so two
     * rows that differ only in try-read make unique() fail and return null.
     */
    public synchronized JDChapterDivisionsBookStoreModel getJDChapterDivisionsBookStoreModelByChapterIdAndEbookId(@NonNull String chapterId, @NonNull long ebookId, String userId) throws DaoException {
        Query<JDChapterDivisionsBookStoreModel> query = getJDChapterDivisionsBookStoreModelDao().queryBuilder()
                .where(JDChapterDivisionsBookStoreModelDao.Properties.ChapterId.eq(chapterId),
                        JDChapterDivisionsBookStoreModelDao.Properties.EbookId.eq(ebookId),
                        JDChapterDivisionsBookStoreModelDao.Properties.UserId.eq(userId),
                        SoftwareEdition.isTob() ? JDChapterDivisionsBookStoreModelDao.Properties.ExtStrA.eq(SoftwareEdition.getTeamId()) : JDChapterDivisionsBookStoreModelDao.Properties.ExtStrA.isNull())
                .build().forCurrentThread();
        try {
            return query.unique();
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
            return null;
        }
    }

    /**
     * Used by every update and by delete. Building the query is inside the try as well, so any
     * failure, including several matching rows, yields null.
     */
    public synchronized JDChapterDivisionsBookStoreModel getJDChapterDivisionsBookStoreModelByDownloadTaskId(@NonNull long downloadTaskId) throws DaoException {
        try {
            return getJDChapterDivisionsBookStoreModelDao().queryBuilder()
                    .where(JDChapterDivisionsBookStoreModelDao.Properties.DownloadId.eq(downloadTaskId),
                            JDChapterDivisionsBookStoreModelDao.Properties.UserId.eq(UserManager.getInstance().getPin()),
                            SoftwareEdition.isTob() ? JDChapterDivisionsBookStoreModelDao.Properties.ExtStrA.eq(SoftwareEdition.getTeamId()) : JDChapterDivisionsBookStoreModelDao.Properties.ExtStrA.isNull())
                    .build().forCurrentThread().unique();
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
            return null;
        }
    }

    /**
     * Returns a greenDAO LazyList typed as List, whose entities are read from the query cursor as
     * they are accessed.
     */
    public synchronized List<JDChapterDivisionsBookStoreModel> getJDChapterDivisionsBookStoreModelByUserId(@NonNull String userId) {
        org.greenrobot.greendao.query.LazyList<JDChapterDivisionsBookStoreModel> list = getJDChapterDivisionsBookStoreModelDao().queryBuilder()
                .where(JDChapterDivisionsBookStoreModelDao.Properties.UserId.eq(userId),
                        SoftwareEdition.isTob() ? JDChapterDivisionsBookStoreModelDao.Properties.ExtStrA.eq(SoftwareEdition.getTeamId()) : JDChapterDivisionsBookStoreModelDao.Properties.ExtStrA.isNull()).build().forCurrentThread()
                .listLazy();
        return list;
    }

    /**
     * Lists rows still stored under UserManager.getDefaultPin(); updateDefaultToNewUserId uses
     * this list as its input.
     */
    public synchronized List<JDChapterDivisionsBookStoreModel> getJDChapterDivisionsBookStoreModelByDefaultUserId() {
        org.greenrobot.greendao.query.LazyList<JDChapterDivisionsBookStoreModel> list = getJDChapterDivisionsBookStoreModelDao().queryBuilder()
                .where(JDChapterDivisionsBookStoreModelDao.Properties.UserId.eq(UserManager.getDefaultPin()),
                        SoftwareEdition.isTob() ? JDChapterDivisionsBookStoreModelDao.Properties.ExtStrA.eq(SoftwareEdition.getTeamId()) : JDChapterDivisionsBookStoreModelDao.Properties.ExtStrA.isNull())
                .build().forCurrentThread().listLazy();
        return list;
    }

    /**
     * Only rows of this book under the current pin whose DownloadId is not -1 are returned.
     */
    public synchronized List<JDChapterDivisionsBookStoreModel> getJDChapterDivisionsBookStoreModelPreparePackages(@NonNull int ebookId) {
        org.greenrobot.greendao.query.LazyList<JDChapterDivisionsBookStoreModel> list = getJDChapterDivisionsBookStoreModelDao().queryBuilder()
                .where(JDChapterDivisionsBookStoreModelDao.Properties.EbookId.eq(ebookId),
                        JDChapterDivisionsBookStoreModelDao.Properties.DownloadId.notEq(-1),
                        JDChapterDivisionsBookStoreModelDao.Properties.UserId.eq(UserManager.getInstance().getPin()),
                        SoftwareEdition.isTob() ? JDChapterDivisionsBookStoreModelDao.Properties.ExtStrA.eq(SoftwareEdition.getTeamId()) : JDChapterDivisionsBookStoreModelDao.Properties.ExtStrA.isNull())
                .build().forCurrentThread().listLazy();
        return list;
    }

    /**
     * Returns every row of the book under the current pin, whatever its download id or package
     * flag.
     */
    public synchronized List<JDChapterDivisionsBookStoreModel> getJDChapterDivisionsBookStoreModels(@NonNull long ebookId) {
        List<JDChapterDivisionsBookStoreModel> list = getJDChapterDivisionsBookStoreModelDao().queryBuilder().where(JDChapterDivisionsBookStoreModelDao.Properties.EbookId.eq(ebookId),
                JDChapterDivisionsBookStoreModelDao.Properties.UserId.eq(UserManager.getInstance().getPin()),
                SoftwareEdition.isTob() ? JDChapterDivisionsBookStoreModelDao.Properties.ExtStrA.eq(SoftwareEdition.getTeamId()) : JDChapterDivisionsBookStoreModelDao.Properties.ExtStrA.isNull()).build().forCurrentThread()
                .listLazy();
        return list;
    }

    /**
     * Deletes the current user's row for this task id and does nothing when none is found. The
     * nested call resolves to the entity overload because mModel is typed as the model.
     */
    public synchronized void delelteModel(int downloadTaskId) {
        JDChapterDivisionsBookStoreModel mModel = getJDChapterDivisionsBookStoreModelByDownloadTaskId(downloadTaskId);
        if (null != mModel) {
            delelteModel(mModel);
        }
    }

    public synchronized void delelteModel( JDChapterDivisionsBookStoreModel mModel) {
        getJDChapterDivisionsBookStoreModelDao().delete(mModel);
    }

    /**
     * Moves every default-pin row in the current edition to the given pin. Each entity is loaded
     * from the lazy list and changed in memory, then updateInTx writes all of them in one
     * transaction. A null or empty list leaves the table unchanged.
     */
    public synchronized void updateDefaultToNewUserId(String pin) {
        List<JDChapterDivisionsBookStoreModel> list = getJDChapterDivisionsBookStoreModelByDefaultUserId();
        if (null != list && list.size() > 0) {
            int size = list.size();
            JDChapterDivisionsBookStoreModel bookStoreModel;
            for (int i = 0; i < size; i++){
                bookStoreModel = list.get(i);
                bookStoreModel.setUserId(pin);
            }
            getJDChapterDivisionsBookStoreModelDao().updateInTx(list);
        }


    }
}
