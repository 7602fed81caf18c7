package com.weltetia.app.reader.bookshelf.event;

import androidx.lifecycle.LifecycleOwner;

import com.weltetia.app.reader.data.database.dao.book.JDBook;
import com.weltetia.app.reader.data.database.dao.book.JDFolder;
import com.weltetia.app.reader.router.data.BaseRouterCallback;
import com.weltetia.app.reader.router.data.DataRequest;

import java.util.List;

/**
 * Creates a folder of the user's shelf, moving the given books into it; the answer is the folder.
 */
public class CreateFolderEvent extends DataRequest {
    private final String folderName;
    private final String userId;
    private List<JDBook> books;

    public CreateFolderEvent(String folderName, String userId) {
        this.folderName = folderName;
        this.userId = userId;
    }

    public String getFolderName() {
        return folderName;
    }

    public String getUserId() {
        return userId;
    }

    public List<JDBook> getBooks() {
        return books;
    }

    public CreateFolderEvent(String folderName, String userId, List<JDBook> books) {
        this(folderName, userId);
        this.books = books;
    }

    @Override
    public String getTag() {
        return "/bookshelf/CreateJDFolderEvent";
    }

    public static abstract class CreateFolderCallback extends BaseRouterCallback<JDFolder> {
        public CreateFolderCallback(LifecycleOwner lifecycleOwner) {
            super(lifecycleOwner);
        }
    }
}
