package com.weltetia.app.reader.data.entity.reader;

/**
 * One chapter package of a book that is downloaded by chapters: where to fetch it, and whether it
 * belongs to the base package or the free trial. The placeholder built from a flag says whether
 * the chapters still have to be bought.
 */
public class PublicChapterInfo {
    private String chapterId;
    private String downloadUrl;
    private int basePackage;
    private int isTryRead;
    private boolean needPay;

    public PublicChapterInfo(String chapterId, String downloadUrl, int basePackage, int isTryRead) {
        this.chapterId = chapterId;
        this.downloadUrl = downloadUrl;
        this.basePackage = basePackage;
        this.isTryRead = isTryRead;
    }

    public PublicChapterInfo(boolean needPay) {
        this.needPay = needPay;
    }

    public String getChapterId() {
        return chapterId;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public int getBasePackage() {
        return basePackage;
    }

    public int getIsTryRead() {
        return isTryRead;
    }

    public boolean isNeedPay() {
        return needPay;
    }
}
