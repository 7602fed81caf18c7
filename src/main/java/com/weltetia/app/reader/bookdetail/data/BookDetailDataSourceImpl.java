package com.weltetia.app.reader.bookdetail.data;

/**
 * The about page's detail source: the detail events it dispatches.
 */
public class BookDetailDataSourceImpl implements BookDetailDataSource {
}
