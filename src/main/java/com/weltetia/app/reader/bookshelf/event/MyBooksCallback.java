package com.weltetia.app.reader.bookshelf.event;

import androidx.lifecycle.LifecycleOwner;

import com.weltetia.app.reader.bookshelf.entity.MyBooksEntity;
import com.weltetia.app.reader.router.data.BaseRouterCallback;
import com.weltetia.app.reader.router.data.DataRequest;

/**
 * Fetches a page of the user's books of one search type (1 bought, 3 imported, 4 audio, 8 comics), optionally matching a keyword.
 */
public class MyBooksCallback extends DataRequest {
    private final int searchType;
    private final String searchKey;
    private final int page;
    private final int size;
    private final int index;

    public MyBooksCallback(int searchType, String searchKey, int page, int size, int index) {
        this.searchType = searchType;
        this.searchKey = searchKey;
        this.page = page;
        this.size = size;
        this.index = index;
    }

    public int getSearchType() {
        return searchType;
    }

    public String getSearchKey() {
        return searchKey;
    }

    public int getPage() {
        return page;
    }

    public int getSize() {
        return size;
    }

    public int getIndex() {
        return index;
    }
    @Override
    public String getTag() {
        return "/bookshelf/GetMyBooksEvent";
    }

    public static abstract class MyBooksResultListener extends BaseRouterCallback<MyBooksEntity> {
        public MyBooksResultListener(LifecycleOwner lifecycleOwner) {
            super(lifecycleOwner);
        }
    }
}
