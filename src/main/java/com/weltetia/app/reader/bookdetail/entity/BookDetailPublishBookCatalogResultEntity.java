package com.weltetia.app.reader.bookdetail.entity;

import com.weltetia.app.reader.data.entity.user.BaseEntity;

import java.util.List;

/**
 * The catalogue of a published book (ebook/catalog/v2/{id}): its format and chapters.
 */
public class BookDetailPublishBookCatalogResultEntity extends BaseEntity {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String format;
        private List<ChapterInfoBean> chapterInfo;

        public String getFormat() {
            return format;
        }

        public List<ChapterInfoBean> getChapterInfo() {
            return chapterInfo;
        }

        /**
         * One chapter: its name, and whether it can be read as a trial or is bought.
         */
        public static class ChapterInfoBean {
            private long chapterId;
            private String chapterName;
            private boolean isTry;
            private boolean isBuy;

            public long getChapterId() {
                return chapterId;
            }

            public String getChapterName() {
                return chapterName;
            }

            public boolean isTry() {
                return isTry;
            }

            public boolean isBuy() {
                return isBuy;
            }
        }
    }
}
