package com.jd.app.reader.bookstore.entity;

/**
 * One reading preference tile.
 */
public class BSPreferenceSettingEntity {
    private int channelId;
    private int sortImgId;
    private boolean selected;

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public int getSortImgId() {
        return sortImgId;
    }

    public void setSortImgId(int sortImgId) {
        this.sortImgId = sortImgId;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
