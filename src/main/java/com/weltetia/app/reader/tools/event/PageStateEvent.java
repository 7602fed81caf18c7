package com.weltetia.app.reader.tools.event;

/**
 * Asks the web page with the mark tag to refresh or close.
 */
public class PageStateEvent {
    private String tag;
    private boolean refresh;
    private boolean close;

    public PageStateEvent(String tag, boolean refresh, boolean close) {
        this.tag = tag;
        this.refresh = refresh;
        this.close = close;
    }

    public String getTag() {
        return tag;
    }

    public boolean isRefresh() {
        return refresh;
    }

    public boolean isClose() {
        return close;
    }

    public String getWebViewMarkTag() {
        return tag;
    }

    public boolean isNeedRefresh() {
        return refresh;
    }

    public boolean isNeedClose() {
        return close;
    }
}
