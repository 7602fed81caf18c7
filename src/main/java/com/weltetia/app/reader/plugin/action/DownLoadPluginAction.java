/*
 * Downloads a plugin archive described by a stored plugin model, then installs it according to the
 * model's server id: a PDF, EPUB or TTS engine, a dictionary, or a word-segmentation model.
 * doAction passes the event to downloadPlugin, which looks up the model and either cancels a
 * download already running or starts a new one, forwarding start, progress, cancel and failure to
 * the router callback. On a completed download, the matching install method unzips the archive and
 * checks an expected file against the model's MD5. It then updates and saves the model's path,
 * size, install flag, local version and status, records the version through JDPluginTag, reports
 * success and logs an install event.
 */
package com.weltetia.app.reader.plugin.action;

import android.text.TextUtils;

import com.weltetia.app.reader.data.database.dao.plugin.JDPluginModel;
import com.weltetia.app.reader.data.database.dao.plugin.JDPluginModelDao;
import com.weltetia.app.reader.data.database.dao.util.JDPluginTag;
import com.weltetia.app.reader.data.database.manager.DictDbManager;
import com.weltetia.app.reader.data.database.manager.JdPluginModelData;
import com.weltetia.app.reader.router.event.plugin.DownloadPluginEvent;
import com.weltetia.app.reader.router.data.BaseDataAction;
import com.weltetia.app.reader.router.data.BaseRouterCallback;
import com.weltetia.app.reader.router.data.RequestDispatcher;
import com.weltetia.app.reader.router.event.logs.ProductClickLog;
import com.weltetia.app.reader.tools.base.BaseApplication;
import com.weltetia.app.reader.tools.digest.Md5Util;
import com.weltetia.app.reader.tools.http.JdContentType;
import com.weltetia.app.reader.tools.io.FileUtils;
import com.weltetia.app.reader.tools.network.DownloadClient;
import com.weltetia.app.reader.tools.util.PathManager;
import com.weltetia.app.reader.tools.zip.ZipUtils;

import java.io.File;

import okhttp3.Headers;

public class DownLoadPluginAction extends BaseDataAction<DownloadPluginEvent> {

    @Override
    public void doAction(DownloadPluginEvent event) {
        downloadPlugin(event.pluginId, event.getCallBack());
    }

    /**
     * Unzips into a directory keyed by the model version. The presence of the engine file counts
     * as proof that extraction worked, and a missing file reports unZip failure.
     */
    private void installEpubPlugin(final JdPluginModelData pluginModelData, JDPluginModel model, File resultFile, BaseRouterCallback callBack) {
        long version = model.getVersion();
        // A result that is not a regular file is not unzipped, but the engine file is still looked
        // for, so files already present for the same version can pass the check.
        if (resultFile.isFile()) {
            ZipUtils.unzip(resultFile, PathManager.getEpubDir(version));
        }

        File engineFile = new File(PathManager.getEpubEngineFile(version));
        if (engineFile.exists()) {

            String fileMd5 = Md5Util.fileMd5(engineFile);
            String md5 = model.getMd5();
            // A stored MD5 must match the file, compared case-insensitively. With no stored MD5,
            // the computed one is adopted and saved with the model.
            if (!TextUtils.isEmpty(md5)) {
                if (md5.equalsIgnoreCase(fileMd5)) {
                    //md5 check success
                } else {
                    //check md5 failure
                    onRouterFail(callBack, -1, "check md5 failure");
                    // Returns before any model field changes, so a failed check leaves the stored
                    // model as it was.
                    return;
                }
            } else {
                model.setMd5(fileMd5);
            }

            //unZip success
            model.setPath(engineFile.getAbsolutePath());
            model.setSize(engineFile.length());
            model.setIsInstall(true);
            model.setLocalVersion(model.getVersion());
            model.setStatus(2L);
            JDPluginTag.setEpubSoVersion(app, version);

            pluginModelData.updateData(model);
            onRouterSuccess(callBack, model);
            BaseApplication.isNeedKillProcess = true;

            logPluginInstall(model);
        } else {
            //unZip failure
            onRouterFail(callBack, -1, "unZip failure");
        }
    }

