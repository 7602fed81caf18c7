/*
 * A shelf entry that wraps either a single book or a folder of books. The nested ShelfItemBook
 * holds a book record, its whole-book store model and a shelf-item record. ShelfItemFolder holds a
 * folder record, a shelf-item record and an ordered list of ShelfItemBook. Update checks and
 * equality on the outer entity delegate to whichever item it wraps, so entries can be matched
 * against other entries or against bare items, for example in list lookups.
 */
package com.weltetia.app.reader.bookshelf.entity;

import com.jd.app.reader.downloader.core.data.database.dao.thewholebook.JDTheWholeBookStoreModel;
import com.weltetia.app.reader.data.database.dao.book.c;
import com.weltetia.app.reader.data.database.dao.book.f;
import com.weltetia.app.reader.data.database.dao.book.g;

import java.util.LinkedList;
import java.util.List;

public class BookShelfEntity {
   public static class ShelfItemBook {
       private c jdBook;
       private g jdShelfItem;
       private JDTheWholeBookStoreModel jdTheWholeBookStoreData;

       public ShelfItemBook(c jdBook, JDTheWholeBookStoreModel jdTheWholeBookStoreData, g jdShelfItem) {
           this.jdBook = jdBook;
           this.jdTheWholeBookStoreData = jdTheWholeBookStoreData;
           this.jdShelfItem = jdShelfItem;
       }

       /**
        * True when jdBook.q() is zero or greater. jdBook must be non-null.
        */
       public boolean isNeedUpdate() {
           return (jdBook.q() >= 0);
       }

       public c getJdBook() {
           return jdBook;
       }

       public JDTheWholeBookStoreModel getJDTheWholeBookStoreModel() {
           return jdTheWholeBookStoreData;
       }

       public g getJdShelfItem() {
           return jdShelfItem;
       }

       /**
        * A null argument is ignored, so the previously stored model is kept.
        */
       public void setJDTheWholeBookStoreModel(JDTheWholeBookStoreModel jdTheWholeBookStoreData) {
           if (jdTheWholeBookStoreData != null) {
                this.jdTheWholeBookStoreData = jdTheWholeBookStoreData;
           }
       }

       /**
        * Matches another BookShelfEntity whose wrapped book, or a bare ShelfItemBook whose book,
        * either equals jdBook or has an a() result equal to jdBook.a(). Any other kind of object
        * falls back to Object identity.
        */
       @Override
       public boolean equals(Object obj) {
           boolean result = false;
           if (obj != null) {
               if (obj instanceof BookShelfEntity) {
                   ShelfItemBook book = ((BookShelfEntity)obj).getShelfItemBook();
                   if (book != null) {
                       c cmpBook = book.getJdBook();
                       if (cmpBook != null) {
                           if (cmpBook.equals(jdBook) || cmpBook.a().equals(jdBook.a())) {
                               result = true;
                           }
                       }
                   }
               } else if (obj instanceof ShelfItemBook) {
                   c cmpBook = ((ShelfItemBook) obj).getJdBook();
                   if (cmpBook != null) {
                       if (cmpBook.equals(jdBook) || cmpBook.a().equals(jdBook.a())) {
                           result = true;
                       }
                   }
               } else {
                   result = super.equals(obj);
               }
           }
           return result;
       }
   }

   public static class ShelfItemFolder {
       private f jdFolder;

       private g jdShelfItem;
       private List<ShelfItemBook> shelfItemBookList;

       /**
        * The book list always starts empty and non-null. It is a LinkedList, so addBookTop's
        * insert at index 0 costs constant time.
        */
       public ShelfItemFolder(f jdFolder, g jdShelfItem) {
           this.jdFolder = jdFolder;
           shelfItemBookList = new LinkedList<ShelfItemBook>();
           this.jdShelfItem = jdShelfItem;
       }

