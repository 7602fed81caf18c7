/*
 * Wraps the FileDownloader library in one process-wide singleton that starts, pauses, queries and
 * clears download tasks and mirrors their progress into local stores. Tasks started through the
 * three-argument startDownload or startDownloadAll report to one shared listener. Each callback
 * passes through update, which writes size, progress and status to the store chosen by the task
 * tag and then notifies every registered DownloadStatusUpdater. The store fields are assigned only
 * in init, so init has to run before callbacks arrive. Methods that take a URL rebuild an
 * unstarted task to recover the library's id.
 */
package com.jd.app.reader.downloader.core.interfImpl;

import android.app.Activity;
import android.app.Application;

import com.jd.app.reader.downloader.core.DownloadedTodo;
import com.jd.app.reader.downloader.core.FileDownloadInitializeUtil;
import com.jd.app.reader.downloader.core.data.database.manage.JDChapterDivisionsBookStoreData;
import com.jd.app.reader.downloader.core.data.database.manage.JDFileStoreData;
import com.jd.app.reader.downloader.core.data.database.manage.JDTheWholeBookStoreData;
import com.jd.app.reader.downloader.core.entity.RecordDownloadFaildedTransferEntity;
import com.jd.app.reader.downloader.core.event.RecordDownloadFailedEvent;
import com.jd.app.reader.downloader.core.listener.DownloadStatusUpdater;
import com.weltetia.app.reader.router.data.RequestDispatcher;
import com.weltetia.app.reader.tools.transferip.DnsHostMapper;
import com.weltetia.app.reader.tools.util.FileUtil;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadConnectListener;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloadServiceProxy;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.liulishuo.filedownloader.util.FileDownloadLog;
import com.liulishuo.filedownloader.util.FileDownloadUtils;

import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.CopyOnWriteArrayList;

public final class DownloadManager {

    private JDTheWholeBookStoreData mJDTheWholeBookStoreData;
    private JDChapterDivisionsBookStoreData mJDChapterDivisionsBookStoreData;
    private JDFileStoreData mJDFileStoreData;

    /**
     * Copy-on-write, so updaters can be added or removed while a notification loop iterates over a
     * snapshot.
     */
    private CopyOnWriteArrayList<DownloadStatusUpdater> updaterList = new CopyOnWriteArrayList<>();

    private FileDownloadListener downloadListener = new FileDownloadListener() {
        @Override
        protected void blockComplete(BaseDownloadTask task) {
            FileDownloadLog.e(this, "----------------------------------->blockComplete" + "---------------------------------------->" + "status:[%d] current:[%d] totalBytes:[%d] downloadTaskId:[%d] tag:[%s]",
                    task.getStatus(), task.getSmallFileSoFarBytes(), task.getSmallFileTotalBytes(), task.getId(), task.getTag().toString());

            toDoBlockComplete(task);
        }

        //下载完成
        @Override
        protected void completed(BaseDownloadTask task) {
            FileDownloadLog.e(this, "----------------------------------->completed" + "---------------------------------------->" + "status:[%d] current:[%d] totalBytes:[%d] downloadTaskId:[%d] tag:[%s]",
                    task.getStatus(), task.getSmallFileSoFarBytes(), task.getSmallFileTotalBytes(), task.getId(), task.getTag().toString());

            update("completed", task);
        }

        //连接
        @Override
        protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
            super.connected(task, etag, isContinue, soFarBytes, totalBytes);
            update("connected", task);
        }

        //下载错误
        @Override
        protected void error(BaseDownloadTask task, Throwable e) {
            FileDownloadLog.e(this, "---------------------------------------->error" + ":[" + e.getMessage() + "]");
            // A failed task is stored and broadcast like any other state, then also reported as a
            // failure event carrying its tag, URL and path.
            update("error", task);
            recordDownloadFailed(task.getTag(), task.getUrl(), task.getPath());
        }

