package com.weltetia.app.reader.data.entity.reader;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of a book's notes changed on the server since a date.
 */
public class GetBookNoteEntity {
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
        private int page;
        @SerializedName("page_size")
        private int pageSize;
        @SerializedName("total_page")
        private int totalPage;
        private int total;
        private List<ItemsBean> items;

        public int getPage() {
            return page;
        }

        public int getPageSize() {
            return pageSize;
        }

        public int getTotalPage() {
            return totalPage;
        }

        public int getTotal() {
            return total;
        }

        public List<ItemsBean> getItems() {
            return items;
        }

        public static class ItemsBean {
            private long id;
            /** "create", "update" or "delete". */
            private String action;
            @SerializedName("book_id")
            private long bookId;
            @SerializedName("document_id")
            private long documentId;
            @SerializedName("chapter_id")
            private String chapterId;
            @SerializedName("chapter_name")
            private String chapterName;
            @SerializedName("chapter_itemref")
            private String chapterItemref;
            @SerializedName("quote_text")
            private String quoteText;
            private String content;
            @SerializedName("from_para_index")
            private int fromParaIndex;
            @SerializedName("to_para_index")
            private int toParaIndex;
            @SerializedName("from_offset_in_para")
            private int fromOffsetInPara;
            @SerializedName("to_offset_in_para")
            private int toOffsetInPara;
            @SerializedName("mark_color")
            private int markColor;
            /** 1 an underline, otherwise a note. */
            @SerializedName("note_type")
            private int noteType;
            @SerializedName("can_private")
            private int canPrivate;
            /** A date and time such as "2024-05-01 12:30:00". */
            @SerializedName("written_at")
            private String writtenAt;
            /** Milliseconds since the epoch. */
            @SerializedName("updated_at")
            private long updatedAt;

            public long getId() {
                return id;
            }

            public String getAction() {
                return action;
            }

            public long getBookId() {
                return bookId;
            }

            public long getDocumentId() {
                return documentId;
            }

            public String getChapterId() {
                return chapterId;
            }

            public String getChapterName() {
                return chapterName;
            }

            public String getChapterItemref() {
                return chapterItemref;
            }

            public String getQuoteText() {
                return quoteText;
            }

            public String getContent() {
                return content;
            }

            public int getFromPara_index() {
                return fromParaIndex;
            }

            public int getToParaIndex() {
                return toParaIndex;
            }

            public int getFromOffsetInPara() {
                return fromOffsetInPara;
            }

            public int getToOffsetInPara() {
                return toOffsetInPara;
            }

            public int getMarkColor() {
                return markColor;
            }

            public int getNoteType() {
                return noteType;
            }

            public int getCanPrivate() {
                return canPrivate;
            }

            public String getWrittenAt() {
                return writtenAt;
            }

            public long getUpdatedAt() {
                return updatedAt;
            }
        }
    }
}
