package com.weltetia.app.reader.router.page;

/**
 * The fragments the code makes by route, each by its route path in the route tables.
 */
public enum FragmentTag {
    JD_BOOTSTORE_FRAGMENT("/bookstore/BookStoreFragment"),
    JD_SORT_FRAGMENT("/bookstore/BSSortFragment"),
    JD_PERSONAL_COMMENT_FRAGMENT("/bookdetail/BookCommentFragment");

    private final String path;

    FragmentTag(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
