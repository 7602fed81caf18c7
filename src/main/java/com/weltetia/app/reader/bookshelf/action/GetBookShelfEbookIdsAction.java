/*
 * Builds a list of the signed-in user's books for the current team from the local book database
 * and returns it through the router callback. The books are found either by a name keyword or by a
 * list of ids, and each one gets a download mode based on whether its file or audio cache is
 * present. doAction chooses the query, sets the modes, filters and sorts the books, and reports
 * them. isBookFileAvailable is the file check shared by three of the source branches. A keyword
 * wins over ids, and when both are empty the result is an empty list, not null.
 */
package com.weltetia.app.reader.bookshelf.action;

import android.text.TextUtils;

import com.weltetia.app.reader.data.account.UserManager;
import com.weltetia.app.reader.data.database.dao.book.JDBook;
import com.weltetia.app.reader.data.database.dao.book.JDBookDao;
import com.weltetia.app.reader.data.database.manager.JdBookData;
import com.weltetia.app.reader.router.request.bookshelf.GetBookshelfEbookIdsEvent;
import com.weltetia.app.reader.router.data.BaseDataAction;
import com.weltetia.app.reader.tools.cache.CacheUtils;
import com.weltetia.app.reader.tools.util.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GetBookShelfEbookIdsAction extends BaseDataAction<GetBookshelfEbookIdsEvent> {
    @Override
    public void doAction(GetBookshelfEbookIdsEvent event) {
        String userId = UserManager.getInstance().getPin();
        String teamId = UserManager.getInstance().getTeamId();
        boolean isIncludeDelete = event.isIncludeDeleted();
        JdBookData jdBookData = new JdBookData(app);

        // books stays null when neither a keyword nor ids are given, so the marking loop is
        // skipped and an empty list is reported.
        List<JDBook> books = null;
        String searchContent = event.getKeyword();
        List<Long> bookIds = event.getEbookIds();
        if (!StringUtil.isEmpty(searchContent)) {
            books = jdBookData.queryDataByWhere(JDBookDao.Properties.UserId.eq(userId),
                    JDBookDao.Properties.BookName.like("%" + searchContent + "%"),
                    JDBookDao.Properties.TeamId.eq(teamId));
        } else if (bookIds != null && bookIds.size() > 0) {
            books = new ArrayList<>();
            // One query runs per id, and each query may match several rows, so a repeated id in
            // the event yields the same books twice.
            for (Long id : bookIds) {
                List<JDBook> temp = jdBookData.queryDataByWhere(JDBookDao.Properties.UserId.eq(userId),
                        JDBookDao.Properties.BookId.eq(id),
                        JDBookDao.Properties.TeamId.eq(teamId));
                if (temp != null && temp.size() > 0) {
                    books.addAll(temp);
                }
            }
        }
        List<JDBook> downLoadBooks = new ArrayList<>();
        if (books != null) {
            for (JDBook book : books) {
                // 为每本书设置 下载情况
                if (book.getFrom() == 1) {
                    book.setDownloadMode(2);
                } else if (book.getFrom() == 0) {
                    if ("mp3".equalsIgnoreCase(book.getFormat())) {
                        // Audio books are checked against a cache key, not a file path: the
                        // current pin, "_audio_book_" and the book id, so pin "u1" and id 42 give
                        // "u1_audio_book_42".
                        String savePath = UserManager.getInstance().getPin()
                                + "_audio_book_" + book.getBookId();
                        if (CacheUtils.exists(savePath)) {
                            book.setDownloadMode(2);
                        } else {
                            book.setDownloadMode(0);
                        }
                    } else {
                        boolean available = isBookFileAvailable(book);
                        book.setDownloadMode(available ? 2 : 0);
                    }
                } else if (book.getFrom() == 2) {
                    boolean available = isBookFileAvailable(book);
                    book.setDownloadMode(available ? 2 : 0);
                } else if (book.getFrom() == 5 || book.getFrom() == 6) {
                    boolean available = isBookFileAvailable(book);
                    book.setDownloadMode(available ? 2 : 0);
                }
                // When the flag is false, every queried book passes through whatever its file
                // state.
                if (isIncludeDelete) {
                    if (2 == book.getFileState()) {
                        // 只保留文件状态为 2 的书籍
                        downLoadBooks.add(book);
                    }
                } else {
                    downLoadBooks.add(book);
                }
            }
        }
        // 按文件状态从大到小排序
        Collections.sort(downLoadBooks, new Comparator<JDBook>() {
            @Override
            public int compare(JDBook o1, JDBook o2) {
                if (o1.getFileState() > o2.getFileState()) {
                    return -1;
                } else if (o1.getFileState() < o2.getFileState()) {
                    return 1;
                } else {
                    return 0;
                }
            }
        });
        onRouterSuccess(event.getCallBack(), downLoadBooks);
    }

    /**
     * Returns true only when the file state is 2 and the book path names an existing regular file
     * of nonzero length. Any other state returns false without touching the file system.
     */
    private boolean isBookFileAvailable(JDBook book) {
        if (book.getFileState() == 2) {
            String path = book.getBookPath();
            if (TextUtils.isEmpty(path)) {
                return false;
            }
            File file = new File(path);
            if (file.isFile() && file.length() > 0) {
                return true;
            }
        }
        return false;
    }
}
