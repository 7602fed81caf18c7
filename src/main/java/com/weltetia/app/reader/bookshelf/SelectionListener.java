package com.weltetia.app.reader.bookshelf;

/**
 * Hears the shelf's selection through SelectionCallback; each method does nothing unless
 * overridden.
 */
public abstract class SelectionListener {

    /** A book was selected (true) or unselected (false). */
    public void onSelectionChanged(boolean selected) {
    }

    /** The selection changed; a folder's select-all toggle follows it. */
    public void onModeChanged(boolean selectable) {
    }

    /** Select mode was entered (true) or left (false). */
    public void onSelectModeChanged(boolean selectMode) {
    }

    /** Whether a folder's select-all toggle shows (it does in select mode). */
    public void onSelectAllVisibilityChanged(boolean visibility) {
    }

    /** The selection was dropped. */
    public void onSelectionCleared() {
    }

    /** The selected books were deleted. */
    public void onSelectModeExit() {
    }

    /** The shelf's cells changed: redraw the selection state. */
    public void onSelectionRefresh() {
    }
}
