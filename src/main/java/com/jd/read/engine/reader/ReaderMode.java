package com.jd.read.engine.reader;

/**
 * What the reading view is doing: plain reading, selecting text for a note, turning pages by
 * itself, or reading aloud. The type is the reading state the reading-time timer (ReadTimer)
 * counts and reports: 3 while the book is read, 4 while it is listened to.
 */
public enum ReaderMode {
    READ(3),
    NOTE(3),
    AUTO(3),
    SPEECH(4);

    private final int type;

    ReaderMode(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
