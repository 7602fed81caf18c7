/*
 * Carries a SyncJDReadingTime record and a sync flag, and either one may be given alone through
 * its own constructor.
 */
package com.weltetia.app.reader.router.sync;

import com.weltetia.app.reader.data.database.dao.sync.SyncJDReadingTime;
import com.weltetia.app.reader.router.data.DataRequest;

public class SyncReadingTimeEvent extends DataRequest {

    private SyncJDReadingTime readingTime;
    private boolean sync = false;

    /**
     * sync keeps its default of false here.
     */
    public SyncReadingTimeEvent(SyncJDReadingTime readingTime) {
        this.readingTime = readingTime;
    }

    /**
     * Leaves readingTime null, so getReadingTime returns null for events made with only the flag.
     */
    public SyncReadingTimeEvent(boolean sync) {
        this.sync = sync;
    }

    public SyncReadingTimeEvent(SyncJDReadingTime readingTime, boolean sync) {
        this.readingTime = readingTime;
        this.sync = sync;
    }


    public SyncJDReadingTime getReadingTime() {
        return readingTime;
    }


    public boolean isSync() {
        return sync;
    }

    @Override
    public String getTag() {
        return "/main/SyncReadingTimeEvent";
    }
}
