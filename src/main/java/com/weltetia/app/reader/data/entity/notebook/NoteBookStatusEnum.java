package com.weltetia.app.reader.data.entity.notebook;

/**
 * Whether a notebook page is part of an upload still waiting for the server's answer.
 */
public enum NoteBookStatusEnum {
    STATUS_NO_SYNCHRONIZE(0),
    STATUS_SYNCHRONIZING(1);

    private final int status;

    NoteBookStatusEnum(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
