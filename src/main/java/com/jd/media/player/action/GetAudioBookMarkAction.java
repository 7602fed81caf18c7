/*
 * Answers a bookmark query from the local database. Mode 0 looks for the user's type-0 mark for
 * the book. When none exists and the user has a valid token, it asks the sync service and answers
 * with the first of sync success, sync failure or an 800 ms timeout, the last two as null. Other
 * modes match type, book and chapter and answer at once.
 */
package com.jd.media.player.action;

import android.os.Handler;
import android.os.Looper;

import com.jd.media.player.event.BookMarkQuery;
import com.weltetia.app.reader.data.account.UserManager;
import com.weltetia.app.reader.data.database.dao.book.JDBookMark;
import com.weltetia.app.reader.data.database.dao.book.JDBookMarkDao;
import com.weltetia.app.reader.data.database.manager.JdBaseData;
import com.weltetia.app.reader.data.database.manager.JdBookMarkData;
import com.weltetia.app.reader.router.sync.SyncBookMarkEvent;
import com.weltetia.app.reader.router.data.BaseDataAction;
import com.weltetia.app.reader.router.data.RequestDispatcher;

import java.util.List;
import java.util.Vector;

public class GetAudioBookMarkAction extends BaseDataAction<BookMarkQuery> {
    @Override
    public void doAction(final BookMarkQuery query) {
        JDBookMark mark;
        JdBaseData<JDBookMark> bookMarkData = new JdBookMarkData(app);
        if(query.getMode() == 0) {
            mark = bookMarkData.querySingleData(
                    JDBookMarkDao.Properties.UserId.eq(UserManager.getInstance().getPin()),
                    JDBookMarkDao.Properties.Type.eq(0),
                    JDBookMarkDao.Properties.BookRowId.eq(query.getBookId()));

            // 如果没有找到匹配的书签，重新从后台拉取一遍，本地没有就返回 null
            if(mark == null && UserManager.getInstance().hasValidToken()) {

                /** 处理了在一秒内重复回调 */
                final List<Integer> completed = new Vector<>();

                // completed is a once-only gate shared by the two sync callbacks and the timeout.
                // Whichever finds it empty adds an entry and answers; the others see it filled and
                // do nothing.
                SyncBookMarkEvent syncBookMarkEvent = new SyncBookMarkEvent(query.getBookId());
                syncBookMarkEvent.setCallBack(new SyncBookMarkEvent.SyncBookMarkCallback(null) {
                    @Override
                    public void onSuccess(JDBookMark bookMark) {
                        if(completed.size() == 0) {
                            completed.add(1);
                            onRouterSuccess(query.getCallBack(), bookMark);
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String errorMessage) {
                        if(completed.size() == 0) {
                            completed.add(1);
                            // 只反馈没有结果
                            onRouterSuccess(query.getCallBack(), null);
                        }
                    }
                });
                RequestDispatcher.dispatch(syncBookMarkEvent);

                // 单独处理0.8s超时
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the main thread 800 ms after dispatch; once it has answered, a
                        // later sync result is ignored.
                        if(completed.size() == 0) {
                            completed.add(1);
                            onRouterSuccess(query.getCallBack(), null);
                        }
                    }
                }, 800);

                // Returns here because the answer comes from one of the three paths above; the
                // null local result is not sent.
                return;
            }
        }
        else {
            mark = bookMarkData.querySingleData(
                    JDBookMarkDao.Properties.UserId.eq(UserManager.getInstance().getPin()),
                    JDBookMarkDao.Properties.Type.eq(query.getMode()),
                    JDBookMarkDao.Properties.BookRowId.eq(query.getBookId()),
                    JDBookMarkDao.Properties.ChapterId.eq(query.getChapterId()));
        }

        // mark is null when nothing matches, including mode 0 without a valid token.
        onRouterSuccess(query.getCallBack(), mark);
    }
}
