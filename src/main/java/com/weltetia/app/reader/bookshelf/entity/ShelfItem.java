package com.weltetia.app.reader.bookshelf.entity;

import com.jd.app.reader.downloader.core.data.database.dao.thewholebook.JDTheWholeBookStoreModel;
import com.weltetia.app.reader.data.database.dao.book.JDBook;
import com.weltetia.app.reader.data.database.dao.book.JDFolder;

import java.util.ArrayList;
import java.util.List;

/**
 * One cell of the shelf: a single book or a folder of books. Each constructor sets only one side.
 */
public class ShelfItem {

    /** A book of the shelf with its reading progress and its whole-book download record, if any. */
    public static class ShelfItemBook {
        private JDBook jdBook;
        private float readProgress;
        private JDTheWholeBookStoreModel jdTheWholeBookStoreModel;

        public ShelfItemBook(JDBook jdBook, float readProgress, JDTheWholeBookStoreModel jdTheWholeBookStoreModel) {
            this.jdBook = jdBook;
            this.readProgress = readProgress;
            this.jdTheWholeBookStoreModel = jdTheWholeBookStoreModel;
        }

        public JDBook getJdBook() {
            return jdBook;
        }

        public float getReadProgress() {
            return readProgress;
        }

        /** The update check stores 0 in the book's update number when the server has a newer file, -1 when not. */
        public boolean isNeedUpdate() {
            return jdBook != null && jdBook.getUpdateNum() >= 0;
        }

        public JDTheWholeBookStoreModel getJDTheWholeBookStoreModel() {
            return jdTheWholeBookStoreModel;
        }

        /** Takes the other's book, progress and download record (a null record keeps this one's). */
        public void copy(ShelfItemBook other) {
            this.jdBook = other.jdBook;
            this.readProgress = other.readProgress;
            setJDTheWholeBookStoreModel(other.jdTheWholeBookStoreModel);
        }

        /** A book equals a shelf cell holding it, or a book with the same row. */
        @Override
        public boolean equals(Object obj) {
            if (obj instanceof ShelfItem) {
                obj = ((ShelfItem) obj).getShelfItemBook();
            }
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof ShelfItemBook) || jdBook == null) {
                return false;
            }
            JDBook other = ((ShelfItemBook) obj).jdBook;
            return other != null && (other == jdBook || (other.getId() != null && other.getId().equals(jdBook.getId())));
        }

        @Override
        public int hashCode() {
            return jdBook == null || jdBook.getId() == null ? 0 : jdBook.getId().hashCode();
        }

        /** Null is ignored, so a record once set stays. */
        public void setJDTheWholeBookStoreModel(JDTheWholeBookStoreModel model) {
            if (model != null) {
                this.jdTheWholeBookStoreModel = model;
            }
        }
    }

    /** A folder of the shelf and its books, in shelf order. */
    public static class ShelfItemFolder {
        private final JDFolder jdFolder;
        private final List<ShelfItemBook> shelfItemBookList = new ArrayList<>();

        public ShelfItemFolder(JDFolder jdFolder) {
            this.jdFolder = jdFolder;
        }

        public JDFolder getJdFolder() {
            return jdFolder;
        }

        public List<ShelfItemBook> getShelfItemBookList() {
            return shelfItemBookList;
        }

        public void addBook(ShelfItemBook book) {
            shelfItemBookList.add(book);
        }

        /** Puts the book first in the folder. */
        public void addBookTop(ShelfItemBook book) {
            shelfItemBookList.add(0, book);
        }

        public int size() {
            return shelfItemBookList.size();
        }

        /** The number of the folder's books that have an update. */
        public int getUpdateCount() {
            int count = 0;
            for (ShelfItemBook book : shelfItemBookList) {
                if (book.isNeedUpdate()) {
                    count++;
                }
            }
            return count;
        }

        /** A folder equals a shelf cell holding it, or a folder with the same row. */
        @Override
        public boolean equals(Object obj) {
            if (obj instanceof ShelfItem) {
                obj = ((ShelfItem) obj).getShelfItemFolder();
            }
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof ShelfItemFolder) || jdFolder == null || jdFolder.getId() == null) {
                return false;
            }
            JDFolder other = ((ShelfItemFolder) obj).jdFolder;
            return other != null && jdFolder.getId().equals(other.getId());
        }

        @Override
        public int hashCode() {
            return jdFolder == null || jdFolder.getId() == null ? 0 : jdFolder.getId().hashCode();
        }

        /** An index out of range gives null. */
        public ShelfItemBook getBook(int index) {
            if (index >= 0 && index < shelfItemBookList.size()) {
                return shelfItemBookList.get(index);
            }
            return null;
        }
    }

    private ShelfItemBook shelfItemBook;
    private ShelfItemFolder shelfItemFolder;

    public ShelfItem(ShelfItemBook book) {
        this.shelfItemBook = book;
    }

    public ShelfItem(ShelfItemFolder folder) {
        this.shelfItemFolder = folder;
    }

    public boolean isFolder() {
        return shelfItemBook == null && shelfItemFolder != null;
    }

    public ShelfItemBook getShelfItemBook() {
        return shelfItemBook;
    }

    public ShelfItemFolder getShelfItemFolder() {
        return shelfItemFolder;
    }

    /** A folder needs an update when one of its books does. */
    public boolean isNeedUpdate() {
        return shelfItemBook != null ? shelfItemBook.isNeedUpdate() : shelfItemFolder != null && shelfItemFolder.getUpdateCount() > 0;
    }

    /** A cell equals its book or folder, or a cell holding an equal one. */
    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        return shelfItemBook != null ? shelfItemBook.equals(obj) : shelfItemFolder != null && shelfItemFolder.equals(obj);
    }

    @Override
    public int hashCode() {
        return shelfItemBook != null ? shelfItemBook.hashCode() : shelfItemFolder == null ? 0 : shelfItemFolder.hashCode();
    }
}
