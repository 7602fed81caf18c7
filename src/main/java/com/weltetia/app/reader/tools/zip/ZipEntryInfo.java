/*
 * Carries a zip entry's name for listing results; of the constructor arguments, only the name is
 * stored.
 */
package com.weltetia.app.reader.tools.zip;

public class ZipEntryInfo {
    private String name;

    public ZipEntryInfo(String name, long size, long time, boolean isDir) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
