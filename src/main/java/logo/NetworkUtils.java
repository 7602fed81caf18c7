package logo;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;

/**
 * Http请求工具类
 */
public class NetworkUtils {
    /**
     * Read once at class load, so later changes to the debug flag are not seen here.
     */
    private static final boolean DEBUG= GlobalConfig.isDebug();

    /**
     * 检查网络是不是连通的
     *
     * @param context 检查网络状态需要 Context
     * @return 网络是否连通
     */
    public static boolean isNetworkConnected(Context context) {
        // A null context, a missing service or any exception all report not connected.
        if (context == null)
            return false;

        try {

            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null)
                return false;

            NetworkInfo info = cm.getActiveNetworkInfo();
            return (info != null && info.isConnected());
        } catch (Exception e) {
            if (DEBUG) {
                e.printStackTrace();
            }

        }

        return false;
    }

    /**
     * 在 URL 后面添加参数
     *
     * @param url    URL
     * @param params key=value 的形式，多个参数之间用 & 符号隔开
     * @return 添加了参数的 URL
     */
    private static String appendParams(String url, String params) {
        // Null or empty params return url unchanged; otherwise url must be non-null.
        if (TextUtils.isEmpty(params)) {
            return url;
        }

        StringBuilder buffer = new StringBuilder();

        buffer.append(url);

        // Three cases: with no '?' one is added, a trailing '?' takes params directly, otherwise
        // '&' joins them. For example, "/p?a=1" plus "b=2" gives "/p?a=1&b=2".
        if (!url.contains("?")) {
            buffer.append('?');
        } else if (!url.endsWith("?")) {
            buffer.append("&");
        }

        buffer.append(params);

        return buffer.toString();
    }


    /**
     * 发送一个 POST 请求
     *
     * @param url     URL
     * @param options 请求配置
     * @return 请求的值
     * @throws IOException 请求遇到错误
     */
    public static String postBytes(String url, byte[] postData,
                                   RequestOptions options) throws IOException {
        // options must be non-null; its params are merged into the URL before posting.
        url = appendParams(url, options.params);

        HttpClient client = HttpClient.getInstance();

        return client.post(url, postData, options);
    }

    /**
     * Post一个字符串
     */
    public static String postString(String url, String postData)
            throws IOException {
        RequestOptions options = new RequestOptions();
        // Default options carry no params, so the URL is posted as given, with 10-second timeouts.
        return postBytes(url, postData.getBytes("UTF-8"), options);
    }


    /**
     * 下载一个文件
     *
     * @param url         下载文件的 URL
     * @param file        保存下载文件
     * @param listener    回调
     * @param cancelToken Cancel Token
     */
    public static void download(String url, File file, RequestOptions options,
                                DownloadListener listener, CancelToken cancelToken) throws IOException {
        HttpClient downloader = HttpClient.getInstance();

        downloader.download(url, file, options, listener, cancelToken);
    }

    /**
     * 下载一个文件
     *
     * @param url         下载文件的 URL
     * @param file        保存下载文件
     * @param listener    回调
     * @param cancelToken Cancel Token
     */
    public static void download(String url, File file,
                                DownloadListener listener, CancelToken cancelToken) throws IOException {
        NetworkUtils.download(url, file, new RequestOptions(), listener, cancelToken);
    }

    /**
     * 请求配置
     *
     */
    public static class RequestOptions {
        public String params; // 要添加在 URL 末尾的参数，key=value 形式，多个参数之间用 & 隔开
        /**
         * Both timeouts are in milliseconds.
         */
        public int connectTimeout = 10 * 1000; // 连接超时，默认 10 秒
        public int readTimeout = 10 * 1000; // 数据读取超时，默认 10 秒
        public String charset = "UTF-8"; // 请求使用的字符编码，默认 utf-8
        public int maxRetries = -1; // 最大重试次数
    }

    public static class CancelToken {
        /**
         * A new token starts uncancelled.
         */
        private boolean cancelled = false;

        public boolean isCancelled() {
            return cancelled;
        }
    }

    /**
     * 下载回调方法
     */
    public static interface DownloadListener {
        void onStart();

        /**
         * 下载文件的进度
         */
        void onProgress(int progress);

        void onFinish();
    }

    /**
     * 为了方便使用 DownloadListener
     */
    public static abstract class DownloadCallbackAdapter implements
            DownloadListener {

        /**
         * Only onFinish gets an empty default; subclasses must still implement onStart and
         * onProgress.
         */
        @Override
        public void onFinish() {
        }

    }
}
