/*
 * Keeps one process-wide access point to the greenDAO table of whole-book download records, using
 * the DAO that SessionTheWholeBookStoreDataUtil opens. Callers get the instance through getImpl
 * with an Application. They then read rows by user, ebook id, download task id or primary key, and
 * write the download id, URL, state, size and progress back as a download moves on. Most queries
 * add an edition filter: in the ToB edition a row's ExtStrA must equal the current team id, and
 * otherwise ExtStrA must be null, so the two editions' rows never mix in those results. The query
 * and update methods are synchronized on the instance, so their read-modify-update steps do not
 * interleave.
 */
package com.jd.app.reader.downloader.core.data.database.manage;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;

import com.jd.app.reader.downloader.core.DownloadConstants;
import com.jd.app.reader.downloader.core.data.database.dao.thewholebook.JDTheWholeBookStoreModel;
import com.jd.app.reader.downloader.core.data.database.dao.thewholebook.JDTheWholeBookStoreModelDao;
import com.weltetia.app.reader.data.account.UserManager;
import com.weltetia.app.reader.tools.sign.SoftwareEdition;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.List;

import org.greenrobot.greendao.query.Query;

public class JDTheWholeBookStoreData {

    /**
     * Holds the last Application passed to getImpl. It is read when the singleton is first built,
     * and again whenever the DAO has to be fetched a second time.
     */
    private static Application mContext;
    /**
     * Stays null if the session utility could not open the database;
     * getJDTheWholeBookStoreModelDao retries on each access until it is set.
     */
    private JDTheWholeBookStoreModelDao mJDTheWholeBookStoreModelDao;

    /**
     * Holder idiom: the JVM initializes this class, and so builds INSTANCE, only on first access
     * to INSTANCE. That access happens inside getImpl after mContext has been assigned, so the
     * constructor never sees a null field there.
     */
    private static final class HolderClass {
        private static final JDTheWholeBookStoreData INSTANCE = new JDTheWholeBookStoreData(mContext);
    }

    /**
     * Only the context from the first call reaches the constructor. Later contexts just replace
     * mContext, which matters only if the DAO has to be fetched again.
     */
    public static JDTheWholeBookStoreData getImpl(Application context) {
        mContext = context;
        return HolderClass.INSTANCE;
    }

    /**
     * The null guard keeps a DAO that is already set. If the session utility returns null, the
     * field stays null.
     */
    private void init(Context context) {
        if (mJDTheWholeBookStoreModelDao == null) {
            mJDTheWholeBookStoreModelDao = SessionTheWholeBookStoreDataUtil.getTheWholeBookStoreDao(context);
        }
    }

    private JDTheWholeBookStoreData(Context context) {
        init(context);
    }

    public synchronized void deleteJDTheWholeBookStoreModel(@NonNull JDTheWholeBookStoreModel jdTheWholeBookStoreModel) {
        getJDTheWholeBookStoreModelDao().delete(jdTheWholeBookStoreModel);
    }

    public synchronized void deleteJDTheWholeBookStoreModelByPrimaryKey(@NonNull long primaryKey) {
        getJDTheWholeBookStoreModelDao().deleteByKey(primaryKey);
    }

    /**
     * Returns all of the user's rows in the current edition. The query is built on every call and
     * bound to the calling thread through forCurrentThread.
     */
    public synchronized List<JDTheWholeBookStoreModel> getAllJDTheWholeBookStoreModel(String userId) {
        Query<JDTheWholeBookStoreModel> queryForThread = getJDTheWholeBookStoreModelDao().queryBuilder()
                .where(JDTheWholeBookStoreModelDao.Properties.UserId.eq(userId),
                        SoftwareEdition.isTob() ? JDTheWholeBookStoreModelDao.Properties.ExtStrA.eq(SoftwareEdition.getTeamId()) : JDTheWholeBookStoreModelDao.Properties.ExtStrA.isNull())
                .build()
                .forCurrentThread();
        return queryForThread != null ? queryForThread.list() : null;
    }

    /**
     * Excludes rows whose download state is completed, paused or error. Every other state is returned.
     */
    public synchronized List<JDTheWholeBookStoreModel> getAllJDTheWholeBookStoreModelForErrorDownloadStatus(String userId) {
        // The five conditions are ANDed, and the user and edition filters work as in
        // getAllJDTheWholeBookStoreModel.
        Query<JDTheWholeBookStoreModel> queryForThread = getJDTheWholeBookStoreModelDao().queryBuilder()
                .where(JDTheWholeBookStoreModelDao.Properties.FileDownloadState.notEq(DownloadConstants.STATE_COMPLETED),
                        JDTheWholeBookStoreModelDao.Properties.FileDownloadState.notEq(DownloadConstants.STATE_PAUSED),
                        JDTheWholeBookStoreModelDao.Properties.FileDownloadState.notEq(DownloadConstants.STATE_ERROR),
                        JDTheWholeBookStoreModelDao.Properties.UserId.eq(userId),
                        SoftwareEdition.isTob() ? JDTheWholeBookStoreModelDao.Properties.ExtStrA.eq(SoftwareEdition.getTeamId()) : JDTheWholeBookStoreModelDao.Properties.ExtStrA.isNull())
                .build()
                .forCurrentThread();
        return queryForThread != null ? queryForThread.list() : null;
    }

