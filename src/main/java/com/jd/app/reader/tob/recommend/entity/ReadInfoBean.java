package com.jd.app.reader.tob.recommend.entity;

/**
 * The user's place in the team's reading ranking of the period (lengths in seconds), and the
 * neighbour to catch up with.
 */
public class ReadInfoBean {
    private String name;
    private String imageUrl;
    private long length;
    private int rank;
    /** 1 up, 2 down, 3 unchanged since the last period. */
    private int rise;
    private String lastName;
    private String lastImageUrl;
    private long lastLength;
    private int lastRank;
    /** Seconds between the user and that neighbour. */
    private int differ;

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public long getLength() {
        return length;
    }

    public int getRank() {
        return rank;
    }

    public int getRise() {
        return rise;
    }

    public String getLastName() {
        return lastName;
    }

    public String getLastImageUrl() {
        return lastImageUrl;
    }

    public long getLastLength() {
        return lastLength;
    }

    public int getLastRank() {
        return lastRank;
    }

    public int getDiffer() {
        return differ;
    }
}
