/*
 * Counts the reading notes stored locally for the current pin and team id taken from UserManager.
 * It reports true to the callback when the count is 0 and false for any other count. Any exception
 * is printed and reported as failure code -1 with an empty message.
 */
package com.jd.app.reader.jdreadernotebook.action;

import com.weltetia.app.reader.data.account.UserManager;
import com.weltetia.app.reader.data.database.manager.JDNoteBooksData;
import com.weltetia.app.reader.router.data.BaseDataAction;
import com.weltetia.app.reader.router.notebook.CheckNoteBooksCountEvent;

public class CheckNoteBooksCountAction extends BaseDataAction<CheckNoteBooksCountEvent>{

    @Override
    public void doAction(CheckNoteBooksCountEvent event) {
        try {
            JDNoteBooksData jdNoteBooksData = new JDNoteBooksData(app);
            long queryCount = jdNoteBooksData.queryNoteBooksCount(UserManager.getInstance().getPin(),UserManager.getInstance().getTeamId());
            if(queryCount == 0){
                onRouterSuccess(event.getCallBack(), true);
            }else{
                onRouterSuccess(event.getCallBack(), false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            onRouterFail(event.getCallBack(), -1, "");
        }
    }
}