    /**
     * Only the completed state is excluded here, so paused or failed rows are still returned.
     */
    public synchronized List<JDTheWholeBookStoreModel> getAllJDTheWholeBookStoreModelForUnDownloaded(String userId) {
        // For example, a row in STATE_PAUSED appears here but not in
        // getAllJDTheWholeBookStoreModelForErrorDownloadStatus.
        Query<JDTheWholeBookStoreModel> queryForThread = getJDTheWholeBookStoreModelDao().queryBuilder()
                .where(JDTheWholeBookStoreModelDao.Properties.FileDownloadState.notEq(DownloadConstants.STATE_COMPLETED),
                        JDTheWholeBookStoreModelDao.Properties.UserId.eq(userId),
                        SoftwareEdition.isTob() ? JDTheWholeBookStoreModelDao.Properties.ExtStrA.eq(SoftwareEdition.getTeamId()) : JDTheWholeBookStoreModelDao.Properties.ExtStrA.isNull())
                .build()
                .forCurrentThread();
        return queryForThread != null ? queryForThread.list() : null;
    }

    /**
     * Looks up by primary key alone, with no user or edition filter, and gives null when no row
     * has that key.
     */
    public synchronized JDTheWholeBookStoreModel getJDTheWholeBookStoreModel(@NonNull long primaryKey) {
        return getJDTheWholeBookStoreModelDao().load(primaryKey);
    }

