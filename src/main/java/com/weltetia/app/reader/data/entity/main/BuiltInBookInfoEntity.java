package com.weltetia.app.reader.data.entity.main;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The built-in books the server offers for a new shelf.
 */
public class BuiltInBookInfoEntity {
    @SerializedName("result_code")
    private int resultCode;
    private String message;
    private List<Data> data;

    public int getResultCode() {
        return resultCode;
    }

    public String getMessage() {
        return message;
    }

    public List<Data> getData() {
        return data;
    }

    public static class Data {
        @SerializedName("ebook_id")
        private long ebookId;
        private String name;
        private String author;
        @SerializedName("image_url")
        private String imageUrl;
        @SerializedName("large_image_url")
        private String largeImageUrl;
        private String format;
        @SerializedName("category_second")
        private String categorySecond;
        /** The file size in megabytes. */
        @SerializedName("file_size")
        private double fileSize;
        @SerializedName("can_chapter_download")
        private boolean canChapterDownload;

        public long getEbookId() {
            return ebookId;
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

        public String getFormat() {
            return format;
        }

        public String getCategorySecond() {
            return categorySecond;
        }

        public double getFileSize() {
            return fileSize;
        }

        public boolean isCanChapterDownload() {
            return canChapterDownload;
        }
    }
}
