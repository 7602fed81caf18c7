/*
 * Singleton file downloader. startDownload checks the network, the arguments, the cache path, disk
 * space and the cache file. It then sends a request that resumes from the cache file's current
 * length and records the call in activeCalls under the caller's key. The handler built by
 * createCallback writes progress and info side files and removes the entry when the call ends. On
 * success it moves the cache file to the target path. Failures go to handleFailure, which retries
 * through a DNS lookup whose host lands in hostOverrides; the interceptor built in the constructor
 * turns that host into a Host header on the next attempt.
 */
package com.weltetia.app.reader.tools.network;

import android.app.Application;
import android.text.TextUtils;

import com.weltetia.app.reader.tools.base.AppConfig;
import com.weltetia.app.reader.tools.http.JdContentType;
import com.weltetia.app.reader.tools.http.JdHttpClient;
import com.weltetia.app.reader.tools.http.client.OkHttpClientFactory;
import com.weltetia.app.reader.tools.http.handler.FileResponseHandler;
import com.weltetia.app.reader.tools.io.FileUtils;
import com.weltetia.app.reader.tools.net.NetWorkUtils;
import com.weltetia.app.reader.tools.util.LogUtils;
import com.weltetia.app.reader.tools.util.PathManager;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadClient {
    /**
     * Created lazily by getInstance; only the Application passed on the first call is kept.
     */
    private static DownloadClient instance;
    /**
     * Maps each download key to its running Call. Collections.synchronizedMap locks only single
     * operations, so every iteration and check-then-act on it here is wrapped in synchronized
     * (activeCalls). An entry lives from a successful startDownload until a handler hook or a
     * cancel method removes it.
     */
    private final Map<String, DownloadEntry> activeCalls; // 正在进行的下载
    private Application application;
    private JdHttpClient httpClient;
    /**
     * Built once here and sent on every download request.
     */
    private String userAgent;
    private DNSReverseHijack dnsHijack;

    private DownloadClient(Application application) {
        this.application = application;
        // 请求的 tag(key) 在 hostOverrides 中有对应域名时，添加 Host 头
        Interceptor hostHeaderInterceptor = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                // hostOverrides is declared further down, but its field initializer runs before
                // this constructor body, so the map exists by the time requests pass here. It is
                // read per request, so a host stored after a failure affects the next attempt.
                Request original = chain.request();
                Object tag = original.tag();
                // A request whose tag is not a String, or whose tag has no non-empty entry, is
                // sent unchanged.
                String host = tag instanceof String ? hostOverrides.get((String) tag) : null;
                if (TextUtils.isEmpty(host)) {
                    return chain.proceed(original);
                }
                return chain.proceed(original.newBuilder().addHeader("Host", host).build());
            }
        };
        OkHttpClientFactory okHttpFactory = new OkHttpClientFactory(application);
        okHttpFactory.setMaxRequests(10);    // 最大下载数
        okHttpFactory.setSslEnabled(true);
        okHttpFactory.setLoggingEnabled(AppConfig.debugMode);// debug模式下开启log
        okHttpFactory.setInterceptors(new Interceptor[]{hostHeaderInterceptor});
        // This one client carries every download and is also handed to the DNS helper below.
        httpClient = new JdHttpClient(okHttpFactory);
        activeCalls = Collections.synchronizedMap(new HashMap<>());
        userAgent = buildUserAgent();

        dnsHijack = new DNSReverseHijack(httpClient);
    }

    /**
     * 删除下载生成的缓存文件
     *
     * @param downloadId 下载id
     */
    private synchronized void deleteDownloadFiles(String downloadId) {
        // Removes only the .percent and .info side files under downLoadInfo, the same paths
        // saveProgress and saveInfo write; the cache and target files are left alone.
        String percentFilePath = PathManager.getDownloadsDir() + File.separator + "downLoadInfo" + File.separator + downloadId + ".percent";
        String infoFilePath = PathManager.getDownloadsDir() + File.separator + "downLoadInfo" + File.separator + downloadId + ".info";
        FileUtils.deleteFile(new File(percentFilePath));
        FileUtils.deleteFile(new File(infoFilePath));
    }

    // 错误上报
    final void reportError(String message) {
        // A null message is dropped. Otherwise the message is wrapped in a FileDownLoadException
        // and posted to the crash reporter as a caught exception, and anything thrown while
        // posting is printed and swallowed so reporting cannot break the download flow.
        if (message == null) {
            return;
        }
        try {
            Throwable catchedException = new FileDownLoadException(message);
            CrashReport.postCatchedException(catchedException);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void removeActiveCall(String key) {
        synchronized (activeCalls) {
            activeCalls.remove(key);
        }
    }

    /**
     * True from the moment startDownload registers a call until a handler hook or a cancel method
     * removes the key.
     */
    public boolean isDownloading(String key) {
        synchronized (activeCalls) {
            return activeCalls.containsKey(key);
        }
    }

    /**
     * 通过url判断是否有正在进行的下载任务
     */
    public boolean hasActiveTask(String url) {
        // The string kept in an entry's url slot is the download key, because startDownload passes
        // key there. This therefore returns true when some key contains the argument as a
        // substring and its call is not canceled.
        synchronized (activeCalls) {
            for (Map.Entry<String, DownloadEntry> entry : activeCalls.entrySet()) {
                DownloadEntry downloadEntry = entry.getValue();
                boolean isThisAddress = downloadEntry.getUrl() != null && downloadEntry.getUrl().contains(url);
                if (isThisAddress && !downloadEntry.getCall().isCanceled()) {
                    return true;
                }
            }
            return false;
        }
    }

    private boolean isNetworkAvailable() {
        return NetWorkUtils.isNetworkConnected(application);
    }

    private String buildUserAgent() {
        // Falls back to "Mozilla/5.0" when the system property is absent. It then keeps only
        // characters from 0x20 to 0x7E, so the result can go into an HTTP header value; for
        // example, a non-ASCII letter such as 'é' (0xE9) is dropped.
        String base = System.getProperty("http.agent", "Mozilla/5.0");
        List<Character> charList = new ArrayList<>();
        for (int i = 0, length = base.length(); i < length; i++) {
            char c = base.charAt(i);
            if (c <= '\u001f' || c >= '\u007f') {
                continue;  // 只保留可打印的ASCII字符
            }
            charList.add(c);
        }
        char[] chars = new char[charList.size()];
        for (int i = 0; i < chars.length; i++) {
            chars[i] = charList.get(i);
        }
        return new String(chars);
    }

    /**
     * Compares the argument for exact equality with each entry's stored string, which is its key,
     * cancels the matching calls that are still live and drops their entries, so isDownloading
     * turns false at once.
     */
    public void cancelByUrl(String targetUrl) {
        synchronized (activeCalls) {
            List<String> keysToRemove = new ArrayList<>();

            for (Map.Entry<String, DownloadEntry> entry : activeCalls.entrySet()) {
                DownloadEntry downloadEntry = entry.getValue();
                boolean isThisAddress = downloadEntry.getUrl() != null && downloadEntry.getUrl().equals(targetUrl);
                if (isThisAddress) {
                    Call call = downloadEntry.getCall();
                    if (!call.isCanceled()) {
                        call.cancel();
                    }
                    keysToRemove.add(entry.getKey());
                }
            }

            // Keys are removed after the loop because removing through the map while iterating its
            // entrySet would throw ConcurrentModificationException.
            for (String key : keysToRemove) {
                activeCalls.remove(key);
            }
        }
    }

    /**
     * Not synchronized; the instance is created on the first call, and the application argument of
     * later calls is ignored.
     */
    public static DownloadClient getInstance(Application application) {
        if (instance == null) {
            instance = new DownloadClient(application);
        }
        return instance;
    }

    /**
     * Public entry point; always starts as a first try.
     */
    public void download(String url, String key, DownloadCallback callback) {
        startDownload(url, key, callback, true);
    }

    /**
     * Download key to host name found by the DNS lookup. DownloadDnsCallback writes it, the
     * interceptor reads it, and a successful download removes its key.
     */
    Map<String, String> hostOverrides = Collections.synchronizedMap(new HashMap<>());
    /**
     * retryCount starts at 0 and is never reset. A count of 0 or 1 is incremented and a DNS lookup
     * is started for another attempt, so the third failure reaches the caller: 0→1 retry, 1→2
     * retry, 2 reports. The original status code travels with the lookup so the caller still sees
     * it if the lookup fails.
     */
    private void handleFailure(int statusCode, Throwable error, String url, DownloadCallback callback, String key) {
        if (callback.getRetryCount() <= 1) {
            callback.incrementRetry();
            // Cleared so the handler built for the retry is created with a null content type.
            callback.contentType = null;
            dnsHijack.resolve(url, new DownloadDnsCallback(this, callback, statusCode, key));
        } else if (statusCode < 100) {
            LogUtils.error("zeng", "downLoad onFailure：" + key);
            callback.onFailure(statusCode, "(" + statusCode + ")", error);
        } else {
            callback.onFailure(statusCode, "(" + statusCode + ")", error);
            LogUtils.error("zeng", "downLoad onFailure：" + key);
        }
    }

    /**
     * 获取下载进度
     *
     * @param downLoadId 下载标识
     * @return 下载进度
     */
    public synchronized int getDownloadProgress(String downLoadId) {
        // Answers only for keys that are not currently downloading, from the .percent file
        // saveProgress wrote. It returns -1 for an empty id, an active key, a missing or empty
        // file, or unreadable JSON. Example: bytesWritten 512000 and totalSize 2048000 give
        // 51200000 / 2048000 = 25. A totalSize of 0 divides by zero in double arithmetic and casts
        // to Integer.MAX_VALUE, or to 0 when bytesWritten is also 0.
        if (!TextUtils.isEmpty(downLoadId) && !isDownloading(downLoadId)) {
            String percentFilePath = PathManager.getDownloadsDir() + File.separator + "downLoadInfo" + File.separator + downLoadId + ".percent";
            File percentFile = new File(percentFilePath);
            if (percentFile.exists()) {
                try {
                    String data = FileUtils.readFileToString(percentFile);
                    if (!TextUtils.isEmpty(data)) {
                        JSONObject jsonObject = new JSONObject(data);
                        long currentBytes = jsonObject.getLong("bytesWritten");
                        long totalBytes = jsonObject.getLong("totalSize");
                        return (int) ((currentBytes * 100d) / (totalBytes * 1d));
                    }
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return -1;
    }

    /**
     * 参数是否为空
     */
    private boolean hasEmptyParams(String url, String key, DownloadCallback callback) {
        return TextUtils.isEmpty(url) || TextUtils.isEmpty(key) || callback == null;
    }

    /**
     * 开始下载
     *
     * @param isFirstTry 是否第一次尝试
     */
    final void startDownload(String url, String key, DownloadCallback callback, boolean isFirstTry) {
        // 没网络直接回调
        if (!isNetworkAvailable()) {
            // The network check comes before the argument check, so callback can still be null
            // here.
            if (callback != null) {
                callback.onFailure(600, "网络未连接，建议检查网络设置后重新连接", new Exception("ERROR_NO_INTERNET"));
            }
            return;
        }
        // 参数为空
        if (hasEmptyParams(url, key, callback)) {
            LogUtils.error("jdNetClient", "FileHttp 方法参数为空");
            if (callback != null) {
                // Codes 600 to 605 are produced locally, before any request is sent.
                callback.onFailure(601, "下载失败(601)", new Exception("ERROR_INVALID_PARAMETER"));
            }
            return;
        }
        // 文件路径为空
        String filePath = callback.getCachePath();
        if (TextUtils.isEmpty(filePath)) {
            LogUtils.error("jdNetClient", "FileHttp 文件路径为空");
            callback.onFailure(602, "下载失败(602)", new Exception("ERROR_PATH_NULL"));
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        Map<String, String> headers = new HashMap<>();
        final File file = new File(filePath);
        // 判断当前磁盘空间是否不足
        if (FileUtils.isDiskSpaceLow(10)) {
            callback.onFailure(604, "存储空间不足", new Exception("ERROR_DISK_FULL"));
            LogUtils.error("jdNetClient", "FileHttp 磁盘空间不足");
            return;
        }
        // 处理文件创建
        if (!ensureFile(file)) {
            callback.onFailure(605, "文件创建失败", new Exception("ERROR_FILE_FAIL"));
            return;
        }
        // Asking for uncompressed bytes keeps the received bytes equal to the file bytes, so the
        // file length stays a valid Range offset.
        headers.put("Accept-Encoding", "identity");
        headers.put("User-Agent", userAgent);
        headers.put("Accept-Language", "zh");
        long length = file.length();
        // Resume example: a 1048576-byte cache file sends "bytes=1048576-", and the handler adds
        // that offset to its progress numbers; an empty file sends no Range and starts from byte
        // 0.
        if (length > 0) {
            headers.put("Range", "bytes=" + length + "-");
        } else {
            headers.remove("Range");
        }

        // A key that is already running is not started twice; the caller only gets onRetry. This
        // check comes after the file checks, so those can still fail first.
        if (isDownloading(key)) {
            callback.onRetry();
            return;
        }
        // The current file length becomes the handler's offset, so its progress reports absolute
        // positions in the whole file.
        FileResponseHandler fileResponseHandler = createCallback(url, key, callback, length, key.hashCode());
        if (callback.autoRetry) {
            // Only callbacks built with autoRetry get the handler's default speed limit.
            fileResponseHandler.useDefaultSpeedLimit();// 使用默认限速
        }
        Call call;
        // The call is made and registered under the lock its callbacks remove it with, so a failure
        // that arrives first waits for the entry; one reported at once (no call) registers none.
        synchronized (activeCalls) {
            // isFirstTry selects which client method sends the request; either may return null, in
            // which case nothing is registered.
            if (isFirstTry) {
                call = httpClient.downloadFile(url, params, headers, key, false, fileResponseHandler);
            } else {
                call = httpClient.downloadFileDirect(url, params, headers, key, fileResponseHandler);
            }
            if (call != null) {
                DownloadEntry downloadWrapper = new DownloadEntry(call, key, callback.isResumable());
                activeCalls.put(key, downloadWrapper);
            }
        }
    }

    /**
     * 创建文件下载回调
     */
    private FileResponseHandler createCallback(String url, String key, DownloadCallback callback, long offset, int downloadId) {
        // The handler writes into the cache file; the target path is only used once the download
        // succeeds.
        File targetFile = new File(callback.getCachePath());
        return new FileResponseHandler(targetFile, true, callback.getContentType()) {
            // Starting at 0 means the first progress event always passes the 500 ms gate.
            private long lastUpdateTime = 0;
            private long lastBytesRead = 0;

            @Override
            public void onDownloadFailure(int statusCode, Headers headers, Throwable e, File file) {
                // The entry is removed before handleFailure so the retried startDownload is not
                // turned away by its isDownloading check.
                removeActiveCall(key);
                // 416 means the server cannot serve the requested range, as when the cache file is
                // already at least as long as the resource. Deleting the cache and side files lets
                // the retry start from byte 0 without a Range header.
                if (statusCode == 416 && file != null) {
                    // 请求的下载范围无效，删除缓存文件
                    try {
                        file.delete();
                    } catch (Exception exception) {
                        exception.fillInStackTrace();
                    }
                    deleteDownloadFiles(key);
                }
                handleFailure(statusCode, e, url, callback, key);
            }

            @Override
            public void onCancel() {
                // The entry is removed before the caller is told, so isDownloading is already
                // false inside onCancel.
                super.onCancel();
                removeActiveCall(key);
                callback.onCancel();
                LogUtils.error("zeng", "downLoad onCancel：" + key);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                callback.onFinish();
                removeActiveCall(key);
            }

            @Override
            public void onProgress(long bytesWritten, long totalBytes) {
                super.onProgress(bytesWritten, totalBytes);
                long currentTime = System.currentTimeMillis();

                // 每500ms回调一次
                long timeDiff = currentTime - lastUpdateTime;
                if (timeDiff > 500) {
                    // 计算速度
                    double bytesDiff = bytesWritten - lastBytesRead;
                    double speed = bytesDiff / (timeDiff / 1000.0);

                    callback.onProgressDetailed(
                            offset + bytesWritten,
                            offset + totalBytes,
                            (long) speed
                    );

                    lastUpdateTime = currentTime;
                    lastBytesRead = bytesWritten;

                    // Stores absolute counts, which getDownloadProgress reads back once the key is
                    // no longer active.
                    saveProgress(key, offset + bytesWritten, offset + totalBytes);
                }
            }

            @Override
            public void onStart() {
                super.onStart();
                callback.onStart();
                // Records the key, URL and target path in the .info side file when the transfer
                // starts.
                saveInfo(key, url, callback.getTargetPath());
            }

            @Override
            public void onDownloadSuccess(int statusCode, Headers headers, File file) {
                try {
                    // Any existing file at the target path is deleted, then the cache file is
                    // renamed onto it.
                    File srcFile = new File(callback.getTargetPath());
                    if (srcFile.exists()) {
                        srcFile.delete();
                    }
                    file.renameTo(srcFile);
                    // 校验值为空直接返回成功；不为空时与文件真实类型比对，相同返回成功，不同按失败处理
                    String tempChecksum = callback.getChecksum();
                    if (TextUtils.isEmpty(tempChecksum)) {
                        callback.onSuccess(statusCode, headers, srcFile);
                        LogUtils.error("zeng", "downLoad onSuccess：" + key);
                        hostOverrides.remove(key);
                    } else {
                        String tempFileType = FileTypeDetector.detectType(srcFile);
                        if (tempChecksum.equalsIgnoreCase(tempFileType)) {
                            callback.onSuccess(statusCode, headers, srcFile);
                            LogUtils.error("zeng", "downLoad onSuccess：" + key);
                            hostOverrides.remove(key);
                        } else {
                            // On a type mismatch the renamed file stays at the target path, and
                            // the retry starts with a fresh, empty cache file because the old one
                            // was moved.
                            handleFailure(statusCode, new Throwable(), url, callback, key);
                        }
                    }
                } finally {
                    // Runs whatever the checksum result. The entry and side files are cleared
                    // before the retry, which runs only after the DNS lookup and a 300 ms delay.
                    removeActiveCall(key);
                    deleteDownloadFiles(key);
                }
            }
        };
    }

    /**
     * 取消所有下载请求
     */
    public void cancelAll() {
        // Clears every entry first, then cancels every call queued or running on the shared
        // client's dispatcher, including calls that were never registered here.
        synchronized (activeCalls) {
            activeCalls.clear();
        }
        httpClient.getDispatcher().cancelAll();
    }

    public void cancelContaining(String urlPart) {
        // Same as cancelByUrl except that a key matches when it contains urlPart as a substring,
        // so one call can cancel several downloads.
        synchronized (activeCalls) {
            List<String> keysToRemove = new ArrayList<>();

            for (Map.Entry<String, DownloadEntry> entry : activeCalls.entrySet()) {
                DownloadEntry downloadEntry = entry.getValue();
                boolean isThisAddress = downloadEntry.getUrl() != null && downloadEntry.getUrl().contains(urlPart);
                if (isThisAddress) {
                    Call call = downloadEntry.getCall();
                    if (!call.isCanceled()) {
                        call.cancel();
                    }
                    keysToRemove.add(entry.getKey());
                }
            }

            for (String key : keysToRemove) {
                activeCalls.remove(key);
            }
        }
    }

    /**
     * Cancels the downloads whose key contains the tag (a book id, a font tag).
     */
    public void cancel(String tag) {
        cancelContaining(tag);
    }

    /*
     * 数据结构区
     */

    /**
     * 下载回调
     */
    public static abstract class DownloadCallback {

        private String targetPath;
        private String cachePath;
        private boolean resumable;
        private JdContentType contentType;
        private String checksum;
        /**
         * Read and incremented through synchronized accessors, because failures arrive from
         * network callbacks while retries are restarted from the main thread.
         */
        private int retryCount = 0;
        private boolean autoRetry;

        public DownloadCallback(String savePath) {
            // Delegates to the four-argument public constructor with resumable and autoRetry set
            // to false; every public constructor ends in the private one.
            this(savePath, false, false);
        }

        public DownloadCallback(String savePath, JdContentType contentType) {
            this(savePath, contentType, false);
        }

        public DownloadCallback(String savePath, JdContentType contentType, boolean autoRetry) {
            this(savePath, contentType, false, "", autoRetry);
        }

        public DownloadCallback(String savePath, boolean resumable, boolean autoRetry) {
            this(savePath, null, resumable, "", autoRetry);
        }

        /**
         * An empty savePath leaves targetPath and cachePath null, which startDownload rejects with
         * code 602.
         */
        private DownloadCallback(String savePath, JdContentType contentType, boolean resumable, String checksum, boolean autoRetry) {
            this.resumable = resumable;
            this.contentType = contentType;
            this.autoRetry = autoRetry;
            if (!TextUtils.isEmpty(savePath)) {
                File file = new File(savePath);
                this.targetPath = file.getAbsolutePath();
                this.cachePath = buildCachePath(file);
            }
        }

        JdContentType getContentType() {
            return contentType;
        }

        synchronized int getRetryCount() {
            return retryCount;
        }

        public String getTargetPath() {
            return targetPath;
        }

        String getChecksum() {
            return checksum;
        }

        public String getCachePath() {
            return cachePath;
        }

        public boolean isResumable() {
            return resumable;
        }

        synchronized void incrementRetry() {
            retryCount++;
        }

        private String buildCachePath(File file) {
            // The cache file sits beside the target: "/sdcard/a.epub" gives
            // "/sdcard/a.epub.jdCache".
            return file.getAbsolutePath() + ".jdCache";
        }

        public void onRetry(){
        }

        public void onCancel(){
        }

        public void onFinish(){
        }

        public void onStart(){
        }

        public void onProgress(long current, long total) {
        }

        /**
         * By default the speed is dropped and only current and total are forwarded to onProgress.
         */
        public void onProgressDetailed(long currentBytes, long totalBytes, long bytesPerSecond) {
            onProgress(currentBytes, totalBytes);
        }

        public abstract void onSuccess(int statusCode, Headers headers, File file);

        /**
         * statusCode is one of the local codes 600 to 605 or the code of the failed response;
         * retries run before this is called.
         */
        public abstract void onFailure(int statusCode, String errorMessage, Throwable throwable);
    }

    /**
     * Holds a registered Call and the string it was registered under, which is the download key.
     */
    private static class DownloadEntry {
        private Call call;
        private String url;

        public DownloadEntry(Call call, String url, boolean isResume) {
            this.call = call;
            this.url = url;
        }

        public String getUrl() {
            return url;
        }

        public Call getCall() {
            return call;
        }
    }

    /**
     * Returns false for null or when creation throws. The parent directory is ensured before the
     * existence check, and an existing file counts as success.
     */
    private boolean ensureFile(File file) {
        if (file == null)
            return false;
        FileUtils.ensureParentDir(file.getAbsolutePath());
        if (file.exists())
            return true;
        try {
            file.createNewFile();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Overwrites the .percent file with the JSON keys downLoadId, bytesWritten and totalSize. JSON
     * and I/O errors are only printed, so a failed write does not interrupt the transfer.
     */
    private synchronized void saveProgress(String downLoadId, long currentBytes, long totalBytes) {
        // 存储进度信息
        String percentFilePath = PathManager.getDownloadsDir() + File.separator + "downLoadInfo" + File.separator + downLoadId + ".percent";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("downLoadId", downLoadId);
            jsonObject.put("bytesWritten", currentBytes);
            jsonObject.put("totalSize", totalBytes);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            FileUtils.writeStringToFile(new File(percentFilePath), jsonObject.toString());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Overwrites the .info file with the download key, source URL and target path; errors are only
     * printed.
     */
    private synchronized void saveInfo(String downLoadId, String url, String fileSavePath) {
        String infoFilePath = PathManager.getDownloadsDir() + File.separator + "downLoadInfo" + File.separator + downLoadId + ".info";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("downLoadId", downLoadId);
            jsonObject.put("url", url);
            jsonObject.put("path", fileSavePath);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            FileUtils.writeStringToFile(new File(infoFilePath), jsonObject.toString());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
