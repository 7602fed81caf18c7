package com.weltetia.app.reader.tools.util;

/**
 * Polled by long work to stop early and report progress.
 */
public interface Waiter {

    public boolean isCancelled();

    public void onProgress(long progress);
}
