package com.jd.app.reader.webview.entity;

/**
 * One share channel's texts in a page's configuration (title, description, link, image).
 */
public class ShareInfoEntity {
    private String shareTitle;
    private String shareInfo;
    private String shareUrl;
    private String shareImg;

    public String getShareTitle() {
        return shareTitle;
    }

    public String getShareInfo() {
        return shareInfo;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getShareImg() {
        return shareImg;
    }
}
