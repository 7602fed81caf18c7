/*
 * Serializable holder for one share request: texts, link, image URL, a share type and a target
 * flag.
 */
package com.weltetia.app.reader.jdreadershare;

import java.io.Serializable;

public class ShareEntity implements Serializable {
    /**
     * ShareDialogs treats share type 0 as link/text sharing and 1 as image sharing; any other
     * value shares nothing.
     */
    public static final int SHARE_LINK = 0;
    public static final int SHARE_IMAGE = 1;
    /**
     * Set by ShareDialogs.dispatchShare to the clicked dialog position, 0 or 1.
     */
    private int flag; //哪个平台
    private int shareResourceId;
    private String wxContent;
    private String linkUrl;
    private String imageUrl;
    /**
     * 微信标题
     */
    private String wxTitle;

    /**
     * 微博分享内容
     */
    private String wbContent;
	  
	/**
	 * Defaults to 0, which is SHARE_LINK, when setShareType is never called.
	 */
	private int shareType;

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setShareResourceId(int shareResourceId) {
        this.shareResourceId = shareResourceId;
    }

    public int getShareResourceId() {
        return shareResourceId;
    }

    public void setWxContent(String wxContent) {
        this.wxContent = wxContent;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getWxContent() {
        return wxContent;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }
    
    public void setShareType(int shareType) {
    	this.shareType = shareType;
    }

    public int getShareType() {
    	return shareType;
    }

    public String getWxTitle() {
        return wxTitle;
    }

    public void setWxTitle(String wxTitle) {
        this.wxTitle = wxTitle;
    }

    public void setWbContent(String wbContent) {
        this.wbContent = wbContent;
    }


    public String getWbContent() {
        return wbContent;
    }
}
