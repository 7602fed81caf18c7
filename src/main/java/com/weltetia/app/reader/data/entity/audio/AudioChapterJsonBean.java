package com.weltetia.app.reader.data.entity.audio;

import com.weltetia.app.reader.data.entity.user.BaseEntity;

import java.util.List;

/**
 * An audio book's catalogue as the API answers it: its chapters, how it is sold, and its
 * limit-free window (limitTime is worked out on the device from that window).
 */
public class AudioChapterJsonBean extends BaseEntity {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private long ebookId;
        private int buyType;
        private boolean limitFree;
        private String limitFreeStartTime;
        private String limitFreeEndTime;
        private long[] limitTime;
        private List<AudioChapterInfo> chapterInfo;

        public long getEbookId() {
            return ebookId;
        }

        public int getBuyType() {
            return buyType;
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

        public long[] getLimitTime() {
            return limitTime;
        }

        public void setLimitTime(long[] limitTime) {
            this.limitTime = limitTime;
        }

        public List<AudioChapterInfo> getChapterInfo() {
            return chapterInfo;
        }
    }
}
