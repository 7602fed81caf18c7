package com.weltetia.app.reader.bookshelf.widget;

/**
 * The tab strip of My books; its pager adapter gives each tab's badge count.
 */
public class PagerSlidingTabStrip {

    public interface TabBadgeProvider {
        int getBadgeCount(int position);
    }
}
