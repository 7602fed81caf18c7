/*
 * Reacts to a change in login state. Every status notifies the push manager. The three login
 * statuses also trigger a server data sync, a re-import of files cached for the user and an
 * auto-buy data request. On a first login, updateUserId first moves data held under the default
 * pin onto the real pin: books, bookmarks, notes, folders, their sync rows, rewards, reading time
 * and chapter-division data. uploadCachedFiles reads a per-user JSON list of file paths from
 * external storage, deletes that list, and dispatches the listed files that exist as a local
 * add-book request.
 */
package com.weltetia.app.reader.main.action;

import android.os.Environment;
import android.text.TextUtils;

import com.jd.app.reader.downloader.core.data.database.manage.JDChapterDivisionsBookStoreData;
import com.jd.app.reader.push.PushManager;
import com.weltetia.app.reader.data.account.UserManager;
import com.weltetia.app.reader.data.database.dao.book.JDBook;
import com.weltetia.app.reader.data.database.dao.book.JDBookDao;
import com.weltetia.app.reader.data.database.dao.book.JDBookMark;
import com.weltetia.app.reader.data.database.dao.book.JDBookMarkDao;
import com.weltetia.app.reader.data.database.dao.book.JDBookNote;
import com.weltetia.app.reader.data.database.dao.book.JDBookNoteDao;
import com.weltetia.app.reader.data.database.dao.book.JDFolder;
import com.weltetia.app.reader.data.database.dao.book.JDFolderDao;
import com.weltetia.app.reader.data.database.dao.sync.SyncBookReward;
import com.weltetia.app.reader.data.database.dao.sync.SyncBookRewardDao;
import com.weltetia.app.reader.data.database.dao.sync.SyncFolder;
import com.weltetia.app.reader.data.database.dao.sync.SyncFolderDao;
import com.weltetia.app.reader.data.database.dao.sync.SyncJDBook;
import com.weltetia.app.reader.data.database.dao.sync.SyncJDBookDao;
import com.weltetia.app.reader.data.database.dao.sync.SyncJDBookMark;
import com.weltetia.app.reader.data.database.dao.sync.SyncJDBookMarkDao;
import com.weltetia.app.reader.data.database.dao.sync.SyncJDBookNote;
import com.weltetia.app.reader.data.database.dao.sync.SyncJDBookNoteDao;
import com.weltetia.app.reader.data.database.dao.sync.SyncJDReadingTime;
import com.weltetia.app.reader.data.database.dao.sync.SyncJDReadingTimeDao;
import com.weltetia.app.reader.data.database.manager.JdBaseData;
import com.weltetia.app.reader.data.database.manager.JdBookData;
import com.weltetia.app.reader.data.database.manager.JdBookMarkData;
import com.weltetia.app.reader.data.database.manager.JdBookNoteData;
import com.weltetia.app.reader.data.database.manager.JdFolderData;
import com.weltetia.app.reader.data.database.manager.JdSyncBookData;
import com.weltetia.app.reader.data.database.manager.JdSyncBookMarkData;
import com.weltetia.app.reader.data.database.manager.JdSyncBookNoteData;
import com.weltetia.app.reader.data.database.manager.JdSyncBookRewardData;
import com.weltetia.app.reader.data.database.manager.JdSyncFolderData;
import com.weltetia.app.reader.data.database.manager.JdSyncReadingTimeData;
import com.weltetia.app.reader.router.request.bookshelf.SyncDataEvent;
import com.weltetia.app.reader.router.book.LocalFileAddBookEvent;
import com.weltetia.app.reader.router.data.BaseDataAction;
import com.weltetia.app.reader.router.data.RequestDispatcher;
import com.weltetia.app.reader.router.event.login.UserStatusChangeEvent;
import com.weltetia.app.reader.router.pay.GetAutoBuyBookDataEvent;
import com.weltetia.app.reader.tools.digest.Md5Util;
import com.weltetia.app.reader.tools.event.BookFileDeletedEvent;
import com.weltetia.app.reader.tools.io.FileUtils;
import com.weltetia.app.reader.tools.util.CollectionUtil;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;

