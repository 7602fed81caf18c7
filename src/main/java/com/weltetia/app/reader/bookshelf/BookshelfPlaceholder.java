/*
 * Empty public class with no fields, constructors or methods declared.
 */
package com.weltetia.app.reader.bookshelf;

public class BookshelfPlaceholder {
}
