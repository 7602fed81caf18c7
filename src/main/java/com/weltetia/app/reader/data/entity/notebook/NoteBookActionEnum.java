package com.weltetia.app.reader.data.entity.notebook;

/**
 * What a notebook page still owes the server. ADD, UPDATE and DELETE are sent as the page's
 * action; NEEDSYNC marks a page whose content must be fetched from the server; SYNCED has nothing
 * pending.
 */
public enum NoteBookActionEnum {
    ACTION_ADD(0),
    ACTION_UPDATE(1),
    ACTION_DELETE(2),
    ACTION_NEEDSYNC(3),
    ACTION_SYNCED(4);

    private final int status;

    NoteBookActionEnum(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
