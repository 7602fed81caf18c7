/*
 * Holds a failed download's caller tag, URL and save path, set only in the constructor with no
 * setters, and is carried by RecordDownloadFailedEvent.
 */
package com.jd.app.reader.downloader.core.entity;

public class RecordDownloadFaildedTransferEntity {
    private Object tag;

    private String url;
    private String filePath;

    public String getFilePath() {
        return filePath;
    }

    public Object getTag() {
        return tag;
    }

    public  String getUrl() {
        return url;
    }

    public RecordDownloadFaildedTransferEntity(Object tag, String url, String filePath) {
        this.tag = tag;
        this.url = url;
        this.filePath = filePath;
    }
}
