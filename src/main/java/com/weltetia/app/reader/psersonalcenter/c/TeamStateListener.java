/*
 * Declares one callback that reports a changed integer state to a listener.
 */
package com.weltetia.app.reader.psersonalcenter.c;

public interface TeamStateListener {
    void onStateChanged(int state);
}
