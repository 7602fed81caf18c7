package com.weltetia.app.reader.psersonalcenter.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.weltetia.app.reader.data.entity.user.BaseEntity;
import java.util.List;

/** All notes of one book; CacheDataBean is the copy kept in the cache with its version. */
public class PersonalCenterNotesListResultEntity extends BaseEntity {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private int page;
        private int pageSize;
        private int total;
        private int totalPage;
        private List<ItemsBean> items;

        public int getPage() {
            return page;
        }

        public void setPage(int page) {
            this.page = page;
        }

        public int getPageSize() {
            return pageSize;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public int getTotalPage() {
            return totalPage;
        }

        public void setTotalPage(int totalPage) {
            this.totalPage = totalPage;
        }

        public List<ItemsBean> getItems() {
            return items;
        }

        public void setItems(List<ItemsBean> items) {
            this.items = items;
        }

        public static class ItemsBean implements MultiItemEntity {
            private long id;
            private long bookId;
            private long documentId;
            private long chapterId;
            private String chapterName;
            private String chapterItemref;
            private String quoteText;
            private String content;
            private int fromParaIndex;
            private int toParaIndex;
            private int fromOffsetInPara;
            private int toOffsetInPara;
            private int markColor;
            private String writtenAt;
            private int canPrivate;
            private long updatedAt;
            private int type;
            private boolean beenSelected;

            public long getId() {
                return id;
            }

            public void setId(long id) {
                this.id = id;
            }

            public long getBookId() {
                return bookId;
            }

            public void setBookId(long bookId) {
                this.bookId = bookId;
            }

            public long getDocumentId() {
                return documentId;
            }

            public void setDocumentId(long documentId) {
                this.documentId = documentId;
            }

            public long getChapterId() {
                return chapterId;
            }

            /** The server sends the chapter id as text; a non-numeric one counts as 0. */
            public void setChapterId(String chapterId) {
                try {
                    this.chapterId = Long.parseLong(chapterId);
                } catch (NumberFormatException e) {
                    this.chapterId = 0;
                }
            }

            public String getChapterName() {
                return chapterName;
            }

            public void setChapterName(String chapterName) {
                this.chapterName = chapterName;
            }

            public String getChapterItemref() {
                return chapterItemref;
            }

            public void setChapterItemref(String chapterItemref) {
                this.chapterItemref = chapterItemref;
            }

            public String getQuoteText() {
                return quoteText;
            }

            public void setQuoteText(String quoteText) {
                this.quoteText = quoteText;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public int getFromParaIndex() {
                return fromParaIndex;
            }

            public void setFromParaIndex(int fromParaIndex) {
                this.fromParaIndex = fromParaIndex;
            }

            public int getToParaIndex() {
                return toParaIndex;
            }

            public void setToParaIndex(int toParaIndex) {
                this.toParaIndex = toParaIndex;
            }

            public int getFromOffsetInPara() {
                return fromOffsetInPara;
            }

            public void setFromOffsetInPara(int fromOffsetInPara) {
                this.fromOffsetInPara = fromOffsetInPara;
            }

            public int getToOffsetInPara() {
                return toOffsetInPara;
            }

            public void setToOffsetInPara(int toOffsetInPara) {
                this.toOffsetInPara = toOffsetInPara;
            }

            public int getMarkColor() {
                return markColor;
            }

            public void setMarkColor(int markColor) {
                this.markColor = markColor;
            }

            public String getWrittenAt() {
                return writtenAt;
            }

            public void setWrittenAt(String writtenAt) {
                this.writtenAt = writtenAt;
            }

            public int getCanPrivate() {
                return canPrivate;
            }

            public void setCanPrivate(int canPrivate) {
                this.canPrivate = canPrivate;
            }

            public long getUpdatedAt() {
                return updatedAt;
            }

            public void setUpdatedAt(long updatedAt) {
                this.updatedAt = updatedAt;
            }

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            /** 2 for a chapter title row, 1 for a note row (the adapter's item types). */
            @Override
            public int getItemType() {
                return type;
            }

            public boolean getBeenSelected() {
                return beenSelected;
            }

            public void setBeenSelected(boolean beenSelected) {
                this.beenSelected = beenSelected;
            }
        }
    }

    public static class CacheDataBean {
        private long version;
        private List<DataBean.ItemsBean> items;

        public long getVersion() {
            return version;
        }

        public void setVersion(long version) {
            this.version = version;
        }

        public List<DataBean.ItemsBean> getItems() {
            return items;
        }

        public void setItems(List<DataBean.ItemsBean> items) {
            this.items = items;
        }
    }
}