public class UserStatusChangeAction extends BaseDataAction<UserStatusChangeEvent> {
    /**
     * Reassigns rows stored under UserManager.getDefaultPin() to the given pin across ten tables.
     * Each table is read with one query and written back with one updateDataInTx call, then
     * chapter-division data is moved the same way. An empty or null pin returns before anything is
     * read.
     */
    private void updateUserId(String pin) {
        if (TextUtils.isEmpty(pin)) {
            return;
        }

        JdBaseData<JDBook> manager = new JdBookData(app);
        List<JDBook> list = manager.queryDataByWhere(JDBookDao.Properties.UserId.eq(UserManager.getDefaultPin()));
        if (!CollectionUtil.isCollectionEmpty(list)) {
            for (JDBook item : list) {
                // A book with a positive id moves only if the new pin has no row for the same book
                // id; otherwise it stays under the default pin. This keeps one row per book and
                // user. For example, default-pin book 12 is left alone when the pin already owns
                // book 12. Books with id 0 or below always move.
                if (item.getBookId() > 0) {
                    JDBook existItem = manager.querySingleData(JDBookDao.Properties.BookId.eq(item.getBookId()), JDBookDao.Properties.UserId.eq(pin));
                    if (existItem == null) {
                        item.setUserId(pin);
                    }
                } else {
                    item.setUserId(pin);
                }
            }
        }
        // The whole list is written in one call, including books that were not reassigned and so
        // still carry the default pin.
        manager.updateDataInTx(list);

        // The remaining tables have no duplicate check: every default-pin bookmark, note, folder,
        // sync, reward and reading-time row takes the new pin.
        JdBaseData<JDBookMark> manager1 = new JdBookMarkData(app);
        List<JDBookMark> list1 = manager1.queryDataByWhere(JDBookMarkDao.Properties.UserId.eq(UserManager.getDefaultPin()));
        if (!CollectionUtil.isCollectionEmpty(list1)) {
            for (JDBookMark item : list1) {
                item.setUserId(pin);
            }
        }
        manager1.updateDataInTx(list1);

        JdBaseData<JDBookNote> manager2 = new JdBookNoteData(app);
        List<JDBookNote> list2 = manager2.queryDataByWhere(JDBookNoteDao.Properties.UserId.eq(UserManager.getDefaultPin()));
        if (!CollectionUtil.isCollectionEmpty(list2)) {
            for (JDBookNote item : list2) {
                item.setUserId(pin);
            }
        }
        manager2.updateDataInTx(list2);

        JdBaseData<JDFolder> manager3 = new JdFolderData(app);
        List<JDFolder> list3 = manager3.queryDataByWhere(JDFolderDao.Properties.UserId.eq(UserManager.getDefaultPin()));
        if (!CollectionUtil.isCollectionEmpty(list3)) {
            for (JDFolder item : list3) {
                item.setUserId(pin);
            }
        }
        manager3.updateDataInTx(list3);

        JdBaseData<SyncJDBook> manager4 = new JdSyncBookData(app);
        List<SyncJDBook> list4 = manager4.queryDataByWhere(SyncJDBookDao.Properties.UserId.eq(UserManager.getDefaultPin()));
        if (!CollectionUtil.isCollectionEmpty(list4)) {
            for (SyncJDBook item : list4) {
                item.setUserId(pin);
            }
        }
        manager4.updateDataInTx(list4);

        JdBaseData<SyncJDBookMark> manager5 = new JdSyncBookMarkData(app);
        List<SyncJDBookMark> list5 = manager5.queryDataByWhere(SyncJDBookMarkDao.Properties.UserId.eq(UserManager.getDefaultPin()));
        if (!CollectionUtil.isCollectionEmpty(list5)) {
            for (SyncJDBookMark item : list5) {
                item.setUserId(pin);
            }
        }
        manager5.updateDataInTx(list5);

        JdBaseData<SyncJDBookNote> manager6 = new JdSyncBookNoteData(app);
        List<SyncJDBookNote> list6 = manager6.queryDataByWhere(SyncJDBookNoteDao.Properties.UserId.eq(UserManager.getDefaultPin()));
        if (!CollectionUtil.isCollectionEmpty(list6)) {
            for (SyncJDBookNote item : list6) {
                item.setUserId(pin);
            }
        }
        manager6.updateDataInTx(list6);

        JdBaseData<SyncFolder> manager7 = new JdSyncFolderData(app);
        List<SyncFolder> list7 = manager7.queryDataByWhere(SyncFolderDao.Properties.UserId.eq(UserManager.getDefaultPin()));
        if (!CollectionUtil.isCollectionEmpty(list7)) {
            for (SyncFolder item : list7) {
                item.setUserId(pin);
            }
        }
        manager7.updateDataInTx(list7);

        JdBaseData<SyncBookReward> manager8 = new JdSyncBookRewardData(app);
        List<SyncBookReward> list8 = manager8.queryDataByWhere(SyncBookRewardDao.Properties.UserId.eq(UserManager.getDefaultPin()));
        if (!CollectionUtil.isCollectionEmpty(list8)) {
            for (SyncBookReward item : list8) {
                item.setUserId(pin);
            }
        }
        manager8.updateDataInTx(list8);

        JdBaseData<SyncJDReadingTime> manager9 = new JdSyncReadingTimeData(app);
        List<SyncJDReadingTime> list9 = manager9.queryDataByWhere(SyncJDReadingTimeDao.Properties.UserId.eq(UserManager.getDefaultPin()));
        if (!CollectionUtil.isCollectionEmpty(list9)) {
            for (SyncJDReadingTime item : list9) {
                item.setUserId(pin);
            }
        }
        manager9.updateDataInTx(list9);

        // Chapter-division data kept by the downloader store is moved to the new user id as well.
        JDChapterDivisionsBookStoreData.getImpl(app).updateDefaultToNewUserId(pin);
    }