    private void installPdfPlugin(final JdPluginModelData pluginModelData
            , JDPluginModel jdPluginModel, File resultFile, BaseRouterCallback callBack) {

        long version = jdPluginModel.getVersion();
        // The PDF archive is unzipped without the isFile check used by the EPUB and TTS paths.
        ZipUtils.unzip(resultFile, PathManager.getPdfDir(version));
        File pdfEngineFile = new File(PathManager.getPdfEngineFile(version));

        if (pdfEngineFile.exists()) {
            String fileMd5 = Md5Util.fileMd5(pdfEngineFile);
            String md5 = jdPluginModel.getMd5();
            if (!TextUtils.isEmpty(md5)) {
                if (md5.equalsIgnoreCase(fileMd5)) {
                    //md5 check success
                } else {
                    //check md5 failure
                    onRouterFail(callBack, -1, "check md5 failure");
                    return;
                }
            } else {
                jdPluginModel.setMd5(fileMd5);
            }

            //unZip success
            jdPluginModel.setSize(pdfEngineFile.length());
            jdPluginModel.setPath(pdfEngineFile.getAbsolutePath());
            jdPluginModel.setIsInstall(true);
            jdPluginModel.setLocalVersion(jdPluginModel.getVersion());
            jdPluginModel.setStatus(2L);

            pluginModelData.updateData(jdPluginModel);
            JDPluginTag.setPdfSoVersion(app, version);
            onRouterSuccess(callBack, jdPluginModel);
            BaseApplication.isNeedKillProcess = true;

            logPluginInstall(jdPluginModel);
        } else {
            //unZip failure
            onRouterFail(callBack, -1, "unZip failure");
        }

    }

    private void installTtsPlugin(final JdPluginModelData pluginModelData, final JDPluginModel jdPluginModel, File resultFile, BaseRouterCallback callBack) {
        long version = jdPluginModel.getVersion();
        if (resultFile.isFile()) {
            ZipUtils.unzip(resultFile, PathManager.getTtsDir(version));
        }

        // For TTS, the file checked is the one from getTtsCommFile, and it also becomes the
        // model's path.
        File pathFile = new File(PathManager.getTtsCommFile(version));

        if (pathFile.exists()) {
            String fileMd5 = Md5Util.fileMd5(pathFile);
            String md5 = jdPluginModel.getMd5();
            if (!TextUtils.isEmpty(md5)) {
                if (md5.equalsIgnoreCase(fileMd5)) {
                    //md5 check success
                } else {
                    //check md5 failure
                    onRouterFail(callBack, -1, "check md5 failure");
                    return;
                }
            } else {
                jdPluginModel.setMd5(fileMd5);
            }
            //unZip success
            jdPluginModel.setPath(pathFile.getAbsolutePath());
            jdPluginModel.setSize(pathFile.length());
            jdPluginModel.setIsInstall(true);
            jdPluginModel.setLocalVersion(jdPluginModel.getVersion());
            jdPluginModel.setStatus(2L);
            JDPluginTag.setTTSSoVersion(app, version);
            pluginModelData.updateData(jdPluginModel);
            onRouterSuccess(callBack, jdPluginModel);
            BaseApplication.isNeedKillProcess = true;

            logPluginInstall(jdPluginModel);
        } else {
            //unZip failure
            onRouterFail(callBack, -1, "unZip failure");
        }
    }

