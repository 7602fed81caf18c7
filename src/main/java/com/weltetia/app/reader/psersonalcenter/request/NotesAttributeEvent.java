/*
 * Sets an attribute on a note. The note id and an int attribute value are fixed at construction
 * and read back through getters, under a constant path tag. The callback uses Object as its result
 * type, so it declares no typed payload.
 */
package com.weltetia.app.reader.psersonalcenter.request;

import androidx.lifecycle.LifecycleOwner;

import com.weltetia.app.reader.router.data.BaseRouterCallback;
import com.weltetia.app.reader.router.data.DataRequest;

public class NotesAttributeEvent extends DataRequest {

    private long noteId;
    private int attribute;

    public NotesAttributeEvent(long noteId, int attribute) {
        this.noteId = noteId;
        this.attribute = attribute;
    }

    public int getAttribute() {
        return attribute;
    }

    public long getNoteId() {
        return noteId;
    }

    @Override
    public String getTag() {
        return "/personalcenter/setNotesAttribute";
    }

    public static abstract class NotesAttributeCallback extends BaseRouterCallback<Object> {

        public NotesAttributeCallback(LifecycleOwner lifecycleOwner) {
            super(lifecycleOwner);
        }
    }
}
