package com.weltetia.app.reader.psersonalcenter.entity;

import com.weltetia.app.reader.data.entity.user.BaseEntity;
import java.util.List;

/** Today's reading of the user, for the share card. */
public class UserTodayReadDataEntity extends BaseEntity {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String nickname;
        private String yunImageUrl;
        private String date;
        private String sentence;
        private int allReadDays;
        private int serialReadDays;
        private long todayReadTime;
        private List<TodayReadEbooksBean> todayReadEbooks;

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getYunImageUrl() {
            return yunImageUrl;
        }

        public void setYunImageUrl(String yunImageUrl) {
            this.yunImageUrl = yunImageUrl;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String getSentence() {
            return sentence;
        }

        public void setSentence(String sentence) {
            this.sentence = sentence;
        }

        public int getAllReadDays() {
            return allReadDays;
        }

        public void setAllReadDays(int allReadDays) {
            this.allReadDays = allReadDays;
        }

        public int getSerialReadDays() {
            return serialReadDays;
        }

        public void setSerialReadDays(int serialReadDays) {
            this.serialReadDays = serialReadDays;
        }

        public long getTodayReadTime() {
            return todayReadTime;
        }

        public void setTodayReadTime(long todayReadTime) {
            this.todayReadTime = todayReadTime;
        }

        public List<TodayReadEbooksBean> getTodayReadEbooks() {
            return todayReadEbooks;
        }

        public void setTodayReadEbooks(List<TodayReadEbooksBean> todayReadEbooks) {
            this.todayReadEbooks = todayReadEbooks;
        }

        public static class TodayReadEbooksBean {
            private long ebookId;
            private String name;

            public long getEbookId() {
                return ebookId;
            }

            public void setEbookId(long ebookId) {
                this.ebookId = ebookId;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }
        }
    }
}
