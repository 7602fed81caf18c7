package com.weltetia.app.reader.bookshelf.mybooks;

/**
 * The net novels tab of My books: the user's net novels, listed as the comics tab lists comics.
 */
public class NetNovelFragment extends ComicsFragment {

    public NetNovelFragment() {
        searchType = 2;
    }
}
