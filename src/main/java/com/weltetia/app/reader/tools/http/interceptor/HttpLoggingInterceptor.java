/*
 * An OkHttp interceptor that writes each request and response as text lines to a Logger, with the
 * amount of detail chosen by Level. NONE passes the call through, BASIC logs the request line and
 * the status line with timing and body size, HEADERS adds all headers, and BODY adds bodies.
 * Request bodies are copied into a Buffer, logged raw and also split into form fields through
 * FormUrlDecoder. Response bodies are read from a clone of the source's buffer. hasBody,
 * isPlainText and isEncodedBody decide whether a response body is printed at all.
 */
package com.weltetia.app.reader.tools.http.interceptor;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Connection;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

public final class HttpLoggingInterceptor implements Interceptor {
    /**
     * Fallback charset when a body's content type names none.
     */
    private static final Charset UTF8 = Charset.forName("UTF-8");

    public enum Level {
        NONE,
        BASIC,
        HEADERS,
        BODY
    }

    public interface Logger {
        /**
         * Discards every message; the no-argument constructor uses it, so that instance logs
         * nothing.
         */
        Logger NO_OP = new Logger() {
            @Override
            public void log(String message) {
            }
        };

        void log(String message);
    }

    private final Logger logger;
    /**
     * Starts at NONE; volatile so a level set from another thread is seen by the next intercept
     * call.
     */
    private volatile Level level = Level.NONE;

    public HttpLoggingInterceptor() {
        this(Logger.NO_OP);
    }

    public HttpLoggingInterceptor(Logger logger) {
        this.logger = logger;
    }

    public HttpLoggingInterceptor setLevel(Level level) {
        if (level == null) throw new NullPointerException("level == null. Use Level.NONE instead.");
        this.level = level;
        return this;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // Read once so a whole exchange is logged at one level even if setLevel runs meanwhile.
        final Level level = this.level;
        final Request request = chain.request();
        if (level == Level.NONE) {
            return chain.proceed(request);
        }

        final boolean logBody = level == Level.BODY;
        final boolean logHeaderAndBody = logBody || level == Level.HEADERS;
        final RequestBody requestBody = request.body();
        final boolean hasRequestBody = requestBody != null;

        final Connection connection = chain.connection();
        // With no connection the protocol is taken as HTTP/1.1.
        final Protocol protocol = connection != null ? connection.protocol() : Protocol.HTTP_1_1;

        String requestStartMessage = "--> " + request.method() + ' ' + request.url() + ' ' + protocolName(protocol);
        // Only BASIC shows the body size on the start line; HEADERS and BODY print Content-Length
        // among the headers instead.
        if (!logHeaderAndBody && hasRequestBody) {
            requestStartMessage += " (" + requestBody.contentLength() + "-byte body)";
        }

        // 先输出基本统计
        logger.log(requestStartMessage);

        //  如需输出头
        if (logHeaderAndBody) {
            if (hasRequestBody) {
                // Log the body's content type and length explicitly.
                if (requestBody.contentType() != null) {
                    logger.log("Content-Type: " + requestBody.contentType());
                }
                if (requestBody.contentLength() != -1) {
                    logger.log("Content-Length: " + requestBody.contentLength());
                }
            }


            Headers headers = request.headers();
            for (int i = 0, count = headers.size(); i < count; i++) {
                String name = headers.name(i);
                // Skip headers from the request body as they are explicitly logged above.
                if (!"Content-Type".equalsIgnoreCase(name) && !"Content-Length".equalsIgnoreCase(name)) {
                    logger.log(name + ": " + headers.value(i));
                }
            }


            // 如果需要输出内容
            if (!logBody || !hasRequestBody) {
                // 没有request body或者不需要输出body
                logger.log("--> END " + request.method());
            } else if (isEncodedBody(request.headers())) {
                // 如果body经过编码
                logger.log("--> END " + request.method() + " (encoded body omitted)");
            } else {
                // 处理body过大
                if ((requestBody.contentType() == null || !requestBody.contentType().toString().contains("multipart")) &&
                        requestBody.contentLength() != 0 && requestBody.contentLength() < 1024 * 1024) {
                    // Reached when the body is not multipart and its contentLength is not 0 and
                    // below 1 MB (1048576). An unknown length of -1 also passes. Otherwise only
                    // the END line below is logged.
                    logger.log("--> RequestParams START ");
                    Charset charset = UTF8;
                    final Buffer buffer = new Buffer();
                    // Writes the body into a local Buffer so it can be read as text.
                    requestBody.writeTo(buffer);
                    final MediaType contentType = requestBody.contentType();
                    if (contentType != null) {
                        charset = requestBody.contentType().charset(UTF8);
                    }

                    String requestbodyResult = buffer.readString(charset);
                    Map<String, String[]> mapRequest = new HashMap<String, String[]>();
                    // Parses the text as form fields using UTF-8 whatever charset was chosen
                    // above. It then logs each name with its values joined by spaces, e.g. "a:1 2
                    // " for a=1&a=2, followed by the raw body.
                    FormUrlDecoder.parseForm(mapRequest, requestbodyResult, "UTF-8");
                    for (Map.Entry<String, String[]> entry : mapRequest.entrySet()) {
                        final String keyRequest = entry.getKey();
                        final String[] valueRequest = entry.getValue();
                        if (keyRequest != null && valueRequest != null && valueRequest.length != 0) {
                            StringBuffer buffer1 = new StringBuffer();
                            for (String value : entry.getValue()) {
                                buffer1.append(value + " ");
                            }
                            logger.log(keyRequest + ":" + buffer1.toString());
                        }
                    }
                    logger.log(requestbodyResult);
                    logger.log("--> RequestParams END ");
                }
                logger.log("--> END " + request.method() + " (" + requestBody.contentLength() + "-byte body)");
            }
        }

        // The time covers only chain.proceed, that is, the rest of the chain and the exchange it
        // performs.
        final long startNs = System.nanoTime();
        Response response = chain.proceed(request);
        final long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs);

