/*
 * Request carrying an optional array of notebook ids. The no-argument constructor leaves the array
 * null, and the getter returns the same array reference that was passed in.
 */
package com.weltetia.app.reader.router.notebook;

import com.weltetia.app.reader.router.data.DataRequest;

public class GetNoteBooksContentsEvent extends DataRequest {
    private long[] noteBookIds;

    public GetNoteBooksContentsEvent() {
    }

    public long[] getNoteBookIds() {
        return noteBookIds;
    }

    public GetNoteBooksContentsEvent(long[] noteBookIds) {
        this.noteBookIds = noteBookIds;
    }

    @Override
    public String getTag() {
        return "/notebook/GetNoteBooksContents";
    }
}
