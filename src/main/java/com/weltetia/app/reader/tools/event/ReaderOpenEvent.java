package com.weltetia.app.reader.tools.event;

/**
 * A reader is opening: the event names the kind of reader that must close, so only one reader
 * is open at a time.
 */
public class ReaderOpenEvent {
    public static final int EPUB = 1;
    public static final int PDF = 2;
    public static final int COMICS = 3;
    public static final int EPUB_READER = EPUB;
    public static final int PDF_READER = PDF;
    public static final int COMICS_READER = COMICS;

    private int type;

    public ReaderOpenEvent(int type) {
        this.type = type;
    }

    /**
     * The kind of reader to close.
     */
    public int getType() {
        return type;
    }
}
