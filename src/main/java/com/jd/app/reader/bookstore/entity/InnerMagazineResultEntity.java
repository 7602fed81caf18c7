package com.jd.app.reader.bookstore.entity;

import com.google.gson.annotations.SerializedName;
import com.jd.app.reader.downloader.core.data.database.dao.thewholebook.JDTheWholeBookStoreModel;
import java.util.List;

/**
 * One page of a team library's magazine module.
 */
public class InnerMagazineResultEntity {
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
        private String name;
        private int total;
        private List<ItemBean> items;

        public String getName() {
            return name;
        }

        public int getTotal() {
            return total;
        }

        public List<ItemBean> getItems() {
            return items;
        }

        /**
         * One magazine; buttonStatus, downloadMode, filePath and downloadModel are set on the client.
         */
        public static class ItemBean {
            private long ebookId;
            private String name;
            private String author;
            private String imageUrl;
            private String largeImageUrl;
            private String format;
            private double fileSize;
            private String fileUrl;
            private int encrypt;
            private Object categorySecond;
            private int buttonStatus;
            private int downloadMode;
            private String filePath;
            /** The local download record; not part of the answer. */
            private transient JDTheWholeBookStoreModel downloadModel;

            public long getEbookId() {
                return ebookId;
            }

            public String getName() {
                return name;
            }

            public String getAuthor() {
                return author;
            }

            public void setAuthor(String author) {
                this.author = author;
            }

            public String getImageUrl() {
                return imageUrl;
            }

            public String getLargeImageUrl() {
                return largeImageUrl;
            }

            public String getFormat() {
                return format;
            }

            public void setFormat(String format) {
                this.format = format;
            }

            public double getFileSize() {
                return fileSize;
            }

            public void setFileSize(double fileSize) {
                this.fileSize = fileSize;
            }

            public String getFileUrl() {
                return fileUrl;
            }

            public int getEncrypt() {
                return encrypt;
            }

            public Object getCategorySecond() {
                return categorySecond;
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
        }
    }
}
