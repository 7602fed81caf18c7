package com.jd.read.engine.entity;

/**
 * A reading background: its id, title, menu icon (or texture) and the text, page and status
 * colours it draws with.
 */
public class BackgroundMode {
    private int id;
    private String title;
    private int resId;
    private int textColor;
    private int bgColor;
    private int statusColor;
    private boolean texture;
    private boolean inBookColor = true;
    private boolean night;

    public BackgroundMode(int id, String title, int resId, int textColor, int bgColor, int statusColor) {
        this.id = id;
        this.title = title;
        this.resId = resId;
        this.textColor = textColor;
        this.bgColor = bgColor;
        this.statusColor = statusColor;
    }

    public int getId() { return id; }
    public int getIndex() { return id; }
    public String getTitle() { return title; }
    public int getResId() { return resId; }
    public void setResId(int resId) { this.resId = resId; }
    public int getTextColor() { return textColor; }
    public int getBgColor() { return bgColor; }
    public int getStatusColor() { return statusColor; }
    public boolean isTexture() { return texture; }
    public void setTexture(boolean texture) { this.texture = texture; }
    public boolean isInBookColor() { return inBookColor; }
    public void setInBookColor(boolean inBookColor) { this.inBookColor = inBookColor; }
    public boolean isNight() { return night; }
    public void setNight(boolean night) { this.night = night; }
}
