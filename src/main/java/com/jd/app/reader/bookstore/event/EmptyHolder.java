/*
 * An empty class with no fields or methods; it carries no data.
 */
package com.jd.app.reader.bookstore.event;

public class EmptyHolder {
}
