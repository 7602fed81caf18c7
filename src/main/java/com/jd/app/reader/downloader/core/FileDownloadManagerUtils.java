/*
 * Acts as a facade over five operation interfaces, each bound to a fixed implementation when the
 * singleton is created. Start, pause, listener registration and file deletion are delegated
 * directly. The delete-history methods resolve a context, call `deleteFile` with the caller's file
 * flag and then remove the database row if asked. They run on the caller's thread, unlike
 * `DownloadedTodo`. Every method locks the singleton, and the overloads call each other while
 * holding it; Java monitors are reentrant, so those nested calls proceed.
 */
package com.jd.app.reader.downloader.core;

import android.app.Application;

import com.jd.app.reader.downloader.core.data.database.dao.chapterdivisionsbook.JDChapterDivisionsBookStoreModel;
import com.jd.app.reader.downloader.core.data.database.dao.thewholebook.JDTheWholeBookStoreModel;
import com.jd.app.reader.downloader.core.data.database.manage.JDChapterDivisionsBookStoreData;
import com.jd.app.reader.downloader.core.data.database.manage.JDTheWholeBookStoreData;
import com.jd.app.reader.downloader.core.interf.InterfDownloadDatabase;
import com.jd.app.reader.downloader.core.interf.InterfDownloadFileParameters;
import com.jd.app.reader.downloader.core.interf.InterfDownloadInit;
import com.jd.app.reader.downloader.core.interf.InterfFileDownloadFileOperation;
import com.jd.app.reader.downloader.core.interf.InterfFileDownloadOperation;
import com.jd.app.reader.downloader.core.interf.InterfFileDownloadStatusListener;
import com.jd.app.reader.downloader.core.interf.InterfFileDownloadStatusListenerRegister;
import com.jd.app.reader.downloader.core.interfImpl.DownloadDatabaseImpl;
import com.jd.app.reader.downloader.core.interfImpl.DownloadFileParametersImpl;
import com.jd.app.reader.downloader.core.interfImpl.DownloadInitImpl;
import com.jd.app.reader.downloader.core.interfImpl.FileDownloadFileOperationImpl;
import com.jd.app.reader.downloader.core.interfImpl.FileDownloadOperationImpl;
import com.jd.app.reader.downloader.core.interfImpl.FileDownloadStatusListenerRegisterImpl;
import com.weltetia.app.reader.tools.base.BaseApplication;

import java.util.List;

public class FileDownloadManagerUtils {

    private static final class HolderClass {

        private static final FileDownloadManagerUtils INSTANCE = new FileDownloadManagerUtils();

    }

    public static FileDownloadManagerUtils getImpl() {
        return HolderClass.INSTANCE;
    }

    /**
     * Bound at construction and never reassigned in this class.
     */
    private InterfDownloadInit mInterfDownloadInit = new DownloadInitImpl();



    private InterfDownloadDatabase mInterfDownloadDatabase = new DownloadDatabaseImpl();

    private InterfFileDownloadStatusListenerRegister mInterfFileDownloadStatusListenerRegister = new FileDownloadStatusListenerRegisterImpl();

    private InterfFileDownloadOperation mInterfFileDownloadOperation = new FileDownloadOperationImpl();

    private InterfFileDownloadFileOperation mInterfFileDownloadFileOperation = new FileDownloadFileOperationImpl();

    /**
     * Protected methods are reached from outside only through `FileDownloadInitializeUtil` in the
     * same package.
     */
    protected synchronized void resigerDownloadListerCustom(final InterfFileDownloadStatusListener listenerCustom) {
        mInterfFileDownloadStatusListenerRegister.resigerDownloadListerCustom(listenerCustom);
    }

    protected synchronized void unresigerDownloadListerCustom(final InterfFileDownloadStatusListener listenerCustom) {
        mInterfFileDownloadStatusListenerRegister.unresigerDownloadListerCustom(listenerCustom);
    }

    protected synchronized void initFileDownloader(Application application) {
        mInterfDownloadInit.initFileDownloader(application);
    }


    /**
     * Returns the task id chosen by the operation implementation; `DownloadFileManager` treats 0
     * as a failed start.
     */
    public synchronized int fileDownloadStart(final InterfDownloadFileParameters downloadFileParameters) {
        return mInterfFileDownloadOperation.fileDownloadStart(downloadFileParameters);
    }

    /**
     * The batch form returns no ids, so callers cannot record the tasks it starts.
     */
    public synchronized void fileDownloadStart(final List<InterfDownloadFileParameters> downloadFileParametersList) {
        mInterfFileDownloadOperation.fileDownloadStart(downloadFileParametersList);
    }

    public synchronized void fileDownloadPause(final InterfDownloadFileParameters downloadFileParameters) {
        mInterfFileDownloadOperation.fileDownloadPause(downloadFileParameters);
    }

    /**
     *
     * @param downloadFileParametersList
     *            暂停参数列表
     */
    public synchronized void fileDownloadPause(final List<InterfDownloadFileParameters> downloadFileParametersList) {
        mInterfFileDownloadOperation.fileDownloadPause(downloadFileParametersList);
    }

    /**
     * 暂停所有任务
     */
    public synchronized void fileDownloadPauseAll() {
        mInterfFileDownloadOperation.fileDownloadPauseAll();
    }

    /**
     * 删除文件
     * @param downloadFileParameters
     */
    public synchronized void deleteFile(final InterfDownloadFileParameters downloadFileParameters) {
        mInterfFileDownloadFileOperation.deleteFile(downloadFileParameters);
    }

