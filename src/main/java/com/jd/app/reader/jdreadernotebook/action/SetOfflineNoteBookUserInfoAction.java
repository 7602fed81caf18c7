/*
 * Does nothing unless an app context exists and UserManager holds a valid token. Otherwise it
 * writes the current pin and team id into locally stored notes through the database layer and
 * dispatches SyncNoteBooksLocalToServerEvent. No callback is invoked on either path, so a
 * requester gets neither a success nor a failure signal.
 */
package com.jd.app.reader.jdreadernotebook.action;

import com.weltetia.app.reader.data.account.UserManager;
import com.weltetia.app.reader.data.database.manager.JDNoteBooksData;
import com.weltetia.app.reader.router.data.BaseDataAction;
import com.weltetia.app.reader.router.data.RequestDispatcher;
import com.weltetia.app.reader.router.notebook.SetOfflineNoteBookUserInfoEvent;
import com.weltetia.app.reader.router.notebook.SyncNoteBooksLocalToServerEvent;

/**
 * 登录后调用，给没有用户信息的阅读笔记数据更新pin和teamId，然后同步到服务器
 */
public class SetOfflineNoteBookUserInfoAction extends BaseDataAction<SetOfflineNoteBookUserInfoEvent> {

    @Override
    public void doAction(SetOfflineNoteBookUserInfoEvent event) {
        if (app != null && UserManager.getInstance().hasValidToken()) {
            JDNoteBooksData jdNoteBooksData = new JDNoteBooksData(app);
            jdNoteBooksData.udpateNoteBookForNoUserId(UserManager.getInstance().getPin(),UserManager.getInstance().getTeamId());
            RequestDispatcher.dispatch(new SyncNoteBooksLocalToServerEvent());
        }
    }
}
