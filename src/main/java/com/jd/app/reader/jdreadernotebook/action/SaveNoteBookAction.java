/*
 * Saves an edited note to the local database, then posts NoteBookChangedEvent on the default
 * EventBus on every path except a null note. A null note returns silently, and no path calls the
 * request's callback. A note with both title and content empty is discarded: removed by client id
 * if it has no positive server id, otherwise marked for deletion with a new update time. A
 * non-empty note is inserted with the add action or updated with the update action, depending on
 * its timestamps.
 */
package com.jd.app.reader.jdreadernotebook.action;

import com.jd.app.reader.jdreadernotebook.event.SaveNoteBookEvent;
import com.weltetia.app.reader.data.database.dao.notebooks.NoteBook;
import com.weltetia.app.reader.data.database.manager.JDNoteBooksData;
import com.weltetia.app.reader.data.entity.notebook.NoteBookActionEnum;
import com.weltetia.app.reader.router.data.BaseDataAction;
import com.weltetia.app.reader.tools.event.notebook.NoteBookChangedEvent;
import com.weltetia.app.reader.tools.util.StringUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 新增或者修改笔记
 */
public class SaveNoteBookAction extends BaseDataAction<SaveNoteBookEvent> {

    @Override
    public void doAction(SaveNoteBookEvent event) {
        NoteBook noteBook = event.getNoteBook();
        if(noteBook == null){
            return;
        }
        JDNoteBooksData jdNoteBooksData = new JDNoteBooksData(app);
        if(StringUtil.isEmpty(noteBook.getTitle()) && StringUtil.isEmpty(noteBook.getContent())){
            //如果新增加的是空内容的或者空描述的直接不保存
            if (noteBook.getServerId() == null || noteBook.getServerId() <= 0L) {
                jdNoteBooksData.deleteNoteBookByClientId(noteBook.getClientId());
                EventBus.getDefault().post(new NoteBookChangedEvent());
                return;
            }
            //标题和内容都没有，一旦保存标示为删除
            noteBook.setAction(NoteBookActionEnum.ACTION_DELETE.getStatus());
            noteBook.setUpdateTime(System.currentTimeMillis());
            jdNoteBooksData.updateNoteBookForEdit(noteBook);
        }else{
            // Both timestamps must be non-null. Equal values, such as 5000 and 5000, select the
            // insert path; any difference selects the update path.
            if (noteBook.getCreateTime().longValue() != noteBook.getUpdateTime().longValue()) {
                noteBook.setAction(NoteBookActionEnum.ACTION_UPDATE.getStatus());
                jdNoteBooksData.updateNoteBookForEdit(noteBook);
            } else {
                noteBook.setAction(NoteBookActionEnum.ACTION_ADD.getStatus());
                jdNoteBooksData.addNoteBook(noteBook);
            }
        }
        EventBus.getDefault().post(new NoteBookChangedEvent());
    }
}