    /**
     * 删除一本书所有分章节下载记录
     *
     * @param ebookId
     * @param isNeedDeleteRecord
     * @param isNeedDeleteFile
     */
    public synchronized void deleteChapterDivisionsDownloadHistory(final long ebookId, final boolean isNeedDeleteRecord, final boolean isNeedDeleteFile) {
        // Loads the records through `BaseApplication` directly, then deletes each with the
        // per-model overload; a null or empty list does nothing.
        List<JDChapterDivisionsBookStoreModel> dataList = JDChapterDivisionsBookStoreData.getImpl(BaseApplication.getJDApplication())
                .getJDChapterDivisionsBookStoreModels(ebookId);
        if(dataList != null && dataList.size() != 0){
            int jubSize = dataList.size();
            for (int i = 0; i < jubSize; i++){
                deleteChapterDivisionsDownloadHistory(dataList.get(i),isNeedDeleteRecord,isNeedDeleteFile);
            }
        }
    }

    /**
     * 删除分章节下载文件及记录
     *
     * @param model
     * @param isNeedDeleteRecord
     * @param isNeedDeleteFile
     */
    public synchronized void deleteChapterDivisionsDownloadHistory(final JDChapterDivisionsBookStoreModel model, final boolean isNeedDeleteRecord, final boolean isNeedDeleteFile) {
        // A null model, for example from a lookup that found nothing, returns before any work.
        if(model == null){
            return;
        }
        // Prefers the context set through `FileDownloadInitializeUtil` and falls back to
        // `BaseApplication`; if both are null, neither the file nor the row is touched.
        Application context = FileDownloadInitializeUtil.getImpl().getContext();
        if(context == null){
            context = BaseApplication.getJDApplication();
        }
        if(context == null){
            return;
        }
        if (model != null) {
            // `deleteFile` is called whatever the file flag is; the flag travels inside the
            // parameters.
            FileDownloadManagerUtils.getImpl().deleteFile(new DownloadFileParametersImpl(model.getFileDownloadUrl(),
                    model.getFileDownloadSavePath(),isNeedDeleteFile));
        }
        // Row deletion is independent of the file flag: for example, (model, true, false) removes
        // the row while passing false to `deleteFile`.
        if(isNeedDeleteRecord){
            JDChapterDivisionsBookStoreData.getImpl(context).delelteModel(model);
        }
    }

    /**
     * 按章节id、书籍id、用户id删除分章节下载文件及记录
     *
     * @param chapterId
     * @param ebookId
     * @param userId
     * @param isNeedDeleteRecord
     * @param isNeedDeleteFile
     */
    public synchronized void deleteChapterDivisionsDownloadHistory(final String chapterId, final long ebookId,final String userId,final boolean isNeedDeleteRecord, final boolean isNeedDeleteFile) {
        // Finds the single record matching chapter id, book id and user id; when there is no
        // match, the null result stops in the overload's null check.
        Application context = FileDownloadInitializeUtil.getImpl().getContext();
        if(context == null){
            context = BaseApplication.getJDApplication();
        }
        if(context == null){
            return;
        }
        JDChapterDivisionsBookStoreData mData = JDChapterDivisionsBookStoreData.getImpl(context);
        JDChapterDivisionsBookStoreModel model = mData.getJDChapterDivisionsBookStoreModelByChapterIdAndEbookId(chapterId,ebookId,userId);
        deleteChapterDivisionsDownloadHistory(model,isNeedDeleteRecord,isNeedDeleteFile);
    }

    /**
     * Same order as the chapter version: resolve context, call `deleteFile` with the flag, then
     * remove the row only if `isNeedDeleteRecord` is true.
     */
    public synchronized void deleteTheWholeBookDownloadHistory(final JDTheWholeBookStoreModel model, final boolean isNeedDeleteRecord, final boolean isNeedDeleteFile) {
        if(model == null){
            return;
        }
        Application context = FileDownloadInitializeUtil.getImpl().getContext();
        if(context == null){
            context = BaseApplication.getJDApplication();
        }
        if(context == null){
            return;
        }
        FileDownloadManagerUtils.getImpl().deleteFile(new DownloadFileParametersImpl(model.getFileDownloadUrl(),
                model.getFileDownloadSavePath(),isNeedDeleteFile));
        if(isNeedDeleteRecord){
            JDTheWholeBookStoreData.getImpl(context).deleteJDTheWholeBookStoreModel(model);
        }
    }

    public synchronized void deleteTheWholeBookDownloadHistory(final long ebookId,final String userId,final boolean isNeedDeleteRecord, final boolean isNeedDeleteFile) {
        Application context = FileDownloadInitializeUtil.getImpl().getContext();
        if(context == null){
            context = BaseApplication.getJDApplication();
        }
        if(context == null){
            return;
        }
        // Finds the whole-book record for this book and user and reuses the model overload, which
        // also handles a null result.
        JDTheWholeBookStoreData mData = JDTheWholeBookStoreData.getImpl(context);
        JDTheWholeBookStoreModel model = mData.getJDTheWholeBookStoreModel(ebookId,userId);
        deleteTheWholeBookDownloadHistory(model,isNeedDeleteRecord,isNeedDeleteFile);
    }

    /**
     * 删除分章节下载文件及记录
     *
     * @param model
     */
    public synchronized void deleteChapterDivisionsDownloadHistory(final JDChapterDivisionsBookStoreModel model) {
        // Removes both the file and the row.
        deleteChapterDivisionsDownloadHistory(model,true,true);
    }


}
