/*
 * Plain data holder for a web page's configuration: three share entries, an int toolbar state, a
 * refresh flag, and resource id, name, type and a from value. Each field has a getter and setter
 * pair with no validation or side effects, so unset fields read as null, 0 or false.
 */
package com.jd.app.reader.webview.entity;

public class WebConfigEntity {


    /**
     * 分享 微信
     */
    private ShareInfoEntity shareWxMessage;

    /**
     * 分享 朋友圈
     */
    private ShareInfoEntity shareTimeline;

    /**
     * 分享 微博
     */
    private ShareInfoEntity shareWeibo;

    /**
     * toolbar显示状态
     */
    private int toolBarState;

    /**
     * 是否可刷新
     */
    private boolean refresh;

    /**
     * The underscores carry into the accessor names (getRes_id, setRes_id), so renaming a field
     * means renaming its accessor pair too.
     */
    private int res_id;
    private String res_name;
    private int res_type;
    /**
     * Like the other int fields, 0 here cannot be told apart from a value that was never set.
     */
    private int from;

    public int getFrom() {
        return from;
    }

    public void setFrom(int from) {
        this.from = from;
    }


    public int getRes_id() {
        return res_id;
    }

    public void setRes_id(int res_id) {
        this.res_id = res_id;
    }

    public String getRes_name() {
        return res_name;
    }

    public void setRes_name(String res_name) {
        this.res_name = res_name;
    }

    public int getRes_type() {
        return res_type;
    }

    public void setRes_type(int res_type) {
        this.res_type = res_type;
    }

    public ShareInfoEntity getShareWxMessage() {
        return shareWxMessage;
    }

    public void setShareWxMessage(ShareInfoEntity shareWxMessage) {
        this.shareWxMessage = shareWxMessage;
    }

    public ShareInfoEntity getShareTimeline() {
        return shareTimeline;
    }

    public void setShareTimeline(ShareInfoEntity shareTimeline) {
        this.shareTimeline = shareTimeline;
    }

    public ShareInfoEntity getShareWeibo() {
        return shareWeibo;
    }

    public void setShareWeibo(ShareInfoEntity shareWeibo) {
        this.shareWeibo = shareWeibo;
    }

    public int getToolBarState() {
        return toolBarState;
    }

    public void setToolBarState(int toolBarState) {
        this.toolBarState = toolBarState;
    }

    /**
     * Boolean accessor in is-form; reads false until setRefresh(true).
     */
    public boolean isRefresh() {
        return refresh;
    }

    public void setRefresh(boolean refresh) {
        this.refresh = refresh;
    }
}
