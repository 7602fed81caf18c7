package com.weltetia.app.reader.bookshelf.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.SerializedName;
import com.jd.app.reader.downloader.core.data.database.dao.thewholebook.JDTheWholeBookStoreModel;

import java.util.List;

/**
 * A page of the user's books (bought, imported, audio, comics, or deleted ones), with the count of
 * each kind.
 */
public class MyBooksEntity {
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
        private int total;
        private int publishTotal;
        private int netTotal;
        private int importTotal;
        private int audioTotal;
        private int comicTotal;
        private List<ItemsBean> items;

        public int getTotal() {
            return total;
        }

        public int getPublishTotal() {
            return publishTotal;
        }

        public void setPublishTotal(int publishTotal) {
            this.publishTotal = publishTotal;
        }

        public int getNetTotal() {
            return netTotal;
        }

        public void setNetTotal(int netTotal) {
            this.netTotal = netTotal;
        }

        public int getImportTotal() {
            return importTotal;
        }

        public void setImportTotal(int importTotal) {
            this.importTotal = importTotal;
        }

        public int getAudioTotal() {
            return audioTotal;
        }

        public void setAudioTotal(int audioTotal) {
            this.audioTotal = audioTotal;
        }

        public int getComicTotal() {
            return comicTotal;
        }

        public List<ItemsBean> getItems() {
            return items;
        }

        /**
         * One book of the list. Type 2 is a book row, type 1 the list's top placeholder. The
         * button status comes from the local shelf: 0 not on the shelf, 1 readable, 2 to download,
         * 3 downloading, 4 paused, 5 downloading (pausable), 6 download failed.
         */
        public static class ItemsBean implements MultiItemEntity {
            private int type = 2;
            private long ebookId;
            private long documentId;
            private String name;
            private String author;
            private String imageUrl;
            private String largeImageUrl;
            private String fileFormat;
            private double fileSize;
            private long wordCount;
            private String fileUrl;
            private String sign;
            private String categorySecond;
            private int userProductType;
            /** 2 when the book can only be read with a membership. */
            private int status;
            private boolean canChapterDownload;
            private transient int buttonStatus;
            private transient int downloadMode;
            private transient String filePath;
            private transient JDTheWholeBookStoreModel downloadModel;
            private transient boolean deleting;
            private transient boolean recovering;

            @Override
            public int getItemType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public long getEbookId() {
                return ebookId;
            }

            public long getDocumentId() {
                return documentId;
            }

            public String getName() {
                return name;
            }

            public String getAuthor() {
                return author;
            }

            public String getImageUrl() {
                return imageUrl;
            }

            public String getLargeImageUrl() {
                return largeImageUrl;
            }

            public String getFileFormat() {
                return fileFormat;
            }

            /** In MB. */
            public double getFileSize() {
                return fileSize;
            }

            public long getWordCount() {
                return wordCount;
            }

            public String getFileUrl() {
                return fileUrl;
            }

            public void setFileUrl(String fileUrl) {
                this.fileUrl = fileUrl;
            }

            public String getSign() {
                return sign;
            }

            public String getCategorySecond() {
                return categorySecond;
            }

            /** 3 for a net novel bought by chapter. */
            public int getUserProductType() {
                return userProductType;
            }

            public int getStatus() {
                return status;
            }

            public boolean isCanChapterDownload() {
                return canChapterDownload;
            }

            public void setCanChapterDownload(boolean canChapterDownload) {
                this.canChapterDownload = canChapterDownload;
            }

            public int getButtonStatus() {
                return buttonStatus;
            }

            public void setButtonStatus(int buttonStatus) {
                this.buttonStatus = buttonStatus;
            }

            public int getDownloadMode() {
                return downloadMode;
            }

            public void setDownloadMode(int downloadMode) {
                this.downloadMode = downloadMode;
            }

            public String getFilePath() {
                return filePath;
            }

            public void setFilePath(String filePath) {
                this.filePath = filePath;
            }

            public JDTheWholeBookStoreModel getDownloadModel() {
                return downloadModel;
            }

            public void setDownloadModel(JDTheWholeBookStoreModel downloadModel) {
                this.downloadModel = downloadModel;
            }

            public void setDeleting(boolean deleting) {
                this.deleting = deleting;
            }

            public boolean isRecovering() {
                return recovering || deleting;
            }

            public void setRecovering(boolean recovering) {
                this.recovering = recovering;
            }
        }
    }
}
