package com.weltetia.app.reader.data.entity.reader;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The server's answer to a bookmark sync: for each book its new version and the bookmark changes
 * to apply locally.
 */
public class SyncBookMarkEntity {
    @SerializedName("result_code")
    private int resultCode;
    private String message;
    private List<DataBean> data;

    public int getResultCode() {
        return resultCode;
    }

    public String getMessage() {
        return message;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private long version;
        @SerializedName("ebook_id")
        private long ebookId;
        @SerializedName("import_book_id")
        private String importBookId;
        private int format;
        private List<ListBean> list;

        public long getVersion() {
            return version;
        }

        public long getEbookId() {
            return ebookId;
        }

        public String getImportBookId() {
            return importBookId;
        }

        public int getFormat() {
            return format;
        }

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private long id;
            /** "create" or "delete". */
            private String action;
            /** 0 the reading position, 1 a bookmark. */
            @SerializedName("data_type")
            private int dataType;
            /** The PDF page, or the audio position in seconds. */
            private int offset;
            @SerializedName("para_idx")
            private int paraIdx;
            @SerializedName("offset_in_para")
            private int offsetInPara;
            @SerializedName("pdf_scaling")
            private String pdfScaling;
            @SerializedName("pdf_scaling_left")
            private String pdfScalingLeft;
            @SerializedName("pdf_scaling_top")
            private String pdfScalingTop;
            @SerializedName("chapter_id")
            private String chapterId;
            @SerializedName("epub_chapter_title")
            private String epubChapterTitle;
            private String percent;
            @SerializedName("quote_text")
            private String quoteText;
            /** Seconds since the epoch. */
            @SerializedName("created_at")
            private long createdAt;

            public long getId() {
                return id;
            }

            public String getAction() {
                return action;
            }

            public int getDataType() {
                return dataType;
            }

            public int getOffset() {
                return offset;
            }

            public int getParaIdx() {
                return paraIdx;
            }

            public int getOffsetInPara() {
                return offsetInPara;
            }

            public String getPdfScaling() {
                return pdfScaling;
            }

            public String getPdfScalingLeft() {
                return pdfScalingLeft;
            }

            public String getPdfScalingTop() {
                return pdfScalingTop;
            }

            public String getChapterId() {
                return chapterId;
            }

            public String getEpubChapterTitle() {
                return epubChapterTitle;
            }

            public String getPercent() {
                return percent;
            }

            public String getQuoteText() {
                return quoteText;
            }

            public long getCreatedAt() {
                return createdAt;
            }
        }
    }
}
