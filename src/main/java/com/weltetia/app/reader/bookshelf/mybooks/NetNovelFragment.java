package com.weltetia.app.reader.bookshelf.mybooks;

public class NetNovelFragment extends MyBookBaseFragment {
    public void reload() {
    }
}
