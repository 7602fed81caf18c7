/*
 * Loads one reading note by client id from the local database and returns it to the callback. It
 * fails with -1 when the id is empty, the app context is missing, or no row matches. After
 * delivering the note, it checks whether the note's action marks it as needing sync. If so, it
 * dispatches a content fetch for that note's server id, so the callback receives the locally
 * stored content first.
 */
package com.jd.app.reader.jdreadernotebook.action;

import com.jd.app.reader.jdreadernotebook.event.GetNoteBookEvent;
import com.weltetia.app.reader.data.database.dao.notebooks.NoteBook;
import com.weltetia.app.reader.data.database.manager.JDNoteBooksData;
import com.weltetia.app.reader.data.entity.notebook.NoteBookActionEnum;
import com.weltetia.app.reader.router.data.BaseDataAction;
import com.weltetia.app.reader.router.data.RequestDispatcher;
import com.weltetia.app.reader.router.notebook.GetNoteBooksContentsEvent;
import com.weltetia.app.reader.tools.util.StringUtil;

public class GetNoteBookAction extends BaseDataAction<GetNoteBookEvent> {


    @Override
    public void doAction(GetNoteBookEvent event) {
        String clientId = event.getClientId();
        if (StringUtil.isEmpty(clientId) || null == app) {
            onRouterFail(event.getCallBack(), -1, "");
            return;
        }
        JDNoteBooksData notesBookData = new JDNoteBooksData(app);
        NoteBook noteBook = notesBookData.queryNoteBookByClientId(clientId);
        if (noteBook == null) {
            onRouterFail(event.getCallBack(), -1, "");
            return;
        }
        onRouterSuccess(event.getCallBack(), noteBook);
        if (noteBook.getAction().equals(NoteBookActionEnum.ACTION_NEEDSYNC.getStatus())) {
            RequestDispatcher.dispatch(
                    new GetNoteBooksContentsEvent(
                            new long[]{noteBook.getServerId()}));
        }
    }
}
