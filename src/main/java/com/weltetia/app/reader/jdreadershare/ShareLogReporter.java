/*
 * Turns a ShareLogEntry into a ProductClickLog and hands it to RequestDispatcher. A single shared
 * instance is reached through getInstance.
 */
package com.weltetia.app.reader.jdreadershare;

import com.weltetia.app.reader.router.data.RequestDispatcher;
import com.weltetia.app.reader.router.event.logs.ProductClickLog;
import com.weltetia.app.reader.tools.util.DateUtils;

public class ShareLogReporter {

    /**
     * The holder class is only initialised on the first call, so the instance is created lazily;
     * JVM class initialisation makes that creation happen once, even across threads.
     */
    public static ShareLogReporter getInstance() {
        return ReporterHolder.INSTANCE;
    }

    public void report(ShareLogEntry entry) {
        ProductClickLog log = new ProductClickLog();
        // Log type 2, the current time and a count of 1 are fixed for every share report; only the
        // fields below come from the entry.
        log.setLogType(2);
        log.setTimestamp(DateUtils.getNowMillis());
        log.setCount(1L);
        log.setPageType(entry.getPageType());
        // The four-argument constructor leaves code at 0, so those entries are reported with code
        // 28; an entry built with code 5 is reported as 5.
        if (entry.code == 0) {
            log.setCode(28);
        }
        else {
            log.setCode(entry.code);
        }
        log.setSource(entry.getSource());
        log.setBookId(entry.getBookId());
        log.setContent(entry.getContent());

        RequestDispatcher.dispatch(log);
    }

    private static final class ReporterHolder {
        private static final ShareLogReporter INSTANCE = new ShareLogReporter();
    }

    public static class ShareLogEntry {
        private int pageType;
        private int source;         // 10-阅读器分享，11-笔记分享
        private long bookId;
        private String content;
        private int code;

        public ShareLogEntry(int pageType, int source, long bookId, String content) {
            this.pageType = pageType;
            this.source = source;
            this.bookId = bookId;
            this.content = content;
        }

        /**
         * The type, chapterId and start arguments are accepted but not stored; only code is kept
         * beyond the four-argument fields.
         */
        public ShareLogEntry(int pageType, int source, long bookId, String content, int type, String chapterId, int start, int code) {
            this(pageType, source, bookId, content);
            this.code = code;
        }

        public long getBookId() {
            return bookId;
        }

        public String getContent() {
            return content;
        }

        public int getSource() {
            return source;
        }

        public int getPageType() {
            return pageType;
        }
    }
}
