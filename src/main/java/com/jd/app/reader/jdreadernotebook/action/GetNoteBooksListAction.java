/*
 * Reads the notes to show for the current pin and team id from the local database and hands them
 * to the callback. A null or empty result is reported as success with null rather than an empty
 * list, so callers must handle null. An exception is printed and reported as failure -1.
 */
package com.jd.app.reader.jdreadernotebook.action;

import com.jd.app.reader.jdreadernotebook.event.GetNoteBooksListEvent;
import com.weltetia.app.reader.data.account.UserManager;
import com.weltetia.app.reader.data.database.dao.notebooks.NoteBook;
import com.weltetia.app.reader.data.database.manager.JDNoteBooksData;
import com.weltetia.app.reader.router.data.BaseDataAction;

import java.util.List;

/**
 * 获取阅读笔记列表
 */
public class GetNoteBooksListAction extends BaseDataAction<GetNoteBooksListEvent> {

    @Override
    public void doAction(GetNoteBooksListEvent event) {
        try {
            JDNoteBooksData jdNoteBooksData = new JDNoteBooksData(app);
            List<NoteBook> list = jdNoteBooksData.queryNoteBooksForShowList(UserManager.getInstance().getPin(),UserManager.getInstance().getTeamId());
            if (list != null && list.size() > 0) {
                onRouterSuccess(event.getCallBack(),list);
            } else {
                onRouterSuccess(event.getCallBack(),null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            onRouterFail(event.getCallBack(), -1, "获取失败");
        }
    }
}
