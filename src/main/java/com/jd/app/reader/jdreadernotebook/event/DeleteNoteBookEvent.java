/*
 * Router request carrying the client id of the note to delete, under the tag
 * /notebook/DeleteNoteBookEvent. Its nested abstract callback is typed on NoteBook and takes a
 * LifecycleOwner for its base class, though the delete action reports success with null.
 */
package com.jd.app.reader.jdreadernotebook.event;

import androidx.lifecycle.LifecycleOwner;

import com.weltetia.app.reader.data.database.dao.notebooks.NoteBook;
import com.weltetia.app.reader.router.data.BaseRouterCallback;
import com.weltetia.app.reader.router.data.DataRequest;

public class DeleteNoteBookEvent extends DataRequest {

    private String clientId;

    public DeleteNoteBookEvent(String clientId) {
        this.clientId = clientId;
    }

    public String getClientId() {
        return clientId;
    }

    @Override
    public String getTag() {
        return "/notebook/DeleteNoteBookEvent";
    }
    public abstract static class DeleteNoteBookCallback extends BaseRouterCallback<NoteBook> {
        public DeleteNoteBookCallback(LifecycleOwner lifecycleOwner) {
            super(lifecycleOwner);
        }
    }
}
