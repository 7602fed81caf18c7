/*
 * Downloads a successful response body into a given file, optionally appending, on the thread that
 * delivers the OkHttp response. doResponse checks the content type, creates the file and its
 * parent folders, and copies the stream in 4096-byte chunks. It reports throttled progress through
 * the base class's main-looper messages and can slow the copy to a speed limit. Failures are
 * posted as messages, and a 416 status deletes the file, while success is reported by calling
 * onDownloadSuccess directly.
 */
package com.weltetia.app.reader.tools.http.handler;

import com.weltetia.app.reader.tools.http.JdContentType;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.Response;

/**
 * FileResponseHandler 返回数据是文件 (网络请求是 下载文件)
 **/
public abstract class FileResponseHandler extends HttpResponseHandler {
    protected final File file;
    protected final boolean append;
    protected JdContentType contentType;
    protected long speedLimit = -1;//限速 -1 不限速
    /**
     * Minimum gap in milliseconds between progress reports; the speed estimate is only taken at
     * those reports.
     */
    protected long progressInterval = 50;

    public FileResponseHandler(File file, boolean append, JdContentType contentType) {
        this.file = file;
        this.append = append;
        this.contentType = contentType;
    }

    /**
     * 下载回调
     **/
    public abstract void onDownloadSuccess(int code, Headers headers, File file);

    public abstract void onDownloadFailure(int statusCode, Headers headers, Throwable throwable, File file);

    /**
     * 下载文件路径
     **/
    private File createFile() throws IOException {
        // Throws FileNotFoundException for a null file or a path with no parent folder, which
        // onResponse turns into a failure message.
        if (null == this.file) {
            throw new FileNotFoundException("file is Null");
        }

        File folder = this.file.getParentFile();
        if (null == folder) {
            throw new FileNotFoundException("ParentFile is Null");
        }

        if (!folder.exists()) {
            folder.mkdirs();
        }

        if (!this.file.exists()) {
            this.file.createNewFile();
        }

        return this.file;
    }

    public void useDefaultSpeedLimit() {
        setSpeedLimit(10 * 1024);
    }

    /**
     * 下载数据流
     **/
    @Override
    protected void doResponse(Call request, Response response) throws IOException {
        InputStream inputStream = null;
        long contentLength = 0;
        if (null != response.body()) {
            inputStream = response.body().byteStream();
            contentLength = response.body().contentLength();
            // 如果取不到总大小,就用available来取到. A chunked body (-1) with nothing buffered yet
            // keeps -1: its size is unknown, not 0, and it is downloaded.
            if (null != inputStream && contentLength <= 0 && inputStream.available() > 0) {
                contentLength = inputStream.available();
            }
        }
        Headers headers = response.headers();
        //文件类型正确性检测,参数ContentType不为空且返回Header信息ContentType不为空时使用
        if (null != headers && null != this.contentType) {
            String responseContentType = headers.get("content-type");
            // Substring match, so a header with extra parameters such as a charset still passes
            // when it contains the expected type string.
            if (null != responseContentType && !responseContentType.contains(contentType.getType())) {
                sendFailureMessage(response.code(),
                        headers, new IOException("content-type is Error :" + responseContentType));
                sendStatusMessage(FINISH_MESSAGE);
                return;
            }
        }

        // The file is created before the length check, so an empty body deletes it, including any
        // earlier content kept for appending.
        File file = this.createFile();
        if (0 == contentLength) {
            if (null != file) {
                file.delete();
            }
            sendFailureMessage(response.code(), headers, new IOException("contentLength <= 0"));
            sendStatusMessage(FINISH_MESSAGE);
            return;
        }

        if (null == file) {
            sendFailureMessage(response.code(), headers, new IOException("crateFile is null"));
            sendStatusMessage(FINISH_MESSAGE);
            return;
        }

        FileOutputStream fileOutputStream = new FileOutputStream(file, append);

        if (inputStream != null) {
            try {
                byte buffer[] = new byte[4096];
                int outputSize = 0;
                int readCount = 0;
                // Starting at 0 makes the first chunk always report progress, and its huge elapsed
                // time puts the rate estimate near zero, so that chunk never sleeps.
                long lastSendTime = 0;
                // The interrupt flag is checked after each read; an interrupted sleep sets it
                // again so the loop stops.
                while ((readCount = inputStream.read(buffer)) != -1 && !Thread.currentThread().isInterrupted()) {
                    outputSize += readCount;
                    fileOutputStream.write(buffer, 0, readCount);
                    //流式，实时返回数据
                    long nowTime = System.currentTimeMillis();
                    if (nowTime - lastSendTime > progressInterval) {
                        sendProgressMessage(outputSize, contentLength);
                        if (this.speedLimit > 0) {
                            // The rate uses only the last chunk, not all bytes since the previous
                            // report: 4096 bytes after 60 ms gives about 68266 bytes per second,
                            // above the 10240 default, so the loop sleeps 50 ms.
                            double bytesPerSecond = readCount * 1000.0 / (double) (nowTime - lastSendTime);
                            if (bytesPerSecond > this.speedLimit) {
                                try {
                                    Thread.sleep(50);//限速时暂停50毫秒
                                } catch (Exception e) {
                                    Thread.currentThread().interrupt();
                                    e.printStackTrace();
                                }
                            }
                        }
                        lastSendTime = nowTime;
                    }
                }
            } finally {
                // Both streams are closed even when a read or write throws; the exception then
                // reaches onResponse as a failure.
                closeQuietly(inputStream);
                fileOutputStream.flush();
                closeQuietly(fileOutputStream);
            }
            if (Thread.currentThread().isInterrupted()) {
                sendFailureMessage(response.code(), headers, new IOException("download interrupted"));
                sendStatusMessage(FINISH_MESSAGE);
                return;
            }
            // Runs on the calling thread, not the main looper; the base class sends FINISH after
            // doResponse returns.
            onDownloadSuccess(response.code(), headers, file);
        } else {
            sendFailureMessage(response.code(), headers, new IOException("InputStream is Null"));
            sendStatusMessage(FINISH_MESSAGE);
        }
    }

    @Override
    public void onFailure(int statusCode, Headers headers, Throwable throwable) {
        // A 416 (requested range not satisfiable) deletes the file, so the next attempt starts
        // from empty.
        if (statusCode == 416) {//请求的范围不满足要求
            try {
                if (this.file != null) {
                    this.file.delete();
                }
            } catch (Exception ex) {
                ex.fillInStackTrace();
            }
        }
        onDownloadFailure(statusCode, headers, throwable, file);
    }

    /**
     * 限速
     **/
    public void setSpeedLimit(long bytesPerSecond) {
        // Only values strictly between 1024 and 10 MiB per second are kept; other values leave the
        // current limit, so -1 stays unlimited until a valid value is set.
        if (bytesPerSecond > 1024 && bytesPerSecond < 10240 * 1024) {
            this.speedLimit = bytesPerSecond;
        }
    }

    /**
     * 关闭输入流
     **/
    public void closeQuietly(InputStream inputStream) {
        if (null != inputStream) {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 关闭输出流
     **/
    public void closeQuietly(OutputStream outputStream) {
        if (null != outputStream) {
            try {
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

}
