/*
 * Request to place a local JDBook into a shelf named by a String id, tagged under "/bookshelf",
 * with an abstract observer base typed to receive a Boolean result.
 */
package com.weltetia.app.reader.router.request.bookshelf;

import androidx.lifecycle.LifecycleOwner;

import com.weltetia.app.reader.data.database.dao.book.JDBook;
import com.weltetia.app.reader.router.data.BaseRouterCallback;
import com.weltetia.app.reader.router.data.DataRequest;

public class JoinLocalBookToShelfEvent extends DataRequest {
    private JDBook book;
    private String shelfId;

    public JoinLocalBookToShelfEvent(JDBook book, String shelfId) {
        // Stores the JDBook reference as given, so any later change to that object is seen through
        // getBook.
        this.book = book;
        this.shelfId = shelfId;
    }

    public JDBook getBook() {
        return book;
    }

    public String getShelfId() {
        return shelfId;
    }

    @Override
    public String getTag() {
        return "/bookshelf/JoinLocalBookToShelfEvent";
    }

    public abstract static class JoinLocalBookToShelfObserver extends BaseRouterCallback<Boolean> {
        public JoinLocalBookToShelfObserver(LifecycleOwner lifecycleOwner) {
            super(lifecycleOwner);
        }
    }
}
