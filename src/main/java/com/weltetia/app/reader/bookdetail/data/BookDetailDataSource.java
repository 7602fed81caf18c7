package com.weltetia.app.reader.bookdetail.data;

/**
 * Where the about page reads a book's detail from.
 */
public interface BookDetailDataSource {
}
