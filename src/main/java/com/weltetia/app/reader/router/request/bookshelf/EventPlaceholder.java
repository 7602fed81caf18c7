/*
 * Empty class with no fields, no methods and no supertype besides Object.
 */
package com.weltetia.app.reader.router.request.bookshelf;

public class EventPlaceholder {

}
