/*
 * Deletes a reading note found by its client id. A note with a positive server id is kept but
 * marked with the delete action and a fresh update time. Any other note is removed from the
 * database outright. Success passes null to the callback; an empty client id or any exception
 * reports failure -1 with the same message.
 */
package com.jd.app.reader.jdreadernotebook.action;

import com.jd.app.reader.jdreadernotebook.event.DeleteNoteBookEvent;
import com.weltetia.app.reader.data.database.dao.notebooks.NoteBook;
import com.weltetia.app.reader.data.database.manager.JDNoteBooksData;
import com.weltetia.app.reader.data.entity.notebook.NoteBookActionEnum;
import com.weltetia.app.reader.router.data.BaseDataAction;
import com.weltetia.app.reader.tools.util.StringUtil;

/**
 * 删除阅读笔记
 */
public class DeleteNoteBookAction extends BaseDataAction<DeleteNoteBookEvent> {


    @Override
    public void doAction(DeleteNoteBookEvent event) {
        try {
            String clientId = event.getClientId();
            if(StringUtil.isEmpty(clientId)){
                onRouterFail(event.getCallBack(),-1,"删除失败");
                return;
            }
            JDNoteBooksData jdNoteBooksData = new JDNoteBooksData(app);
            // If no note matches, noteBook is null and the next line throws NullPointerException,
            // which the catch reports as a failure.
            NoteBook noteBook = jdNoteBooksData.queryNoteBookByClientId(clientId);
            //云端已有的，更新本地状态是需要同步服务器，更改状态
            if (noteBook.getServerId() != null && noteBook.getServerId() > 0L) {
                noteBook.setAction(NoteBookActionEnum.ACTION_DELETE.getStatus());
                noteBook.setUpdateTime(System.currentTimeMillis());
                jdNoteBooksData.updateNoteBookForEdit(noteBook);
            } else { //只存在本地的，直接做删除
                jdNoteBooksData.deleteNoteBook(noteBook);
            }
            onRouterSuccess(event.getCallBack(), null);
        } catch (Exception e) {
            e.printStackTrace();
            onRouterFail(event.getCallBack(),-1,"删除失败");
        }
    }
}