    private void installSegmentPlugin(JdPluginModelData pluginModelData, JDPluginModel jdPluginModel, File resultFile, BaseRouterCallback callBack) {
        // The segment model is extracted to a path formed by adding a _plug suffix to the segment
        // directory, for example "/x/seg" becomes "/x/seg_plug". It is moved into place only after
        // its MD5 passes, so a failed check leaves the current segment data untouched.
        if (resultFile != null && resultFile.exists()) {
            String tempPath = PathManager.getWordsSegmentDir() + "_plug";
            if (resultFile.isFile()) {
                //文件
                ZipUtils.unzip(resultFile, tempPath);
            }

            // hmm_model.utf8 inside the temporary directory is the MD5 subject, and after the swap
            // it is the recorded path.
            File unZipDir = new File(tempPath + File.separator + "hmm_model.utf8");
            String fileMd5 = Md5Util.fileMd5(unZipDir);

            String md5 = jdPluginModel.getMd5();
            if (!TextUtils.isEmpty(md5)) {
                if (md5.equalsIgnoreCase(fileMd5)) {
                    //md5 check success
                } else {
                    //check md5 failure
                    onRouterFail(callBack, -1, "check md5 failure");
                    return;
                }
            } else {
                jdPluginModel.setMd5(fileMd5);
            }

            //delete old segment dir
            try {
                // The old directory is deleted so that its name is free for renameTo. If renameTo
                // returns false or any step throws, rename failure is reported.
                File oldDir = new File(PathManager.getWordsSegmentDir());
                if (oldDir.exists()) {
                    FileUtils.deleteRecursively(oldDir);
                }

                File newDir = new File(tempPath);
                if (!newDir.renameTo(oldDir)) {
                    onRouterFail(callBack, -1, "rename failure");
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
                onRouterFail(callBack, -1, "rename failure");
                return;
            }

            jdPluginModel.setPath(PathManager.getWordsSegmentDir() + File.separator + "hmm_model.utf8");
            // Here the size is the downloaded archive's length.
            jdPluginModel.setSize(resultFile.length());
            jdPluginModel.setIsInstall(true);
            jdPluginModel.setLocalVersion(jdPluginModel.getVersion());
            jdPluginModel.setStatus(2L);
            // Unlike the three engine installs, this path does not set
            // BaseApplication.isNeedKillProcess.
            long version = jdPluginModel.getVersion();
            JDPluginTag.setWordsSegVersion(app, version);
            pluginModelData.updateData(jdPluginModel);

            onRouterSuccess(callBack, jdPluginModel);
            logPluginInstall(jdPluginModel);

        } else {
            //unZip failure
            onRouterFail(callBack, -1, "unZip failure");
        }
    }

    private void installDictPlugin(JdPluginModelData pluginModelData, JDPluginModel jdPluginModel, File resultFile, BaseRouterCallback callBack) {
        long version = jdPluginModel.getVersion();
        // Both dict.db and the key file must exist after unzipping. The MD5 is checked against the
        // key file, which also becomes the model's path.
        String dictPath = PathManager.getDictDir(version);
        if (resultFile.isFile()) {
            ZipUtils.unzip(resultFile, dictPath);
        }

        File dictDbFile = new File(dictPath, "dict.db");
        File dictKeyFile = new File(PathManager.getDictKeyFile(version));

        if (dictDbFile.exists() && dictKeyFile.exists()) {
            String fileMd5 = Md5Util.fileMd5(dictKeyFile);
            String md5 = jdPluginModel.getMd5();

            if (!TextUtils.isEmpty(md5)) {
                if (md5.equalsIgnoreCase(fileMd5)) {
                    //md5 check success
                } else {
                    //check md5 failure
                    onRouterFail(callBack, -1, "check md5 failure");
                    return;
                }
            } else {
                jdPluginModel.setMd5(fileMd5);
            }

            // copy dict.db from plugin dir to des path
            File desFile = app.getDatabasePath("dict.db");
            // dict.db is copied into the app's database location; a copy error stops the install
            // before the model is marked installed.
            try {
                FileUtils.copyFile(dictDbFile, desFile, false);
            } catch (Exception e) {
                e.printStackTrace();
                onRouterFail(callBack, -1, "copy failure");
                return;
            }

            //unZip success
            jdPluginModel.setPath(dictKeyFile.getAbsolutePath());
            jdPluginModel.setSize(dictKeyFile.length());
            jdPluginModel.setIsInstall(true);
            jdPluginModel.setLocalVersion(jdPluginModel.getVersion());
            jdPluginModel.setStatus(2L);
            JDPluginTag.setDictVersion(app, version);
            pluginModelData.updateData(jdPluginModel);

            // Runs only after the copy succeeded and the model was saved.
            DictDbManager.resetSession(app);

            onRouterSuccess(callBack, jdPluginModel);
            logPluginInstall(jdPluginModel);
        } else {
            //unZip failure
            onRouterFail(callBack, -1, "unZip failure");
        }
    }

    /**
     * Dispatches one click-log event per successful install, carrying the model's name and its
     * version as text; the event, subtype and page codes are fixed values.
     */
    private void logPluginInstall(JDPluginModel model) {
        if (model == null)
            return;

        ProductClickLog productClickLog = new ProductClickLog();
        productClickLog.setEventType(2);
        productClickLog.setSubType(12);
        productClickLog.setPageId(82);
        productClickLog.setVersion("" + model.getVersion());
        productClickLog.setName(model.getName());
        productClickLog.setTime(System.currentTimeMillis());
        productClickLog.setCount(1L);
        RequestDispatcher.dispatch(productClickLog);
    }

    private void downloadPlugin(long pluginId, final BaseRouterCallback callBack) {
        final JdPluginModelData pluginModelData = new JdPluginModelData(app);
        // Looks the model up by server id; if no model is stored, nothing is downloaded and the
        // callback fails.
        final JDPluginModel jdPluginModel = pluginModelData.querySingleData(JDPluginModelDao.Properties.ServerId.eq(pluginId));
        if (jdPluginModel == null) {
            onRouterFail(callBack, -1, "pluginModel == null");
            return;
        }

        // The server id doubles as the download task id, so calling again while that download runs
        // cancels it instead of starting a second one.
        final String taskId = jdPluginModel.getServerId() + "";
        if (DownloadClient.getInstance(app).isDownloading(taskId)) {
            DownloadClient.getInstance(app).cancelByUrl(taskId);
            return;
        }

        // The name's int hash and the version are appended as text: hash -123 and version 5 give
        // -1235.plugin in the downloads directory.
        String filePath = PathManager.getDownloadsDir() + File.separator + jdPluginModel.getName().hashCode() + jdPluginModel.getVersion() + ".plugin";

        DownloadClient.getInstance(app).download(jdPluginModel.getUrl(), taskId, new DownloadClient.DownloadCallback(filePath, JdContentType.Application, jdPluginModel.getUpgradeType() == 1) {

            @Override
            public void onSuccess(int statusCode, Headers respHeaders, File resultFile) {
                long serverId = jdPluginModel.getServerId();
                // Dispatch is on server id. An id that matches none of the five plugin types
                // leaves the callback with neither success nor failure.
                if (JDPluginTag.plugin_PDF_Type == serverId) {
                    installPdfPlugin(pluginModelData, jdPluginModel, resultFile, callBack);
                } else if (JDPluginTag.plugin_EPUB_Type == serverId) {
                    installEpubPlugin(pluginModelData, jdPluginModel, resultFile, callBack);
                } else if (JDPluginTag.plugin_TTS_Type == serverId) {
                    installTtsPlugin(pluginModelData, jdPluginModel, resultFile, callBack);
                } else if (JDPluginTag.plugin_Dictionary_Type == serverId) {
                    installDictPlugin(pluginModelData, jdPluginModel, resultFile, callBack);
                } else if (JDPluginTag.plugin_Segment_Type == serverId) {
                    installSegmentPlugin(pluginModelData, jdPluginModel, resultFile, callBack);
                }
            }

            @Override
            public void onFailure(int statusCode, String message, Throwable throwable) {
                // Passes the status code through and uses the throwable's message as the error
                // text.
                onRouterFail(callBack, statusCode, throwable.getMessage());
            }

            @Override
            public void onProgress(long current, long total) {
                super.onProgress(current, total);
                // Progress is a percentage: 512 of 2048 bytes gives 25.0.
                double progress = current * 100.0 / total;
                onRouterProgress(callBack, jdPluginModel, progress);
            }

            @Override
            public void onStart() {
                super.onStart();
                onRouterStart(callBack);
            }

            @Override
            public void onCancel() {
                super.onCancel();
                onRouterCancel(callBack, jdPluginModel);
            }
        });
    }
}
