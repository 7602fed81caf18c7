package com.jd.app.reader.downloader.core.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Answer of the ebook download-info request: how the book is downloaded (whole file or chapter
 * by chapter) and where each file is fetched from.
 */
public class EbookDownloadInfoGetResultEntity {

    @SerializedName("result_code")
    private int resultCode;
    private String message;
    private DataBean data;

    public int getResultCode() {
        return resultCode;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        @SerializedName("ebook_id")
        private long ebookId;
        /** 0: the whole book, 1: chapter by chapter */
        @SerializedName("download_mode")
        private int downloadMode;
        @SerializedName("download_type")
        private int downloadType;
        private long timestamp;
        @SerializedName("total_file_size")
        private long totalFileSize;
        @SerializedName("full_version_info")
        private FullVersionInfoBean fullVersionInfo;
        @SerializedName("chapter_version_info")
        private List<ChapterVersionInfoBean> chapterVersionInfo;

        public long getEbookId() {
            return ebookId;
        }

        public int getDownloadMode() {
            return downloadMode;
        }

        public int getDownloadType() {
            return downloadType;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public long getTotalFileSize() {
            return totalFileSize;
        }

        public FullVersionInfoBean getFullVersionInfo() {
            return fullVersionInfo;
        }

        public List<ChapterVersionInfoBean> getChapterVersionInfo() {
            return chapterVersionInfo;
        }

        public static class FullVersionInfoBean {
            @SerializedName("content_url")
            private String contentUrl;
            private String key;
            private String random;

            public String getContentUrl() {
                return contentUrl;
            }

            public String getKey() {
                return key;
            }

            public String getRandom() {
                return random;
            }
        }

        /**
         * One chapter file. Sorted by chapter index, so the first chapter comes first.
         */
        public static class ChapterVersionInfoBean implements Comparable<ChapterVersionInfoBean> {
            @SerializedName("ebook_id")
            private long ebookId;
            @SerializedName("chapter_id")
            private String chapterId;
            @SerializedName("chapter_index")
            private int chapterIndex;
            @SerializedName("chapter_name")
            private String chapterName;
            @SerializedName("base_package")
            private int basePackage;
            @SerializedName("decrypt_key")
            private String decryptKey;
            private String key;
            @SerializedName("try_read")
            private int tryRead;
            private int yn;
            @SerializedName("file_size")
            private long fileSize;
            private String created;
            private String modified;
            @SerializedName("download_url")
            private String downloadUrl;

            public long getEbookId() {
                return ebookId;
            }

            public String getChapterId() {
                return chapterId;
            }

            public int getChapterIndex() {
                return chapterIndex;
            }

            public String getChapterName() {
                return chapterName;
            }

            public int getBasePackage() {
                return basePackage;
            }

            public String getDecryptKey() {
                return decryptKey;
            }

            public String getKey() {
                return key;
            }

            public int getTryRead() {
                return tryRead;
            }

            public int getYn() {
                return yn;
            }

            public long getFileSize() {
                return fileSize;
            }

            public String getCreated() {
                return created;
            }

            public String getModified() {
                return modified;
            }

            public String getDownloadUrl() {
                return downloadUrl;
            }

            @Override
            public int compareTo(ChapterVersionInfoBean other) {
                return chapterIndex < other.chapterIndex ? -1 : (chapterIndex == other.chapterIndex ? 0 : 1);
            }
        }
    }
}
