package com.weltetia.app.reader.data.entity.bookstore;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * A book's short information (ebook/lite/{id}) as the shelf stores it.
 */
public class LiteBookInfo {
    @SerializedName("result_code")
    private int resultCode;
    private DataBean data;

    public int getResultCode() {
        return resultCode;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private long ebookId;
        private String name;
        private String author;
        private String format;
        private String imageUrl;
        private String largeImageUrl;
        private String audioLogo;
        private long wordCount;
        private double fileSize;
        private boolean canChapterDownload;
        private List<String> cateSecondNames;
        private int buyType;
        private boolean limitFree;
        private String limitFreeStartTime;
        private String limitFreeEndTime;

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

        public String getFormat() {
            return format;
        }

        public void setFormat(String format) {
            this.format = format;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getLargeImageUrl() {
            return largeImageUrl;
        }

        public String getAudioLogo() {
            return audioLogo;
        }

        public long getWordCount() {
            return wordCount;
        }

        public double getFileSize() {
            return fileSize;
        }

        public boolean isCanChapterDownload() {
            return canChapterDownload;
        }

        public List<String> getCateSecondNames() {
            return cateSecondNames;
        }

        public int getBuyType() {
            return buyType;
        }

        public void setBuyType(int buyType) {
            this.buyType = buyType;
        }

        public boolean isLimitFree() {
            return limitFree;
        }

        public String getLimitFreeStartTime() {
            return limitFreeStartTime;
        }

        public String getLimitFreeEndTime() {
            return limitFreeEndTime;
        }
    }
}
