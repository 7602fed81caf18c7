package com.jd.app.reader.tob.recommend.entity;

/**
 * The team's reading summary: its star reader, total reading time (seconds) and books read.
 */
public class TobCommunityReadHistoryInfoResult extends TobResult {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String starUsername;
        private String starUserPic;
        private long teamReadTime;
        private long teamReadNum;

        public String getStarUsername() {
            return starUsername;
        }

        public String getStarUserPic() {
            return starUserPic;
        }

        public long getTeamReadTime() {
            return teamReadTime;
        }

        public long getTeamReadNum() {
            return teamReadNum;
        }
    }
}
