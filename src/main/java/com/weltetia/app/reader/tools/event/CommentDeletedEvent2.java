package com.weltetia.app.reader.tools.event;

/**
 * A comment was deleted from a comment list.
 */
public class CommentDeletedEvent2 {
}
