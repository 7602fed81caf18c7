package com.weltetia.app.reader.router.action.bookshelf;

import com.weltetia.app.reader.router.request.bookshelf.JoinEBookToBookShelfEvent;

/**
 * Another name the code gives JoinEBookToBookShelfEvent.
 */
public class AddToBookShelfEvent extends JoinEBookToBookShelfEvent {
    public AddToBookShelfEvent(long ebookId) {
        super(ebookId);
    }
}
