package logo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The SDK's HTTP calls over HttpURLConnection, with the timeouts and retries of the request
 * options; a non-2xx answer is an HttpStateException.
 */
public class HttpClient {
    private static final HttpClient INSTANCE = new HttpClient();

    public static HttpClient getInstance() {
        return INSTANCE;
    }

    /** Posts the bytes and returns the answer as text in the options' charset. */
    public String post(String url, byte[] postData, NetworkUtils.RequestOptions options) throws IOException {
        IOException last = null;
        for (int attempt = 0; attempt <= Math.max(0, options.maxRetries); attempt++) {
            HttpURLConnection conn = open(url, options);
            try {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json; charset=" + options.charset);
                OutputStream out = conn.getOutputStream();
                try {
                    out.write(postData);
                } finally {
                    StreamUtils.closeQuietly(out);
                }
                InputStream in = checked(conn);
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                try {
                    StreamUtils.copy(in, body);
                } finally {
                    StreamUtils.closeQuietly(in);
                }
                return body.toString(options.charset);
            } catch (HttpStateException e) {
                throw e;
            } catch (IOException e) {
                last = e;
            } finally {
                conn.disconnect();
            }
        }
        throw last;
    }

    /** Saves the URL's content to the file, reporting progress; stops early once cancelled. */
    public void download(String url, File file, NetworkUtils.RequestOptions options,
                         NetworkUtils.DownloadListener listener, NetworkUtils.CancelToken cancelToken) throws IOException {
        HttpURLConnection conn = open(url, options);
        try {
            InputStream in = checked(conn);
            long total = conn.getContentLength();
            OutputStream out = new FileOutputStream(file);
            try {
                if (listener != null) {
                    listener.onStart();
                }
                byte[] buf = new byte[8192];
                long done = 0;
                for (int n; (n = in.read(buf)) != -1; ) {
                    if (cancelToken != null && cancelToken.isCancelled()) {
                        return;
                    }
                    out.write(buf, 0, n);
                    done += n;
                    if (listener != null && total > 0) {
                        listener.onProgress((int) (done * 100 / total));
                    }
                }
                if (listener != null) {
                    listener.onFinish();
                }
            } finally {
                StreamUtils.closeQuietly(in);
                StreamUtils.closeQuietly(out);
            }
        } finally {
            conn.disconnect();
        }
    }

    private static HttpURLConnection open(String url, NetworkUtils.RequestOptions options) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(options.connectTimeout);
        conn.setReadTimeout(options.readTimeout);
        return conn;
    }

    private static InputStream checked(HttpURLConnection conn) throws IOException {
        int code = conn.getResponseCode();
        if (code < 200 || code >= 300) {
            throw new HttpStateException(String.valueOf(code), conn.getResponseMessage());
        }
        return conn.getInputStream();
    }
}
