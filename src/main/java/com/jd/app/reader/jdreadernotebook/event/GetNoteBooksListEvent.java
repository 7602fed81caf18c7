/*
 * Parameterless router request under the tag /notebook/getNoteBooksList. Its nested callback is
 * typed on a list of NoteBook and may receive null, which the list action sends when no notes
 * exist.
 */
package com.jd.app.reader.jdreadernotebook.event;

import androidx.lifecycle.LifecycleOwner;

import com.weltetia.app.reader.data.database.dao.notebooks.NoteBook;
import com.weltetia.app.reader.router.data.BaseRouterCallback;
import com.weltetia.app.reader.router.data.DataRequest;

import java.util.List;

public class GetNoteBooksListEvent extends DataRequest {


    public GetNoteBooksListEvent() {

    }

    @Override
    public String getTag() {
        return "/notebook/getNoteBooksList";
    }

    public abstract static class GetNoteBooksListCallback extends BaseRouterCallback<List<NoteBook>> {

        public GetNoteBooksListCallback(LifecycleOwner lifecycleOwner) {
            super(lifecycleOwner);
        }
    }
}
