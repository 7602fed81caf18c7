package com.jd.read.comics.model;

import com.weltetia.app.reader.data.entity.user.BaseEntity;

import java.util.List;

/**
 * A comic's catalogue as the API answers it (ApiUrls.ebookCatalogV2Url) and as it is kept on the
 * device: how the comic is sold (buyType 1 by chapter, 2 whole book), whether members read it
 * free, whether it is still running, and its chapters, each with its page images when given.
 */
public class ComicsChapterJson extends BaseEntity {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String format;
        private int buyType;
        private boolean canVipRead;
        private int bookStatus;
        private long timestamp;
        private int totalCount;
        private boolean hasMore;
        private List<ComicChapterInfo> comicChapterInfo;

        public String getFormat() {
            return format;
        }

        public int getBuyType() {
            return buyType;
        }

        public boolean isCanVipRead() {
            return canVipRead;
        }

        public int getBookStatus() {
            return bookStatus;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public int getTotalCount() {
            return totalCount;
        }

        public boolean isHasMore() {
            return hasMore;
        }

        public List<ComicChapterInfo> getComicChapterInfo() {
            return comicChapterInfo;
        }
    }

    public static class ComicChapterInfo {
        private String chapterId;
        private String chapterName;
        private int chapterIndex;
        private int pageSize;
        private long chapterFileSize;
        private String cover;
        private boolean isTry;
        private boolean isBuy;
        private List<Pages> pages;

        public String getChapterId() {
            return chapterId;
        }

        public String getChapterName() {
            return chapterName;
        }

        public int getChapterIndex() {
            return chapterIndex;
        }

        public int getPageSize() {
            return pageSize;
        }

        public long getChapterFileSize() {
            return chapterFileSize;
        }

        public String getCover() {
            return cover;
        }

        public boolean isTry() {
            return isTry;
        }

        public boolean isBuy() {
            return isBuy;
        }

        public void setBuy(boolean buy) {
            isBuy = buy;
        }

        public List<Pages> getPages() {
            return pages;
        }
    }

    /** One page image of a chapter: its address, size and the key it is decrypted with. */
    public static class Pages {
        private String url;
        private int width;
        private int height;
        private String decryptKey;

        public String getUrl() {
            return url;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public String getDecryptKey() {
            return decryptKey;
        }
    }
}
