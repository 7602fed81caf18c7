/*
 * Builds the bookshelf list for one user and team from the database. It loads books ordered
 * descending by ModTime, plus folders, bookmarks and whole-book download records, and indexes each
 * of these into a map so per-book lookups are direct. Each book goes either straight into the
 * result or into its folder's entry, and a folder entry is added to the list when its first book
 * is met, so a folder takes the position of its first book in that order. buildBookItem may
 * reconcile a completed download record before the item is made.
 */
package com.weltetia.app.reader.bookshelf.action;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.collection.LongSparseArray;

import com.jd.app.reader.downloader.core.DownloadConstants;
import com.jd.app.reader.downloader.core.data.database.dao.thewholebook.JDTheWholeBookStoreModel;
import com.jd.app.reader.downloader.core.data.database.manage.JDTheWholeBookStoreData;
import com.weltetia.app.reader.bookshelf.entity.ShelfItem;
import com.weltetia.app.reader.bookshelf.event.ShelfDataEvent;
import com.weltetia.app.reader.data.account.UserManager;
import com.weltetia.app.reader.data.database.dao.book.JDBook;
import com.weltetia.app.reader.data.database.dao.book.JDBookDao;
import com.weltetia.app.reader.data.database.dao.book.JDBookMark;
import com.weltetia.app.reader.data.database.dao.book.JDBookMarkDao;
import com.weltetia.app.reader.data.database.dao.book.JDFolder;
import com.weltetia.app.reader.data.database.dao.book.JDFolderDao;
import com.weltetia.app.reader.data.database.manager.JdBaseData;
import com.weltetia.app.reader.data.database.manager.JdBookData;
import com.weltetia.app.reader.data.database.manager.JdBookMarkData;
import com.weltetia.app.reader.data.database.manager.JdFolderData;
import com.weltetia.app.reader.router.request.bookshelf.UpdateDownloadStateEvent;
import com.weltetia.app.reader.router.data.BaseDataAction;
import com.weltetia.app.reader.router.data.DataRequest;
import com.weltetia.app.reader.router.data.RequestDispatcher;
import com.weltetia.app.reader.tools.base.BaseApplication;
import com.liulishuo.filedownloader.util.FileDownloadLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//获取书架数据
public class GetBookShelfDataAction extends BaseDataAction<ShelfDataEvent> {

