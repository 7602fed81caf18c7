/*
 * Request carrying a snapshot of a book's download: ids, file path, checksum, display metadata,
 * sizes, progress and a finished flag. Every value comes from the one constructor and none has a
 * setter, so a new state needs a new request.
 */
package com.weltetia.app.reader.router.request.bookshelf;

import com.weltetia.app.reader.router.data.DataRequest;

public class UpdateBookDownloadInfoEvent extends DataRequest {
    private String author;
    private String bookName;
    private String coverUrl;
    private long downloadedBytes;
    /**
     * The constructor always overwrites this -1 initializer with its argument, so the -1 never
     * shows through.
     */
    private int downloadMode = -1;
    private long ebookId;
    private boolean finished;
    private long fileSize;
    private String filePath;
    /**
     * Holds the md5 String as passed in; nothing here computes or checks it.
     */
    private String md5;
    private int progress;

    /**
     * The eleven arguments include runs of the same type, such as three Strings in a row and
     * several longs, which can be swapped without a compile error, so callers must keep this exact
     * order.
     */
    public UpdateBookDownloadInfoEvent(long ebookId, String filePath, String md5, String bookName, String author, String coverUrl, long fileSize, boolean finished, int downloadMode, long downloadedBytes, int progress) {
        this.ebookId = ebookId;
        this.filePath = filePath;
        this.md5 = md5;
        this.bookName = bookName;
        this.author = author;
        this.coverUrl = coverUrl;
        this.fileSize = fileSize;
        this.finished = finished;
        this.downloadMode = downloadMode;
        this.downloadedBytes = downloadedBytes;
        this.progress = progress;
    }

    public long getFileSize() {
        return fileSize;
    }

    public long getDownloadedBytes() {
        return downloadedBytes;
    }

    public int getProgress() {
        return progress;
    }

    public String getMd5() {
        return md5;
    }

    public String getAuthor() {
        return author;
    }

    public String getBookName() {
        return bookName;
    }

    public String getFilePath() {
        return filePath;
    }

    public int getDownloadMode() {
        return downloadMode;
    }

    public long getEbookId() {
        return ebookId;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public boolean isFinished() {
        return finished;
    }

    @Override
    public String getTag() {
        return "/main/UpdateBookDownloadInfoEvent";
    }
}