        //暂停
        @Override
        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            update("paused", task);
        }

        @Override
        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            update("pending", task);
        }

        /**
         * 更新进度
         */
        @Override
        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            update("progress", task);
        }

        //开始下载
        @Override
        protected void started(BaseDownloadTask task) {
            super.started(task);
            update("started", task);
        }

        @Override
        protected void warn(BaseDownloadTask task) {
            update("warn", task);
        }
    };

    /**
     * Holder idiom: the instance is created when getImpl first touches HolderClass, and JVM class
     * initialisation makes that creation happen once.
     */
    private static final class HolderClass {
        private static final DownloadManager INSTANCE = new DownloadManager();
    }

    public static DownloadManager getImpl() {
        return HolderClass.INSTANCE;
    }

    private FileDownloadConnectListener listener;

    /**
     * Ignores an updater that is already in the list, so one registered twice is notified once.
     */
    public void addUpdater(DownloadStatusUpdater updater) {
        if (!updaterList.contains(updater)) {
            updaterList.add(updater);
        }
    }

    /** Forgets the task; its files are deleted only when deleteFile is set. */
    private static void clear(int downloadId, String path, boolean deleteFile) {
        if (deleteFile) {
            FileDownloader.getImpl().clear(downloadId, path);
        } else {
            FileDownloader.getImpl().pause(downloadId);
            FileDownloadServiceProxy.getImpl().clearTaskData(downloadId);
        }
    }

    public void deleteDownload(int downloadId, String path) throws Exception {
        FileDownloader.getImpl().clear(downloadId, path);
    }

    public void deleteDownload(int downloadId, String path, boolean deleteFile) throws Exception {
        clear(downloadId, path, deleteFile);
    }

    /**
     * Unlike the overload with a deleteFile flag, this one always goes through the library's
     * clear, which removes the files as well.
     */
    public void deleteDownload(String downloadUrl, String path) throws Exception {
        FileDownloader.getImpl().clear(getDownloadTaskId(downloadUrl, path), path);
    }

    public void deleteDownload(String downloadUrl, String path, boolean deleteFile) throws Exception {
        clear(getDownloadTaskId(downloadUrl, path), path, deleteFile);
    }

    /**
     * Builds a task only to read its id, which the library derives from URL and path. The task is
     * never started, so it matches an existing download only when both strings equal those used
     * when that download was created.
     */
    public int getDownloadTaskId(String downloadUrl, String path) {
        return FileDownloader.getImpl().create(downloadUrl)
                .setPath(path)
                .getId();
    }

    public long getSoFar(int downloadTaskId) {
        return FileDownloader.getImpl().getSoFar(downloadTaskId);
    }

    /**
     * Uses the same id derivation as getDownloadTaskId, done inline.
     */
    public long getSoFar(String url, String path) {
        return FileDownloader.getImpl().getSoFar(FileDownloader.getImpl().create(url).setPath(path).getId());
    }

    public long getStatus(int downloadTaskId, String path) {
        return FileDownloader.getImpl().getStatus(downloadTaskId, path);
    }

    public long getStatus(String url, String path) {
        return FileDownloader.getImpl().getStatus(url, path);
    }

    public long getTotal(int downloadTaskId) {
        return FileDownloader.getImpl().getTotal(downloadTaskId);
    }

    public long getTotal(String url, String path) {
        return FileDownloader.getImpl().getTotal(FileDownloader.getImpl().create(url).setPath(path).getId());
    }

    /**
     * FileDownloader is set up before anything else here calls FileDownloader.getImpl(); the data
     * stores are loaded afterwards.
     */
    public void init(Application application) {
        //设置文件下载的上下文
        FileDownloader.setup(application);
        initDataManage(application);
    }

    public void initDataManage(Application application) {
        // The store fields are assigned only when an application is given; updateDataBase reads
        // them on every callback.
        if (application != null) {
            mJDChapterDivisionsBookStoreData = JDChapterDivisionsBookStoreData.getImpl(application);
            mJDFileStoreData = JDFileStoreData.getImpl(application);
            mJDTheWholeBookStoreData = JDTheWholeBookStoreData.getImpl(application);
        }
    }

    /**
     * Binds the service and registers the connection listener only when not yet connected, so a
     * call made while connected keeps the existing listener.
     */
    public void onCreate(final WeakReference<? extends Activity> activityWeakReference) {
        if (!FileDownloader.getImpl().isServiceConnected()) {
            FileDownloader.getImpl().bindService();
            registerServiceConnectionListener(activityWeakReference);
        }
    }

    /**
     * Only removes the connection listener; it neither unbinds the service nor pauses tasks.
     */
    public void onDestroy() {
        unregisterServiceConnectionListener();
    }

    /**
     * Dispatches a failure event only when tag, URL and path are all non-empty; otherwise the
     * failure goes unreported.
     */
    private void recordDownloadFailed(Object downloadTag, String downloadUrl, String saveFilePath) {
        if (null == downloadTag || FileUtil.isEmpty(downloadTag.toString()) ||
                FileUtil.isEmpty(downloadUrl) || FileUtil.isEmpty(saveFilePath)) {
            return;
        }

        RequestDispatcher.dispatch(new RecordDownloadFailedEvent(new RecordDownloadFaildedTransferEntity(downloadTag, downloadUrl, saveFilePath)));
    }
    /**
     * Removes any previously registered listener first, so this class keeps at most one connection
     * listener registered with the library.
     */
    private void registerServiceConnectionListener(final WeakReference<? extends Activity> activityWeakReference) {
        if (listener != null) {
            FileDownloader.getImpl().removeServiceConnectListener(listener);
        }

        listener = new FileDownloadConnectListener() {

            @Override
            public void connected() {
                if (activityWeakReference == null
                        || activityWeakReference.get() == null) {
                    return;
                }
            }

            @Override
            public void disconnected() {
                if (activityWeakReference == null
                        || activityWeakReference.get() == null) {
                    return;
                }
            }
        };
        FileDownloader.getImpl().addServiceConnectListener(listener);
    }

    public void pauseDownloadAll() {
        FileDownloader.getImpl().pauseAll();
    }

    public int pauseDownload(int downloadTaskId) {
        return FileDownloader.getImpl().pause(downloadTaskId);
    }

    public int pauseDownload(String downloadUrl, String path) {
        return FileDownloader.getImpl().pause(getDownloadTaskId(downloadUrl, path));
    }

    public void pauseDownload(FileDownloadListener fileDownloadListener) {
        FileDownloader.getImpl().pause(fileDownloadListener);
    }

    public boolean removeUpdater(DownloadStatusUpdater updater) {
        return updaterList.remove(updater);
    }

    /**
     * Starts a task that reports to the shared listener, so it feeds both the stores and the
     * updaters. When the URL host is a literal IP address, a "host" header is added with the
     * domain that DnsHostMapper maps it to. A malformed URL only skips that header, and the
     * download still starts. Returns the library's task id.
     */
    public int startDownload(String downloadUrl, String targetFilePath, Object downloadTag) {

        BaseDownloadTask baseDownloadTask = FileDownloader.getImpl().create(downloadUrl);

        baseDownloadTask
                        .setPath(targetFilePath)
                        .setListener(downloadListener)
                        .setTag(downloadTag);

        try {
            URL url = new URL(downloadUrl);
            String host = url.getHost();
            if (android.util.Patterns.IP_ADDRESS.matcher(host).matches()) {
                baseDownloadTask.addHeader("host", DnsHostMapper.toDomain(host));
            }

        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        baseDownloadTask.start();

        return baseDownloadTask.getId();
    }

    /**
     * Uses the caller's listener instead of the shared one, so this task updates neither the
     * stores nor the registered updaters, and no host header is added.
     */
    public int startDownload(String downloadUrl, String targetFilePath, Object downloadTag, FileDownloadListener downloadListener) {
        BaseDownloadTask baseDownloadTask = FileDownloader.getImpl().create(downloadUrl);

        baseDownloadTask
                .setPath(targetFilePath)
                .setListener(downloadListener)
                .setTag(downloadTag)
                .start();

        return baseDownloadTask.getId();
    }

    /**
     * Starts the library's queued tasks that use the shared listener, passing the flag straight
     * through.
     */
    public void startDownloadAll(boolean autoRetry) {
        FileDownloader.getImpl().start(downloadListener, autoRetry);
    }

    private void toDoBlockComplete(BaseDownloadTask task) {
        // Iterates a clone, so updaters added or removed during blockComplete do not affect this
        // pass.
        CopyOnWriteArrayList<DownloadStatusUpdater> updaterCopyOnWriteArrayList = (CopyOnWriteArrayList<DownloadStatusUpdater>) updaterList.clone();
        for (DownloadStatusUpdater updater : updaterCopyOnWriteArrayList) {
            updater.blockComplete(task);
        }
    }

    private void todoEpubDownloaded(BaseDownloadTask task) {
        DownloadedTodo.getImpl(FileDownloadInitializeUtil.getImpl().getContext()).todoDeleteTheWholeBookDownloaded(task);
    }

    /**
     * Synchronized, so notifications from concurrent callbacks reach the updaters one task at a
     * time. Progress events skip the log line, but every status, progress included, is still
     * passed to each updater.
     */
    private synchronized void todoNotificationObserver(String which, BaseDownloadTask task) {
        if (task.getStatus() != FileDownloadStatus.progress) {
            FileDownloadLog.e(this, which + "\t" + "*********************todoNotificationObserver--->update---------------------------------------->status:[%d] current:[%d] totalBytes:[%d] downloadTaskId:[%d] tag:[%s] url:[%s]",
                    task.getStatus(), task.getSmallFileSoFarBytes(), task.getSmallFileTotalBytes(), task.getId(), task.getTag().toString(), task.getUrl());
        }

        for (DownloadStatusUpdater updater : updaterList) {
            updater.update(task);
        }
    }

    private void unregisterServiceConnectionListener() {
        FileDownloader.getImpl().removeServiceConnectListener(listener);
        listener = null;
    }

    /**
     * Store first, then updaters, so an updater that reads the store sees the state that triggered
     * it.
     */
    private void update(String which, BaseDownloadTask task) {
        updateDataBase(task);
        todoNotificationObserver(which, task);
    }

    private void updateDataBase(BaseDownloadTask task) {
        // -1 matches no branch below, so a tag that fails to parse updates no store.
        int bookType = -1;
        try {
        // The tag's first comma field is the book type, so "1,42,1001" gives 1; a tag without
        // commas is parsed whole. Non-numeric text throws NumberFormatException, which is caught
        // below.
        if (task.getTag().toString().contains(",")){
                String[] type = task.getTag().toString().split(",");
                if(type!=null && type.length > 0){
                    bookType = Integer.parseInt(type[0]);
            }
        }else{
            bookType = Integer.parseInt(task.getTag().toString());
        }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // Type 1 uses the chapter-divisions store, which refreshes the total size on every
        // non-progress event with a nonzero total. Types 830 and 0, and type 185, refresh it only
        // on connected.
        if(bookType == 1){
            //章节
            if (task.getStatus() != FileDownloadStatus.progress && task.getLargeFileTotalBytes() != 0) {
                // 先更新一次总大小
                mJDChapterDivisionsBookStoreData.updateFileTotalSize(task.getId(), task.getLargeFileTotalBytes());
            }
            mJDChapterDivisionsBookStoreData.updateDownloadStateAndProgress(task.getId(), task.getLargeFileSoFarBytes(), task.getStatus());

        }else if(bookType == 830 || bookType == 0){
            //整本
            if (task.getStatus() == FileDownloadStatus.connected) {
                // 先更新一次总大小
                mJDTheWholeBookStoreData.updateFileTotalSize(task.getId(), task.getLargeFileTotalBytes());
            }
            mJDTheWholeBookStoreData.updateProgressAndState(task.getId(), task.getLargeFileSoFarBytes(), task.getStatus());
            // For the whole-book store, a completed status also hands the task to DownloadedTodo's
            // whole-book routine after the progress write.
            if(task.getStatus() == FileDownloadStatus.completed){
                todoEpubDownloaded(task);
            }
        }else if (bookType == 185) {
            //文件
            if (task.getStatus() == FileDownloadStatus.connected) {
                // 先更新一次总大小
                mJDFileStoreData.updateFileTotalSize(task.getId(), task.getLargeFileTotalBytes());
            }
            mJDFileStoreData.updateProgressAndState(task.getId(), task.getLargeFileSoFarBytes(), task.getStatus());
        }
    }
}
