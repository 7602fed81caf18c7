package com.weltetia.app.reader.tools.event;

/**
 * A comment was published or deleted. from tells the page that wrote it.
 */
public class CommentDeletedEvent {
    private int from;

    public CommentDeletedEvent(int from) {
        this.from = from;
    }

    public int getFrom() {
        return from;
    }

    public CommentDeletedEvent() {
        this(0);
    }

    public int getType() {
        return from;
    }

    /**
     * What the comment presenters show for it: 1, the comment list changed.
     */
    public int getResult() {
        return 1;
    }
}
