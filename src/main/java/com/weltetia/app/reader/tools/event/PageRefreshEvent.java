package com.weltetia.app.reader.tools.event;

/**
 * Asks the web page with the tag to refresh or close.
 */
public class PageRefreshEvent {
    private String tag;
    private boolean refresh;
    private boolean close;

    public PageRefreshEvent(String tag, boolean refresh, boolean close) {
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
}
