/*
 * Counts local book rows that match a user id and the current team id, and sends the count as a
 * long to the event callback.
 */
package com.weltetia.app.reader.main.action;

import android.text.TextUtils;

import com.weltetia.app.reader.data.account.UserManager;
import com.weltetia.app.reader.data.database.dao.book.JDBook;
import com.weltetia.app.reader.data.database.dao.book.JDBookDao;
import com.weltetia.app.reader.data.database.manager.JdBaseData;
import com.weltetia.app.reader.data.database.manager.JdBookData;
import com.weltetia.app.reader.router.data.BaseDataAction;
import com.weltetia.app.reader.router.book.GetBookshelfCountEvent;

public class GetBookshelfCountDataAction extends BaseDataAction<GetBookshelfCountEvent> {
    @Override
    public void doAction(GetBookshelfCountEvent event) {
        JdBaseData<JDBook> base = new JdBookData(app);
        String s = event.getShelfId();
        // An empty shelf id falls back to the logged-in pin, and a null pin becomes "", so the
        // query always compares against a non-null value.
        if (TextUtils.isEmpty(s)) {
            s = UserManager.getInstance().getPin();
        }
        if (s == null) {
            s = "";
        }
        long count = base.queryDataCountByWhere(JDBookDao.Properties.UserId.eq(s), JDBookDao.Properties.TeamId.eq(UserManager.getInstance().getTeamId()));
        onRouterSuccess(event.getCallBack(), count);
    }
}
