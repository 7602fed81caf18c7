package com.weltetia.app.reader.data.database.dao.plugin;

/**
 * A reader font and its download state.
 */
public class JDFontTypeface {

    private Long id;
    private String fontTypefaceId;
    private String fontName;
    /** 0 built in, 1 downloaded */
    private int fontSource;
    /** 0 not downloaded, 1 downloading, 2 ready, -1 failed */
    private int fontStatus;
    private boolean fontEnable;
    private String fontImageUrl;
    private String fontImageRes;
    private String fontFileUrl;
    private String fontFilePath;
    private long fontSize;
    private int fontPercent;

    public JDFontTypeface() {
    }

    public JDFontTypeface(Long id) {
        this.id = id;
    }

    public JDFontTypeface(Long id, String fontTypefaceId, String fontName, int fontSource, int fontStatus, boolean fontEnable, String fontImageUrl, String fontImageRes, String fontFileUrl, String fontFilePath, long fontSize, int fontPercent) {
        this.id = id;
        this.fontTypefaceId = fontTypefaceId;
        this.fontName = fontName;
        this.fontSource = fontSource;
        this.fontStatus = fontStatus;
        this.fontEnable = fontEnable;
        this.fontImageUrl = fontImageUrl;
        this.fontImageRes = fontImageRes;
        this.fontFileUrl = fontFileUrl;
        this.fontFilePath = fontFilePath;
        this.fontSize = fontSize;
        this.fontPercent = fontPercent;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getFontTypefaceId() {
        return fontTypefaceId;
    }

    public void setFontTypefaceId(String fontTypefaceId) {
        this.fontTypefaceId = fontTypefaceId;
    }

    public String getFontName() {
        return fontName;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public int getFontSource() {
        return fontSource;
    }

    public void setFontSource(int fontSource) {
        this.fontSource = fontSource;
    }

    public int getFontStatus() {
        return fontStatus;
    }

    public void setFontStatus(int fontStatus) {
        this.fontStatus = fontStatus;
    }

    public boolean getFontEnable() {
        return fontEnable;
    }

    public void setFontEnable(boolean fontEnable) {
        this.fontEnable = fontEnable;
    }

    public String getFontImageUrl() {
        return fontImageUrl;
    }

    public void setFontImageUrl(String fontImageUrl) {
        this.fontImageUrl = fontImageUrl;
    }

    public String getFontImageRes() {
        return fontImageRes;
    }

    public void setFontImageRes(String fontImageRes) {
        this.fontImageRes = fontImageRes;
    }

    public String getFontFileUrl() {
        return fontFileUrl;
    }

    public void setFontFileUrl(String fontFileUrl) {
        this.fontFileUrl = fontFileUrl;
    }

    public String getFontFilePath() {
        return fontFilePath;
    }

    public void setFontFilePath(String fontFilePath) {
        this.fontFilePath = fontFilePath;
    }

    public long getFontSize() {
        return fontSize;
    }

    public void setFontSize(long fontSize) {
        this.fontSize = fontSize;
    }

    public int getFontPercent() {
        return fontPercent;
    }

    public void setFontPercent(int fontPercent) {
        this.fontPercent = fontPercent;
    }
}
