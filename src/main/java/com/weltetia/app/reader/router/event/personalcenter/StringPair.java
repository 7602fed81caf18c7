/*
 * Mutable holder for a name string and a value string, both public and set by the constructor.
 */
package com.weltetia.app.reader.router.event.personalcenter;

public class StringPair {
    public String name;
    public String value;
    public StringPair(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