    /**
     * Matches on DownloadId plus the edition filter, but not on user. unique() gives null when
     * nothing matches and throws when more than one row matches. That exception is printed,
     * reported through Bugly's CrashReport and turned into a null result, so callers cannot tell
     * the two cases apart.
     */
    public synchronized JDTheWholeBookStoreModel getJDTheWholeBookStoreModelByDownloadTaskId(@NonNull long downloadTaskId) {
        Query<JDTheWholeBookStoreModel> queryForThread = getJDTheWholeBookStoreModelDao().queryBuilder()
                .where(JDTheWholeBookStoreModelDao.Properties.DownloadId.eq(downloadTaskId),
                        SoftwareEdition.isTob() ? JDTheWholeBookStoreModelDao.Properties.ExtStrA.eq(SoftwareEdition.getTeamId()) : JDTheWholeBookStoreModelDao.Properties.ExtStrA.isNull())
                .build()
                .forCurrentThread();
        try {
            return queryForThread.unique();
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
        return null;
    }

    /**
     * Not synchronized. If the DAO is still null it retries init with the latest mContext, and it
     * can still return null when the database cannot be opened, so the chained calls in the
     * methods above would then throw.
     */
    public JDTheWholeBookStoreModelDao getJDTheWholeBookStoreModelDao() {
        if (mJDTheWholeBookStoreModelDao == null) {
            init(mContext);
        }
        return mJDTheWholeBookStoreModelDao;
    }

    /**
     * Finds the one row for an ebook and user in the current edition. Filters and error handling
     * are the same as in getJDTheWholeBookStoreModelByDownloadTaskId, so both no match and a
     * duplicate give null.
     */
    public synchronized JDTheWholeBookStoreModel getJDTheWholeBookStoreModelSingle(@NonNull long ebookId, String userId) {
        Query<JDTheWholeBookStoreModel> queryForThread = getJDTheWholeBookStoreModelDao().queryBuilder()
                .where(JDTheWholeBookStoreModelDao.Properties.EbookId.eq(ebookId),
                        JDTheWholeBookStoreModelDao.Properties.UserId.eq(userId),
                        SoftwareEdition.isTob() ? JDTheWholeBookStoreModelDao.Properties.ExtStrA.eq(SoftwareEdition.getTeamId()) : JDTheWholeBookStoreModelDao.Properties.ExtStrA.isNull())
                .build()
                .forCurrentThread();
        try {
            return queryForThread.unique();
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
        return null;
    }

    /**
     * Runs the same query as getJDTheWholeBookStoreModelSingle.
     */
    public synchronized JDTheWholeBookStoreModel getJDTheWholeBookStoreModel(@NonNull long ebookId, String userId) {
        Query<JDTheWholeBookStoreModel> queryForThread = getJDTheWholeBookStoreModelDao().queryBuilder()
                .where(JDTheWholeBookStoreModelDao.Properties.EbookId.eq(ebookId),
                        JDTheWholeBookStoreModelDao.Properties.UserId.eq(userId),
                        SoftwareEdition.isTob() ? JDTheWholeBookStoreModelDao.Properties.ExtStrA.eq(SoftwareEdition.getTeamId()) : JDTheWholeBookStoreModelDao.Properties.ExtStrA.isNull())
                .build()
                .forCurrentThread();
        try {
            return queryForThread.unique();
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
        return null;
    }

    /**
     * Loads every row in the table, whatever its user or edition.
     */
    public synchronized List<JDTheWholeBookStoreModel> getJDTheWholeBookStoreModel() {
        return getJDTheWholeBookStoreModelDao().loadAll();
    }

    /**
     * Returns the row id that greenDAO gives the inserted entity.
     */
    public synchronized long insertData(JDTheWholeBookStoreModel jdTheWholeBookStoreModel) {
        return getJDTheWholeBookStoreModelDao().insert(jdTheWholeBookStoreModel);
    }

    public synchronized void updateDownloadId(int downloadTaskId, long primaryKey) {
        // The long argument is matched against EbookId together with the current user's pin. The
        // update only happens when exactly one such row exists in the current edition.
        JDTheWholeBookStoreModel jdTheWholeBookStoreModel = getJDTheWholeBookStoreModel(primaryKey, UserManager.getInstance().getPin());
        if (jdTheWholeBookStoreModel != null) {
            jdTheWholeBookStoreModel.setDownloadId(downloadTaskId);
            getJDTheWholeBookStoreModelDao().update(jdTheWholeBookStoreModel);
        }
    }

    public synchronized void updateDownloadIdAndUrl(int downloadId, String downloadUrl, long primaryKey) {
        // Same lookup as updateDownloadId; the download id and URL are written by a single update
        // call.
        JDTheWholeBookStoreModel jdTheWholeBookStoreModel = getJDTheWholeBookStoreModel(primaryKey, UserManager.getInstance().getPin());
        if (jdTheWholeBookStoreModel != null) {
            jdTheWholeBookStoreModel.setDownloadId(downloadId);
            jdTheWholeBookStoreModel.setFileDownloadUrl(downloadUrl);
            getJDTheWholeBookStoreModelDao().update(jdTheWholeBookStoreModel);
        }
    }

    public synchronized void updateDownloadState(int downloadTaskId, int status) {
        // This and the updates below find the row through
        // getJDTheWholeBookStoreModelByDownloadTaskId, so nothing is written when no row, or more
        // than one row, has that task id.
        JDTheWholeBookStoreModel jdTheWholeBookStoreModel = getJDTheWholeBookStoreModelByDownloadTaskId(downloadTaskId);
        if (jdTheWholeBookStoreModel != null) {
            jdTheWholeBookStoreModel.setFileDownloadState(status);
            getJDTheWholeBookStoreModelDao().update(jdTheWholeBookStoreModel);
        }
    }

    public synchronized void updateFileTotalSize(int downloadTaskId, long totalSize) {
        // The int task id widens to long for the lookup, and the size is stored as given.
        JDTheWholeBookStoreModel jdTheWholeBookStoreModel = getJDTheWholeBookStoreModelByDownloadTaskId(downloadTaskId);
        if (jdTheWholeBookStoreModel != null) {
            jdTheWholeBookStoreModel.setFileSize(totalSize);
            getJDTheWholeBookStoreModelDao().update(jdTheWholeBookStoreModel);
        }
    }

    public synchronized void updateProgress(int downloadTaskId, long downloadProgress) {
        // Writes progress only and leaves the state unchanged.
        JDTheWholeBookStoreModel jdTheWholeBookStoreModel = getJDTheWholeBookStoreModelByDownloadTaskId(downloadTaskId);
        if (jdTheWholeBookStoreModel != null) {
            jdTheWholeBookStoreModel.setProgress(downloadProgress);
            getJDTheWholeBookStoreModelDao().update(jdTheWholeBookStoreModel);
        }
    }

    public synchronized void updateProgressAndState(int downloadTaskId, long downloadProgress, int status) {
        // Progress and state are set on the same entity and saved by one update, so they change
        // together.
        JDTheWholeBookStoreModel jdTheWholeBookStoreModel = getJDTheWholeBookStoreModelByDownloadTaskId(downloadTaskId);
        if (jdTheWholeBookStoreModel != null) {
            jdTheWholeBookStoreModel.setProgress(downloadProgress);
            jdTheWholeBookStoreModel.setFileDownloadState(status);
            getJDTheWholeBookStoreModelDao().update(jdTheWholeBookStoreModel);
        }
    }
}
