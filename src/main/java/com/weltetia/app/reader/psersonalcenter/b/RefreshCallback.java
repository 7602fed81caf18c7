/*
 * Declares one callback, onCompleted, that passes no result back.
 */
package com.weltetia.app.reader.psersonalcenter.b;

public interface RefreshCallback {
    void onCompleted();
}
