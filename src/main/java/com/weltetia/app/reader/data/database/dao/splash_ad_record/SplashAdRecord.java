package com.weltetia.app.reader.data.database.dao.splash_ad_record;

/**
 * A splash ad that has been shown, and when.
 */
public class SplashAdRecord {

    private Long id;
    private String adId;
    private long showTime;

    public SplashAdRecord() {
    }

    public SplashAdRecord(Long id) {
        this.id = id;
    }

    public SplashAdRecord(Long id, String adId, long showTime) {
        this.id = id;
        this.adId = adId;
        this.showTime = showTime;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public long getShowTime() {
        return showTime;
    }

    public void setShowTime(long showTime) {
        this.showTime = showTime;
    }
}