       /**
        * Folders match on equal a() values. If either a() is null, the result falls back to Object
        * identity. For a bare ShelfItemFolder whose a() differs, the result is still true when
        * both shelf items are present and their b() values compare equal with ==.
        */
       @Override
       public boolean equals(Object obj) {
           boolean result = false;
           if (obj != null) {
               if (obj instanceof BookShelfEntity) {
                   ShelfItemFolder shelfItemFolder = ((BookShelfEntity) obj).getShelfItemFolder();
                   if (shelfItemFolder == null) {
                       return result;
                   }
                   f folder = shelfItemFolder.getJdFolder();
                   if (folder == null) {
                       return result;
                   }
                   if (folder.a() == null || jdFolder.a() == null) {
                       return super.equals(obj);
                   } else {
                       return folder.a().equals(jdFolder.a());
                   }
               } else if (obj instanceof ShelfItemFolder) {
                   ShelfItemFolder shelfItemFolder = (ShelfItemFolder)obj;
                   f folder = shelfItemFolder.getJdFolder();
                   if (folder == null) {
                       return result;
                   }
                   if (folder.a() == null || jdFolder.a() == null) {
                       return super.equals(obj);
                   } else {
                       result = folder.a().equals(jdFolder.a());
                       if (result == false) {
                           g shelfItem = shelfItemFolder.getJdShelfItem();
                           if (shelfItem == null || getJdShelfItem() == null) {
                               return result;
                           }
                           return (shelfItem.b() == getJdShelfItem().b());
                       } else {
                           return result;
                       }
                   }
               } else {
                   result = super.equals(obj);
               }
           }
           return result;
       }

       public f getJdFolder() {
           return jdFolder;
       }

       /**
        * Returns a count rather than a flag. For example, books whose q() values are 2, -1 and 0
        * give 2.
        */
       public int isNeedUpdate() {
           int updateCount = 0;
           for (ShelfItemBook shelfItemBook : shelfItemBookList) {
               if (shelfItemBook.isNeedUpdate()) {
                   updateCount++;
               }
           }
           return updateCount;
       }

       public List<ShelfItemBook> getShelfItemBookList() {
           return shelfItemBookList;
       }

       public int size() {
           return shelfItemBookList.size();
       }

       public g getJdShelfItem() {
           return jdShelfItem;
       }

       public void setJdShelfItem(g jdShelfItem) {
           this.jdShelfItem = jdShelfItem;
       }

       /**
        * Newest additions sit at index 0, ahead of existing books.
        */
       public void addBookTop(ShelfItemBook book) {
           shelfItemBookList.add(0, book);
       }

       /**
        * An index outside 0 to size()-1 returns null instead of throwing.
        */
       public ShelfItemBook getBook(int index) {
           if (index >= 0 && index < shelfItemBookList.size()) {
               return shelfItemBookList.get(index);
           }
           return null;
       }

       /**
        * The bounds check short-circuits before remove, so an invalid index returns false without
        * throwing. A stored null element also yields false, even though it is removed.
        */
       public boolean removeBook(int index) {
           return (index >= 0 && index < shelfItemBookList.size() && shelfItemBookList.remove(index) != null);
       }
   }

   /**
    * Each constructor sets exactly one of these two fields, leaving the other null.
    */
   private ShelfItemBook shelfItemBook = null;
   private ShelfItemFolder shelfItemFolder = null;

   public BookShelfEntity(ShelfItemBook book) {
       shelfItemBook = book;
   }

   public BookShelfEntity(ShelfItemFolder folder) {
       shelfItemFolder = folder;
   }

   /**
    * True only for an entry built from a non-null folder.
    */
   public boolean isFolder() {
       return (shelfItemBook == null && shelfItemFolder != null);
   }

   public ShelfItemBook getShelfItemBook() {
       return shelfItemBook;
   }

   public ShelfItemFolder getShelfItemFolder() {
       return shelfItemFolder;
   }

   /**
    * When the entry is not a folder, this delegates to shelfItemBook, which must then be non-null.
    */
   public g getJdShelfItem() {
       return isFolder()?shelfItemFolder.getJdShelfItem():shelfItemBook.getJdShelfItem();
   }

   /**
    * True if the wrapped book needs updating, or if at least one book in the wrapped folder does.
    */
   public boolean isNeedUpdate() {
       return (shelfItemBook != null && shelfItemBook.isNeedUpdate() || shelfItemFolder != null && shelfItemFolder.isNeedUpdate() > 0);
   }

   /**
    * Besides identity, this forwards obj unchanged to the wrapped item's equals. As a result, an
    * entry can equal another entry or a bare ShelfItemBook or ShelfItemFolder with matching
    * contents.
    */
   @Override
   public boolean equals(Object obj) {
       boolean result = false;
       if (obj != null) {
           if (obj == this) {
               result = true;
           } else if (shelfItemBook != null && shelfItemBook.equals(obj)){
               result = true;
           } else if (shelfItemFolder != null && shelfItemFolder.equals(obj)) {
               result = true;
           }
       }
       return result;
   }
}
