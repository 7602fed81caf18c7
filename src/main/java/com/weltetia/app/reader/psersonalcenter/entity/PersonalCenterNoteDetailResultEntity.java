package com.weltetia.app.reader.psersonalcenter.entity;

import com.weltetia.app.reader.data.entity.user.BaseEntity;

/** One note with its book and its writer. */
public class PersonalCenterNoteDetailResultEntity extends BaseEntity {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private long noteId;
        private long ebookId;
        private long documentId;
        private String name;
        private String author;
        private String imageUrl;
        private String quoteText;
        private String content;
        private String chapterItemref;
        private int fromParaIndex;
        private int fromOffsetInPara;
        private String writtenAt;
        private int canPrivate;
        private String nickname;
        private String avatar;
        private int expLevel;
        private boolean vip;

        public long getNoteId() {
            return noteId;
        }

        public void setNoteId(long noteId) {
            this.noteId = noteId;
        }

        public long getEbookId() {
            return ebookId;
        }

        public void setEbookId(long ebookId) {
            this.ebookId = ebookId;
        }

        public long getDocumentId() {
            return documentId;
        }

        public void setDocumentId(long documentId) {
            this.documentId = documentId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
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

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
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

        public String getChapterItemref() {
            return chapterItemref;
        }

        public void setChapterItemref(String chapterItemref) {
            this.chapterItemref = chapterItemref;
        }

        public int getFromParaIndex() {
            return fromParaIndex;
        }

        public void setFromParaIndex(int fromParaIndex) {
            this.fromParaIndex = fromParaIndex;
        }

        public int getFromOffsetInPara() {
            return fromOffsetInPara;
        }

        public void setFromOffsetInPara(int fromOffsetInPara) {
            this.fromOffsetInPara = fromOffsetInPara;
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

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public int getExpLevel() {
            return expLevel;
        }

        public void setExpLevel(int expLevel) {
            this.expLevel = expLevel;
        }

        public boolean isVip() {
            return vip;
        }

        public void setVip(boolean vip) {
            this.vip = vip;
        }
    }
}
