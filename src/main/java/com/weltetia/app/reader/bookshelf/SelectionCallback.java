package com.weltetia.app.reader.bookshelf;

import android.database.Observable;

/**
 * Tells the registered SelectionListeners about the shelf adapter's selection.
 */
public class SelectionCallback extends Observable<SelectionListener> {

    public boolean isRegistered(SelectionListener listener) {
        synchronized (mObservers) {
            return mObservers.contains(listener);
        }
    }

    public void notifySelectionChanged(boolean selected) {
        for (int i = mObservers.size() - 1; i >= 0; i--) {
            mObservers.get(i).onSelectionChanged(selected);
            mObservers.get(i).onModeChanged(selected);
        }
    }

    /** A folder's select-all toggle changed the selection. */
    public void onModeChanged(boolean selected) {
        notifySelectionChanged(selected);
    }

    public void notifySelectModeChanged(boolean selectMode) {
        for (int i = mObservers.size() - 1; i >= 0; i--) {
            mObservers.get(i).onSelectModeChanged(selectMode);
            mObservers.get(i).onSelectAllVisibilityChanged(selectMode);
        }
    }

    public void notifySelectionCleared() {
        for (int i = mObservers.size() - 1; i >= 0; i--) {
            mObservers.get(i).onSelectionCleared();
        }
    }

    public void notifyBooksDeleted() {
        for (int i = mObservers.size() - 1; i >= 0; i--) {
            mObservers.get(i).onSelectModeExit();
        }
    }

    public void notifyShelfChanged() {
        for (int i = mObservers.size() - 1; i >= 0; i--) {
            mObservers.get(i).onSelectionRefresh();
        }
    }
}
