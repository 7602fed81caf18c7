/*
 * Callback for per-entry cancellation checks and completion notices during batch zip work.
 */
package com.weltetia.app.reader.tools.zip;

/**
 * ZIP操作监听器
 */
public interface ZipListener {
    boolean isCancelled(String entry);

    void onEntryDone(String entryName);
}
