/*
 * A class with no fields and one method that is declared to return an int.
 */
package com.jd.app.reader.bookstore.event;

public class StubHolder {

    public int getValue(){
        throw null;
    }
}
