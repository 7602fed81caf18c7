// Stand-in for the login SDK's HttpRequest: one POST of a body to a sign-in service address.
package jd.wjlogin_sdk.net;

import android.util.Pair;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpRequest {
    String url;
    byte[] body;
    int timeout = 15000;
    int retries;
    boolean logEnabled;
    int version = 1;
    private Pair<Integer, byte[]> response;

    public HttpRequest setUrl(String url) {
        this.url = url;
        return this;
    }

    public HttpRequest setEndpoint(String endpoint) {
        return setUrl(endpoint);
    }

    public HttpRequest setBody(byte[] body) {
        this.body = body;
        return this;
    }

    public HttpRequest setTimeout(int timeout) {
        this.timeout = timeout;
        return this;
    }

    public HttpRequest setRetries(int retries) {
        this.retries = retries;
        return this;
    }

    public HttpRequest setLogEnabled(boolean logEnabled) {
        this.logEnabled = logEnabled;
        return this;
    }

    public HttpRequest setVersion(int version) {
        this.version = version;
        return this;
    }

    public HttpRequestConfig build() {
        return new HttpRequestConfig(this);
    }

    /** Sends the body, trying again up to the retry count when the connection fails. */
    public HttpRequest send() throws NetworkException {
        IOException last = null;
        for (int attempt = 0; attempt <= retries; attempt++) {
            try {
                response = post();
                return this;
            } catch (IOException e) {
                last = e;
            }
        }
        throw new NetworkException(last);
    }

    /** The HTTP status and body of the last send, or null before one. */
    public Pair<Integer, byte[]> getResponse() {
        return response;
    }

    private Pair<Integer, byte[]> post() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body == null ? new byte[0] : body);
            }
            int status = connection.getResponseCode();
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            if (in != null) {
                try {
                    byte[] buf = new byte[4096];
                    for (int n; (n = in.read(buf)) > 0; ) {
                        bytes.write(buf, 0, n);
                    }
                } finally {
                    in.close();
                }
            }
            return new Pair<>(status, bytes.toByteArray());
        } finally {
            connection.disconnect();
        }
    }
}