        ResponseBody responseBody = response.body();
        // For BASIC the status line also carries the body's contentLength, which is -1 when
        // unknown.
        logger.log("<-- " + protocolName(response.protocol()) + ' ' + response.code() + ' ' + response.message() +
                " (" + tookMs + "ms" + (!logHeaderAndBody ? ", " + responseBody.contentLength() + "-byte body" : "") + ')');


        // BASIC stops here after the status line.
        if (!logHeaderAndBody) {
            return response;
        }

        final Headers headers = response.headers();
        // 输出headers
        for (int i = 0, count = headers.size(); i < count; i++) {
            logger.log(headers.name(i) + ": " + headers.value(i));
        }

        // 如果没有需要的内容,或者或者没有body,直接结束,否则输出body
        if (!logBody || !hasBody(response)) {
            logger.log("<-- END HTTP \r\n -->");
        } else if (isEncodedBody(response.headers())) {
            logger.log("<-- END HTTP (encoded body omitted)\r\n -->");
        } else {

            //  判断body是否过大
            if (!isPlainText(responseBody.contentType()) || responseBody.contentLength() >= 1024 * 1024) {
                // Bodies that are not plain text, or that declare 1 MB or more, are not printed.
                logger.log("<-- END HTTP \r\n -->");
                return response;
            }

            // 获得body
            final BufferedSource source = responseBody.source();
            // Buffer up to 1 MB of the body.
            source.request(1024 * 1024);
            // request(1 MB) loads up to that much into the source's own buffer, and
            // source.buffer() returns that same buffer.
            final Buffer buffer = source.buffer();

            Charset charset = UTF8;
            final MediaType contentType = responseBody.contentType();
            if (contentType != null) {
                charset = responseBody.contentType().charset(UTF8);
            }


            if (responseBody.contentLength() != 0) {
                logger.log("");
                // Reading a clone leaves the buffered bytes in place for whoever consumes the
                // response body later.
                logger.log(buffer.clone().readString(charset));
            }

            // Reports the bytes actually buffered rather than the declared contentLength.
            logger.log("<-- END HTTP (" + buffer.size() + "-byte body) \r\n -->");
        }

        return response;
    }


    private static boolean isPlainText(MediaType contentType) {
        if (contentType == null) {
            return false;
        }

        if (contentType.type() != null && contentType.type().equals("text")) {
            return true;
        }

        String subtype = contentType.subtype();
        if (subtype != null) {
            subtype = subtype.toLowerCase();
            if (subtype.contains("x-www-form-urlencoded") || subtype.contains("json") ||
                    subtype.contains("xml") || subtype.contains("html")) {
                return true;
            }
        }
        return false;
    }

    /*
     * Returns true if the response must have a (possibly 0-length) body.
     */

    public final boolean hasBody(Response response) {
        // HEAD requests never yield a body regardless of the response headers.
        if (response.request().method().equals("HEAD")) {
            return false;
        }

        int responseCode = response.code();
        // Any status outside 100-199 has a body unless it is 204 or 304. For example, 200 returns
        // true here, while 101 and 204 fall through to the header check.
        if ((responseCode < 100 || responseCode >= 200) && responseCode != HttpURLConnection.HTTP_NO_CONTENT && responseCode != HttpURLConnection.HTTP_NOT_MODIFIED) {
            return true;
        }

        // If the Content-Length or Transfer-Encoding headers disagree with the response code, the
        // response is malformed. For best compatibility, we honor the headers.
        if (com.weltetia.app.reader.tools.http.HttpResponseUtil.contentLength(response) != -1
                || "chunked".equalsIgnoreCase(response.header("Transfer-Encoding"))) {
            return true;
        }

        // Reached for 1xx, 204 and 304 responses that declare neither a length nor chunked
        // encoding.
        return false;
    }

    private boolean isEncodedBody(Headers headers) {
        String contentEncoding = headers.get("Content-Encoding");
        // Any Content-Encoding other than identity, such as gzip, makes the body unreadable as
        // text, so printing it is skipped.
        return contentEncoding != null && !contentEncoding.equalsIgnoreCase("identity");
    }

    private static String protocolName(Protocol protocol) {
        // Only HTTP_1_0 prints as HTTP/1.0; every other protocol, including HTTP/2, prints as
        // HTTP/1.1.
        return protocol == Protocol.HTTP_1_0 ? "HTTP/1.0" : "HTTP/1.1";
    }
}