    /**
     * Reads a cache list stored at the external storage root, under JDReader, named by the
     * uppercased MD5 hex of the pin. The list is a JSON array of path strings, and the listed
     * files are re-added as local books. A missing pin, an empty hash or a missing list file means
     * nothing is dispatched.
     */
    private void uploadCachedFiles(String pin) {
        if (TextUtils.isEmpty(pin))
            return;

        String key = Md5Util.md5HexString(pin);
        if (TextUtils.isEmpty(key))
            return;

        StringBuilder builder = new StringBuilder();
        builder.append(Environment.getExternalStorageDirectory().getAbsolutePath());
        builder.append(File.separator);
        builder.append("JDReader");
        builder.append(File.separator);
        // A fixed locale keeps the uppercased file name independent of the device's locale
        // settings.
        builder.append(key.toUpperCase(Locale.ENGLISH));

        String filePath = builder.toString();
        File file = new File(filePath);
        List<File> fileList = new ArrayList<File>();
        if (file.exists()) {
            try {
                // Any read or JSON error is printed and ends the loop. Paths collected before the
                // error are kept.
                String value = FileUtils.readString(file);
                JSONArray jsonArray = new JSONArray(value);
                int length = jsonArray.length();
                for (int i = 0; i < length; i ++) {
                    String text = jsonArray.getString(i);
                    if (!TextUtils.isEmpty(text)) {
                        File file1 = new File(text);
                        // Only paths naming an existing regular file are kept. Empty strings,
                        // directories and missing paths are dropped.
                        if (file1.isFile())
                            fileList.add(file1);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The list file is deleted after reading whether or not parsing succeeded, so each
            // cached list is processed at most once.
            FileUtils.deleteFile(file);
        }
        if (fileList.size() > 0) {
            // toArray fills this exactly sized array, which becomes the request's file list.
            File[] files = new File[fileList.size()];
            LocalFileAddBookEvent request = new LocalFileAddBookEvent(fileList.toArray(files));
            request.setCallBack(new LocalFileAddBookEvent.LocalFileAddBookCallback(app) {
                @Override
                public void onSuccess(List<Long> list) {
                    // A BookFileDeletedEvent is posted only when the add returned at least one id.
                    // A null or empty result posts nothing.
                    if (list != null && list.size() > 0) {
                        EventBus.getDefault().post(new BookFileDeletedEvent());
                    }
                }

                @Override
                public void onFail(int errorCode, String errorMsg) {

                }
            });
            RequestDispatcher.dispatch(request);
        }
    }

    /**
     * The pin is read from UserManager once, before the switch. The push manager is notified for
     * every status, including any status that reaches the default branch and otherwise does
     * nothing.
     */
    @Override
    public void doAction(final UserStatusChangeEvent event) {
        PushManager.onUserChanged(app);

        String userId = UserManager.getInstance().getPin();
        switch (event.getStatus()) {
            case USER_FIRST_LOGIN: //首次登录，更新拥有者信息、同步服务器的数据
                // The migration runs before the sync is dispatched, so the sync sees the local
                // rows already under the logged-in pin.
                updateUserId(userId);
                CrashReport.setUserId(userId);

                // Posted before the sync and the cached-file import. An account switch posts it
                // too; auto login does not.
                EventBus.getDefault().post(new BookFileDeletedEvent());

                // Only the first login passes the second true flag to SyncDataEvent. The other
                // login paths use the one-argument form.
                SyncDataEvent syncDataEvent = new SyncDataEvent(true, true);
                RequestDispatcher.dispatch(syncDataEvent);

                uploadCachedFiles(userId);

                //自动购买信息
                GetAutoBuyBookDataEvent getAutoBuyBookDataEvent = new GetAutoBuyBookDataEvent(true);
                RequestDispatcher.dispatch(getAutoBuyBookDataEvent);

                break;
            case USER_LOGIN_CHANGE: //切换账号登录，同步服务器的数据
                // An account switch does not call updateUserId, so rows still under the default
                // pin are not moved to the new account.
                CrashReport.setUserId(userId);

                EventBus.getDefault().post(new BookFileDeletedEvent());

                SyncDataEvent syncDataEvent1 = new SyncDataEvent(true);
                RequestDispatcher.dispatch(syncDataEvent1);

                uploadCachedFiles(userId);

                //自动购买信息
                GetAutoBuyBookDataEvent getAutoBuyBookDataEvent1 = new GetAutoBuyBookDataEvent(true);
                RequestDispatcher.dispatch(getAutoBuyBookDataEvent1);

                break;
            // Auto login leaves the crash-report user id unchanged and posts no
            // BookFileDeletedEvent. It only syncs, imports cached files and requests auto-buy
            // data.
            case USER_AUTO_LOGIN: //自动登录，同步服务器的数据
                SyncDataEvent syncDataEvent2 = new SyncDataEvent(true);
                RequestDispatcher.dispatch(syncDataEvent2);

                uploadCachedFiles(userId);

                //自动购买信息
                GetAutoBuyBookDataEvent getAutoBuyBookDataEvent2 = new GetAutoBuyBookDataEvent(true);
                RequestDispatcher.dispatch(getAutoBuyBookDataEvent2);

                break;
            default:
                break;
        }
    }
}
