package com.jd.app.reader.jdreadernotebook.action;

import com.weltetia.app.reader.data.database.dao.notebooks.NoteBook;
import com.weltetia.app.reader.data.database.dao.notebooks.NoteBookDao;
import com.weltetia.app.reader.data.database.manager.JDNoteBooksData;
import com.weltetia.app.reader.data.entity.notebook.NoteBookStatusEnum;
import com.weltetia.app.reader.router.data.BaseDataAction;
import com.weltetia.app.reader.router.notebook.ResetNoteBookStatusEvent;

import java.util.List;

/**
 * 启动时调用：上次同步中断（进程被杀）而停在“同步中”的阅读笔记改回“未同步”，否则同步中的判断会挡住以后所有同步
 */
public class ResetNoteBookStatusAction extends BaseDataAction<ResetNoteBookStatusEvent> {

    @Override
    public void doAction(ResetNoteBookStatusEvent event) {
        JDNoteBooksData noteBooksData = new JDNoteBooksData(app);
        List<NoteBook> list = noteBooksData.queryDataByWhere(NoteBookDao.Properties.Status.eq(NoteBookStatusEnum.STATUS_SYNCHRONIZING.getStatus()));
        if (list == null || list.isEmpty()) {
            return;
        }
        for (NoteBook noteBook : list) {
            noteBook.setStatus(NoteBookStatusEnum.STATUS_NO_SYNCHRONIZE.getStatus());
        }
        noteBooksData.updateNoteBookForStatus(list);
    }
}