    @Override
    public void doAction(ShelfDataEvent shelfDataEvent) {
        String userId = shelfDataEvent.getUserId();
        String teamId = UserManager.getInstance().getTeamId();
        List<ShelfItem> list = new ArrayList<>();
        JdBaseData<JDBook> bookData = new JdBookData(app);
        JdBaseData<JDFolder> folderData = new JdFolderData(app);
        JdBaseData<JDBookMark> markData = new JdBookMarkData(app);
        // The user id comes from the event and the team id from UserManager; the download records
        // below are fetched by pin instead.
        List<JDBook> books = bookData.queryDataByWhereOrderDesc(JDBookDao.Properties.ModTime, JDBookDao.Properties.UserId.eq(userId), JDBookDao.Properties.TeamId.eq(teamId));
        List<JDFolder> folders = folderData.queryDataByWhere(JDFolderDao.Properties.UserId.eq(userId),
                JDFolderDao.Properties.TeamId.eq(teamId));
        List<JDTheWholeBookStoreModel> storeModels = JDTheWholeBookStoreData.getImpl(app).getAllJDTheWholeBookStoreModel(UserManager.getInstance().getPin());
        Map<Long, JDFolder> folderMap = new HashMap<>();
        Map<Long, ShelfItem.ShelfItemFolder> shelfFolderMap = new HashMap<>();
        if (folders != null) {
            for (JDFolder f : folders) {
                folderMap.put(f.getId(), f);
            }
        }
        Map<Long, JDTheWholeBookStoreModel> storeMap = new HashMap<>();
        if (storeModels != null) {
            for (JDTheWholeBookStoreModel m : storeModels) {
                // Records with the same ebook id overwrite each other, so the last one loaded
                // wins.
                storeMap.put(m.getEbookId(), m);
            }
        }
        // Only bookmarks of type 0 for this user are loaded. They are keyed by book row id, so a
        // later mark for the same book replaces an earlier one.
        List<JDBookMark> marks = markData.queryDataByWhere(JDBookMarkDao.Properties.UserId.eq(userId),
                JDBookMarkDao.Properties.Type.eq(0));
        LongSparseArray<JDBookMark> markMap = new LongSparseArray<>();
        for (JDBookMark mark : marks) {
            markMap.put(mark.getBookRowId(), mark);
        }
        // Counts books whose progress is looked up. The check runs before the increment, so
        // lookups happen while count is 0 through 300, at most 301 books in ModTime order.
        int count = 0;
        for (JDBook book : books) {
            long columnId = book.getFolderRowId();
            // A negative folder row id means no folder. A non-negative id with no loaded folder
            // also leaves the book at top level.
            JDFolder folder = columnId < 0 ? null : folderMap.get(columnId);
            float progress = 0;
            if (count <= 300 && book.getFileState() == 2 && !TextUtils.isEmpty(book.getBookPath())) {
                ++count;
                JDBookMark mark = markMap.get(book.getId());
                if (mark != null) {
                    // A mark with a null percent gives progress 0.
                    progress = mark.getPercent() != null ? mark.getPercent() : 0;
                }
            }
            if (folder == null) {
                ShelfItem.ShelfItemBook item = buildBookItem(storeMap, book, progress);
                list.add(new ShelfItem(item));
            } else {
                // Example: books A (folder 7), B (no folder) and C (folder 7) in that order
                // produce [folder 7 with A and C, B].
                ShelfItem.ShelfItemFolder folderItem = shelfFolderMap.get(folder.getId());
                if (folderItem == null) {
                    folderItem = new ShelfItem.ShelfItemFolder(folder);
                    shelfFolderMap.put(folder.getId(), folderItem);
                    list.add(new ShelfItem(folderItem));
                }
                ShelfItem.ShelfItemBook item = buildBookItem(storeMap, book, progress);
                folderItem.addBook(item);
            }
        }
        onRouterSuccess(shelfDataEvent.getCallBack(), list);
    }

    @NonNull
    private ShelfItem.ShelfItemBook buildBookItem(Map<Long, JDTheWholeBookStoreModel> storeMap, JDBook book, float progress) {
        JDTheWholeBookStoreModel storeModel = null;
        // Reconciliation applies only to books whose from value is 0 or 2, whose download mode is
        // 830 or 0, and whose file state is not 2.
        if (book.getFrom() == 0 || book.getFrom() == 2) {
            if (book.getDownloadMode() == 830 || book.getDownloadMode() == 0) {
                if (book.getFileState() != 2) {
                    storeModel = storeMap.get(book.getBookId());
                    if (storeModel != null && storeModel.getFileDownloadState() == DownloadConstants.STATE_COMPLETED) {
                        if (book.getFileState() != 2) {
                            // The book's state is changed only in memory here. The download record
                            // is deleted and storeModel is cleared so the item carries no record,
                            // and the stored state is updated through the dispatched event.
                            book.setFileState(2);
                            JDTheWholeBookStoreData.getImpl(BaseApplication.getJDApplication()).deleteJDTheWholeBookStoreModel(storeModel);
                            storeModel = null;
                            updateDownloadState(book.getBookId());
                        }
                    }
                }
            }
        }
        return new ShelfItem.ShelfItemBook(book, progress, storeModel);
    }

    /**
     * 处理错误数据
     */
    private void updateDownloadState(long bookIds) {
        // Sends the book id with state 2; both callbacks only log, so a failed update is not
        // retried here.
        DataRequest mRequest = new UpdateDownloadStateEvent(bookIds, 2);
        mRequest.setCallBack(new UpdateDownloadStateEvent.UpdateDownloadStateObserver(app) {
            @Override
            public void onSuccess(Boolean success) {
                FileDownloadLog.e(this, "UpdateDownloadStateEvent ---------------------------------------->onSuccess");
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                FileDownloadLog.e(this, "UpdateDownloadStateEvent ---------------------------------------->onFail");
            }
        });
        RequestDispatcher.dispatch(mRequest);
    }

}
