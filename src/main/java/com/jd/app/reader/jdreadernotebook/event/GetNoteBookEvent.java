/*
 * Router request naming one note by client id, under the tag /notebook/getNoteBookEntity. Its
 * nested abstract callback receives the NoteBook found and passes a LifecycleOwner to its base
 * class.
 */
package com.jd.app.reader.jdreadernotebook.event;

import androidx.lifecycle.LifecycleOwner;

import com.weltetia.app.reader.data.database.dao.notebooks.NoteBook;
import com.weltetia.app.reader.router.data.BaseRouterCallback;
import com.weltetia.app.reader.router.data.DataRequest;

public class GetNoteBookEvent extends DataRequest {

    private String clientId;

    public GetNoteBookEvent(String clientId) {
        this.clientId = clientId;
    }

    public String getClientId() {
        return clientId;
    }

    @Override
    public String getTag() {
        return "/notebook/getNoteBookEntity";
    }

    public abstract static class GetNoteBookCallback extends BaseRouterCallback<NoteBook> {
        public GetNoteBookCallback(LifecycleOwner lifecycleOwner) {
            super(lifecycleOwner);
        }
    }
}
