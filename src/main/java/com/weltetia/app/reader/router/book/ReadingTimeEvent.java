package com.weltetia.app.reader.router.book;

import com.weltetia.app.reader.tools.event.BaseEvent;

/**
 * Extends BaseEvent rather than DataRequest, so it has no route tag or callback here.
 */
public class ReadingTimeEvent extends BaseEvent {

    private String bookName;
    private boolean finished;
    private long startTime;
    private long endTime;
    /**
     * Times and duration are set independently and all default to 0. Nothing here derives duration
     * from startTime and endTime.
     */
    private long duration;


    public ReadingTimeEvent(String bookName, boolean finished) {
        this.bookName = bookName;
        this.finished = finished;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getDuration() {
        return duration;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getBookName() {
        return bookName;
    }

    public boolean isFinished() {
        return finished;
    }

    /** Posters pass the book id as bookName, whether it is free for a limited time as finished. */
    public String getBookId() {
        return bookName;
    }

    public boolean isLimitFree() {
        return finished;
    }

    /** Posters set the server's current time as the duration. */
    public long getCurrentTime() {
        return duration;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }
}
