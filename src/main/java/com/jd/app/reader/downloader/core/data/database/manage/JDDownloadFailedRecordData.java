/*
 * Records download failures in a greenDAO table and answers how many failures exist for a book, or
 * for one chapter of it, under a given download mode and user. A failure count is the number of
 * matching rows. getImpl stores the Application; the holder builds one instance on first access,
 * which opens the DAO through SessionDownloadFailedRecordUtil, and the getter retries while the
 * DAO is null.
 */
package com.jd.app.reader.downloader.core.data.database.manage;

import android.app.Application;
import android.content.Context;

import com.jd.app.reader.downloader.core.data.database.dao.downloadFailedRecord.JDDownloadFailedRecordModel;
import com.jd.app.reader.downloader.core.data.database.dao.downloadFailedRecord.JDDownloadFailedRecordModelDao;

import java.util.Collections;
import java.util.List;

/**
 * 类描述：下载失败记录集合管理层
 */

public class JDDownloadFailedRecordData {
    /**
     * Read by HolderClass when the instance is built; only the value present at that moment
     * reaches the constructor.
     */
    private static Application mContext;

    public static JDDownloadFailedRecordData getImpl(Application context) {
        mContext = context;
        return JDDownloadFailedRecordData.HolderClass.INSTANCE;
    }

    private void init(Context context) {
        if (null == mJDDownloadFailedRecordModelDao) {
            mJDDownloadFailedRecordModelDao = SessionDownloadFailedRecordUtil.getDownloadFailedRecordModelDao(context);
        }

    }

    private static final class HolderClass {
        private static final JDDownloadFailedRecordData INSTANCE = new JDDownloadFailedRecordData(mContext);
    }

    private JDDownloadFailedRecordData(Context context) {
        init(context);
    }

    private JDDownloadFailedRecordModelDao mJDDownloadFailedRecordModelDao;

    public JDDownloadFailedRecordModelDao getJDDownloadFailedRecordModelDao() {
        if (null == mJDDownloadFailedRecordModelDao) {
            init(mContext);
        }
        return mJDDownloadFailedRecordModelDao;
    }

    /**
     * Each failure is stored as its own row, so each insert raises the matching counts by one.
     * Returns the new row id.
     */
    public synchronized long insertData(JDDownloadFailedRecordModel mModel) {
        return getJDDownloadFailedRecordModelDao().insert(mModel);
    }

    /******************************************
     *  功能：根据章ChapterId、电子书EbookId、下载模式和用户获取下载失败记录次数
     *  返回：返回 次数
     ******************************************/
    public synchronized int getDownloadFailedRecord(String chapterId, long ebookId,int fileDownloadMode,String userId) {
        // The count is the list size; a null or empty list gives 0.
        List<JDDownloadFailedRecordModel> jdDownloadFailedRecordModelList = getDownloadFailedRecordList(chapterId,ebookId,fileDownloadMode,userId);
        if (null != jdDownloadFailedRecordModelList && jdDownloadFailedRecordModelList.size() > 0) {
            return jdDownloadFailedRecordModelList.size();
        }
        return 0;
    }

    /**
     * Book-level count: failures of every chapter of the book in this mode are added together.
     */
    public int getDownloadFailedRecord(long ebookId,int fileDownloadMode,String userId) {
        List<JDDownloadFailedRecordModel> jdDownloadFailedRecordModelList = getDownloadFailedRecordList(ebookId,fileDownloadMode,userId);
        if (null != jdDownloadFailedRecordModelList && jdDownloadFailedRecordModelList.size() > 0) {
            return jdDownloadFailedRecordModelList.size();
        }
        return 0;
    }

    /******************************************
     *  功能：根据章ChapterId、电子书EbookId、下载模式和用户获取下载失败记录集合
     *  返回：返回下载的失败记录集合
     ******************************************/
    public List<JDDownloadFailedRecordModel> getDownloadFailedRecordList(String chapterId, long ebookId,int fileDownloadMode,String userId) {
        // When the DAO could not be opened, this returns an empty immutable list instead of
        // querying, so the count comes out as 0.
        if(getJDDownloadFailedRecordModelDao() == null) return Collections.emptyList();
        return getJDDownloadFailedRecordModelDao().queryBuilder()
                .where(JDDownloadFailedRecordModelDao.Properties.ChapterId.eq(chapterId),
                        JDDownloadFailedRecordModelDao.Properties.EbookId.eq(ebookId),
                        JDDownloadFailedRecordModelDao.Properties.FileDownloadMode.eq(fileDownloadMode),
                        JDDownloadFailedRecordModelDao.Properties.UserId.eq(userId))
                .build().list();
    }

    /******************************************
     *  功能：根据电子书EbookId、下载模式和用户获取下载失败记录集合
     *  返回：返回下载的失败记录集合
     ******************************************/
    public List<JDDownloadFailedRecordModel> getDownloadFailedRecordList(long ebookId,int fileDownloadMode,String userId) {
        // Omits the ChapterId condition, so rows for all chapters of the book match.
        if(getJDDownloadFailedRecordModelDao() == null) return Collections.emptyList();
        return getJDDownloadFailedRecordModelDao().queryBuilder()
                .where(JDDownloadFailedRecordModelDao.Properties.EbookId.eq(ebookId),
                        JDDownloadFailedRecordModelDao.Properties.FileDownloadMode.eq(fileDownloadMode),
                        JDDownloadFailedRecordModelDao.Properties.UserId.eq(userId))
                .build().forCurrentThread().list();
    }

    /**
     * In every mode except 830 and 0, the bookId argument is matched against the ChapterId column.
     * With mode 830 the call becomes getDownloadFailedRecordList(ebookId, 830, userId) and bookId
     * is ignored.
     */
    public List<JDDownloadFailedRecordModel> getDownloadFailedList(String bookId, long ebookId,int fileDownloadMode,String userId){
        // modes 830 and 0 are looked up by book only, the others by chapter as well
        if (fileDownloadMode == 830 || fileDownloadMode == 0) {
            return getDownloadFailedRecordList(ebookId,fileDownloadMode,userId);
        }else {
            return getDownloadFailedRecordList(bookId,ebookId,fileDownloadMode,userId);
        }
    }
}
