/*
 * Metadata for one cache entry: a type tag, a lifetime rule code, and creation, last-visit and
 * validity-window times in milliseconds, where -1 marks a time never set.
 */
package com.weltetia.app.reader.tools.cache;

public class CacheInfo {
    String fileType;
    long createTime = -1;
    long liveTime = -1;
    int liveType;
    long lastVisitTime = -1;
    long startTime = -1;
    long endTime = -1;

    @Override
    public String toString() {
        return "{" +
                "fileType='" + fileType + '\'' +
                ", createTime=" + createTime +
                ", liveTime=" + liveTime +
                ", liveType=" + liveType +
                ", lastVisitTime=" + lastVisitTime +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                '}';
    }
}
