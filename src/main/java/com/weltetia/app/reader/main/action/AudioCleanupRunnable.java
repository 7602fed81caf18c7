/*
 * Posted by AudioBuyCheckCallback; it removes the callback's book local data through the
 * callback's owner action.
 */
package com.weltetia.app.reader.main.action;

class AudioCleanupRunnable implements Runnable {
    final AudioBuyCheckCallback callback;

    AudioCleanupRunnable(AudioBuyCheckCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.owner.removeBookLocalData(callback.book);
    }
}
