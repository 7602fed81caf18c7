/*
 * Handles a request to open a book: it finds the local book record, checks access and the
 * downloaded file, then routes the caller to the matching reader screen or reports failure through
 * the event's callback. doAction resolves the book by row id, by server id, or from the record
 * passed in the event. When no local record exists, fetchBookFromServer adds the book to the shelf
 * and reads it back. tryOpenReader is the central step: it checks authorization and file
 * readiness, fills a Bundle with book, bookmark, recommendation and limit-free data, and routes.
 * When it returns false, the caller falls back to openBookByFormat, which handles only txt books
 * by downloading chapters in openTxtBook and then calling tryOpenReader again; a static timestamp
 * shared by all instances throttles repeated opens.
 */
package com.weltetia.app.reader.main.action;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.jd.app.reader.downloader.core.FileDownloadManagerUtils;
import com.jd.read.engine.reader.chapter.NovelEpubWriter;
import com.weltetia.app.reader.bookshelf.cover.SortTimeStore;
import com.weltetia.app.reader.data.account.UserManager;
import com.weltetia.app.reader.data.database.dao.book.JDBook;
import com.weltetia.app.reader.data.database.dao.book.JDBookDao;
import com.weltetia.app.reader.data.database.dao.book.JDBookMark;
import com.weltetia.app.reader.data.database.dao.book.JDBookMarkDao;
import com.weltetia.app.reader.data.database.dao.sync.SyncVersion;
import com.weltetia.app.reader.data.database.dao.sync.SyncVersionDao;
import com.weltetia.app.reader.data.database.dao.team.JDRecommendModel;
import com.weltetia.app.reader.data.database.dao.team.JDRecommendModelDao;
import com.weltetia.app.reader.data.database.dao.util.JDPluginTag;
import com.weltetia.app.reader.data.database.manager.JDRecommendData;
import com.weltetia.app.reader.data.database.manager.JdBaseData;
import com.weltetia.app.reader.data.database.manager.JdBookData;
import com.weltetia.app.reader.data.database.manager.JdBookMarkData;
import com.weltetia.app.reader.data.database.manager.SyncVersionData;
import com.weltetia.app.reader.data.entity.reader.NetNovelLimitFreeMap;
import com.weltetia.app.reader.main.R;
import com.weltetia.app.reader.router.data.BaseDataAction;
import com.weltetia.app.reader.router.data.BaseRouterCallback;
import com.weltetia.app.reader.router.data.DataRequest;
import com.weltetia.app.reader.router.data.RequestDispatcher;
import com.weltetia.app.reader.router.book.DownLoadNetNovelEvent;
import com.weltetia.app.reader.router.book.GetServerTimeEvent;
import com.weltetia.app.reader.router.book.OpenBookEvent;
import com.weltetia.app.reader.router.request.bookshelf.JoinEBookToBookShelfEvent;
import com.weltetia.app.reader.router.model.RouteTarget;
import com.weltetia.app.reader.router.page.ActivityTag;
import com.weltetia.app.reader.tools.base.BaseApplication;
import com.weltetia.app.reader.tools.event.BookFileDeletedEvent;
import com.weltetia.app.reader.tools.io.FileUtils;
import com.weltetia.app.reader.tools.net.NetWorkUtils;
import com.weltetia.app.reader.tools.sign.SignatureBuilder;
import com.weltetia.app.reader.tools.sp.SpKey;
import com.weltetia.app.reader.tools.sp.SpUtils;
import com.weltetia.app.reader.tools.util.BookUtils;
import com.weltetia.app.reader.tools.util.CollectionUtil;
import com.weltetia.app.reader.tools.util.JsonUtils;
import com.weltetia.app.reader.tools.util.PathManager;
import com.weltetia.app.reader.tools.util.ToastUtils;
import com.weltetia.app.reader.tools.cache.CacheUtils;
import com.weltetia.app.reader.tools.zip.ZipEntryInfo;
import com.weltetia.app.reader.tools.zip.ZipUtils;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.greendao.query.WhereCondition;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OpenBookAction extends BaseDataAction<OpenBookEvent> {
    /**
     * Shared by all instances because it is static; doAction compares each call against it to drop
     * opens that arrive within 800 ms of the previous one.
     */
    private static long lastOpenTime;

    /**
     * Returns true only when fileState is 2 and bookPath names a regular file with at least one
     * byte. Any other state, an empty path, a directory or a zero-length file gives false, which
     * tryOpenReader treats as not ready.
     */
    private boolean isBookFileReady(JDBook book) {
        if (book.getFileState() == 2) {
            String bookPath = book.getBookPath();
            if (TextUtils.isEmpty(bookPath)) {
                return false;
            }
            File bookFile = new File(bookPath);
            if (bookFile.isFile() && bookFile.length() > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only books with from 0 and source 2 are checked; every other book passes at once. For
     * checked books the result is true only when a user detail exists and a decrypted, non-zero
     * expiry time is at or after the reference time.
     */
    private boolean isBookAuthorized(JDBook book) {
        if (book.getFrom() == 0 && 2 == book.getSource()) {     // 是否鉴权
            // The server time is read back from shared preferences under CURRENT_SERVER_TIME right
            // after this dispatch; an empty or non-numeric stored value leaves it at 0.
            RequestDispatcher.dispatch(new GetServerTimeEvent());
            // 客户端解密并比较服务器当前时间
            String serverTime = SpUtils.getString(BaseApplication.getJDApplication(),
                    SpKey.CURRENT_SERVER_TIME, "");
            if (!TextUtils.isEmpty(serverTime)) {
                serverTime = SignatureBuilder.getInstance(BaseApplication.getJDApplication()).decrypt(serverTime);
            }
            long currenServereTime = 0;
            if (!TextUtils.isEmpty(serverTime)) {
                try {
                    currenServereTime = Long.valueOf(serverTime);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The later of the stored server time and the device clock becomes the reference, so a
            // device clock set back cannot move it below the stored server time. Example: stored
            // 1,000 and device 900 give 1,000.
            currenServereTime = Math.max(currenServereTime, System.currentTimeMillis());
            if (UserManager.getInstance().getUserDetail() != null) {
                String vipExpireTime = null;
                // Team users read the expiry from team info, others from user detail; a team user
                // without team info keeps a null expiry and ends with false.
                if (UserManager.getInstance().isTeamUser()) {
                    if (UserManager.getInstance().getTeamInfo() != null) {
                        vipExpireTime = UserManager.getInstance().getTeamInfo().getExpireTime();
                    }
                } else {
                    vipExpireTime = UserManager.getInstance().getUserDetail().getVipExpireTime();
                }
                if (!TextUtils.isEmpty(vipExpireTime)) {
                    // Team expiry strings go through decrypt only; personal ones fall back to
                    // decryptCompat when decrypt yields an empty string.
                    if (UserManager.getInstance().isTeamUser()) {
                        vipExpireTime = SignatureBuilder.getInstance(BaseApplication.getJDApplication()).decrypt(vipExpireTime);
                    } else {
                        String temp = SignatureBuilder.getInstance(BaseApplication.getJDApplication()).decrypt(vipExpireTime);
                        if (TextUtils.isEmpty(temp)) {
                            vipExpireTime = SignatureBuilder.getInstance(BaseApplication.getJDApplication()).decryptCompat(vipExpireTime, true);
                        } else {
                            vipExpireTime = temp;
                        }
                    }
                }
                long bookExpireTime = 0;
                if (!TextUtils.isEmpty(vipExpireTime)) {
                    try {
                        bookExpireTime = Long.valueOf(vipExpireTime);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
                // A zero expiry, from a missing, empty or non-numeric value, denies access.
                // Otherwise access holds while expiry >= reference: expiry 5,000 passes against
                // reference 4,999 and fails against 5,001.
                if (bookExpireTime == 0) {
                    return false;
                }

                return bookExpireTime >= currenServereTime;
            }
            return false;
        }
        return true;
    }

    /**
     * Entry point for an OpenBookEvent. After throttling it resolves the book and takes one of
     * three paths. With no local record but a server id, it fetches from the server. With a
     * chapter id, it opens by format. Otherwise it runs the epub check and tries the reader.
     */
    @Override
    public void doAction(OpenBookEvent rdata) {
        long currentTime = System.currentTimeMillis();
        // A call within 800 ms of the last one is dropped, and the timestamp is still refreshed.
        // So with taps 500 ms apart, every tap after the first is dropped until a gap of 800 ms or
        // more occurs.
        if (currentTime - lastOpenTime < 800) {
            lastOpenTime = currentTime;
            return;
        }
        lastOpenTime = currentTime;
        Long rowId = rdata.getBookId();
        // The event's file path field carries the book's server id here.
        String serverId = rdata.getFilePath();
        String chapterId = rdata.getChapterId();
        JDBook book = rdata.getBook();
        JDBookMark bookMark = rdata.getBookMark();

        // 根据rowId查询书籍
        JdBookData jdData = new JdBookData(app);
        // Lookup order is the row id first, then the server id scoped to the current team id and
        // user pin. When neither is given, the book object from the event is kept as is.
        if (rowId != null) {
            book = jdData.querySingleData(JDBookDao.Properties.Id.eq(rowId));
        } else if (serverId != null) {
            book = jdData.querySingleData(JDBookDao.Properties.BookId.eq(serverId),
                    JDBookDao.Properties.TeamId.eq(UserManager.getInstance().getTeamId()),
                    JDBookDao.Properties.UserId.eq(UserManager.getInstance().getPin()));
        } else if (book == null) {
            book = null;
        }

        if (book == null) {
            // Without a local record, a server id lets the book be added to the shelf and opened;
            // with nothing to look up, the callback gets a -1 failure.
            if (serverId != null) {
                fetchBookFromServer(rdata.getCallBack(), jdData, serverId, chapterId);
            } else {
                onRouterFail(rdata.getCallBack(), -1, "书籍打开失败");
            }
        } else if (!TextUtils.isEmpty(chapterId)) {
            openBookByFormat(rdata.getCallBack(), jdData, book, chapterId);
        } else {
            // One-time check for from-0 epub books whose extLongA is above 0 and below 10111.
            // extLongA is set to 10111 before saving, so a book passes through this block once;
            // books with extLongA 0 or at least 10111 skip it.
            if (book.getExtLongA() > 0 && book.getExtLongA() < 10111
                    && "epub".equals(book.getFormat()) && book.getFrom() == 0) {
                boolean fileComplete = isBookFileComplete(book);
                book.setExtLongA(10111);
                // An incomplete file is discarded along with its chapter download history and the
                // chapter-type file derived from its path. The stored key and random, the type-0
                // sync version for this user and team, and every bookmark on the row go too.
                // fileState becomes 0, the caller gets failure code 911, and the reader is not
                // opened.
                if (!fileComplete) {
                    book.setFileState(0);
                    String bookPath = book.getBookPath();
                    FileUtils.deleteFile(bookPath);
                    FileDownloadManagerUtils.getImpl().deleteChapterDivisionsDownloadHistory(book.getBookId(), true, true);
                    FileUtils.deleteFile(NovelEpubWriter.chapterTypeFileName(bookPath));
                    // The path was captured in bookPath before the deletions above needed it.
                    // Clearing it here together with fileState 0 leaves a record that
                    // isBookFileReady rejects.
                    book.setBookPath("");
                    book.setKey("");
                    book.setRandom("");
                    jdData.updateData(book);
                    JdBaseData<SyncVersion> syncData = new SyncVersionData(app);
                    SyncVersion version = syncData.querySingleData(SyncVersionDao.Properties.BookId.eq(book.getBookId()), SyncVersionDao.Properties.UserId.eq(UserManager.getInstance().getPin()), SyncVersionDao.Properties.Type.eq(0), SyncVersionDao.Properties.TeamId.eq(UserManager.getInstance().getTeamId()));
                    if (version != null) {
                        syncData.deleteData(version);
                    }
                    //删除书签
                    JdBaseData<JDBookMark> bookMarkData = new JdBookMarkData(app);
                    List<JDBookMark> markList = bookMarkData.queryDataByWhere(JDBookMarkDao.Properties.BookRowId.eq(book.getId()));
                    if (markList != null) {
                        bookMarkData.deleteInTxData(markList);
                    }
                    onRouterFail(rdata.getCallBack(), 911, "书籍打开失败");
                    return;
                } else {
                    // Saves the extLongA stamp even when the file is complete, so the check is not
                    // repeated.
                    jdData.updateData(book);
                }
            }
            // tryOpenReader returns false only when the file is not ready; openBookByFormat then
            // decides whether the book can still be fetched or fails.
            if (!tryOpenReader(rdata.getCallBack(), jdData, book, null, bookMark)) {
                openBookByFormat(rdata.getCallBack(), jdData, book, chapterId);
            }
        }
    }

    /**
     * Adds the server book to the shelf via JoinEBookToBookShelfEvent, then on success reads the
     * local record back in the background and opens it by format. Without network only a toast is
     * shown and the callback is not called. serverId must be numeric, since Long.valueOf throws
     * NumberFormatException otherwise.
     */
    private void fetchBookFromServer(final BaseRouterCallback callback,
                                     final JdBookData jdData, final String serverId, final String chapterId) {
        if (NetWorkUtils.isNetworkConnected(app)) {
            DataRequest joinEbook = new JoinEBookToBookShelfEvent(Long.valueOf(serverId));
            joinEbook.setCallBack(new JoinEBookToBookShelfEvent.JoinEBookToBookShelfObserver(app) {
                @Override
                public void onSuccess(Boolean result) {
                    if (result) {
                        RequestDispatcher.execute(new Runnable() {
                            @Override
                            public void run() {
                                // Uses the same server id, team id and pin filters as doAction, so
                                // the newly joined book is found for the current account.
                                JDBook openBook = jdData.querySingleData(JDBookDao.Properties.BookId.eq(serverId),
                                        JDBookDao.Properties.TeamId.eq(UserManager.getInstance().getTeamId()),
                                        JDBookDao.Properties.UserId.eq(UserManager.getInstance().getPin()));
                                // Each of the three handled formats sets bookTryReadTag when
                                // source is 666; formats other than txt, mp3 and comic take no
                                // branch here.
                                if ("txt".equals(openBook.getFormat())) {
                                    Bundle bundle = null;
                                    if (openBook.getSource() == 666) {
                                        bundle = new Bundle();
                                        bundle.putBoolean("bookTryReadTag", true);
                                    }
                                    // TXT需要先去请用并保存章节信息,得到章节信息后，在通知阅读器打开
                                    openTxtBook(callback, jdData, openBook, chapterId, bundle);
                                } else if ("mp3".equals(openBook.getFormat())) {
                                    Bundle bundle = null;
                                    if (openBook.getSource() == 666) {
                                        bundle = new Bundle();
                                        bundle.putBoolean("bookTryReadTag", true);
                                    }

                                    // 打开MP3本地文件
                                    if (!tryOpenReader(callback, jdData, openBook, bundle, null)) {
                                        openBookByFormat(callback, jdData, openBook, null);
                                    }
                                } else if ("comic".equals(openBook.getFormat())) {
                                    Bundle bundle = null;
                                    if (openBook.getSource() == 666) {
                                        bundle = new Bundle();
                                        bundle.putBoolean("bookTryReadTag", true);
                                    }

                                    if (!tryOpenReader(callback, jdData, openBook, bundle, null)) {
                                        openBookByFormat(callback, jdData, openBook, null);
                                    }
                                }
                            }
                        });

                    } else {
                        // A false result fails with -1 and an empty message; onFail below passes
                        // the server error code, also with an empty message.
                        onRouterFail(callback, -1, "");
                    }
                }

                @Override
                public void onFail(int errorCode, String errorMsg) {
                    onRouterFail(callback, errorCode, "");
                }
            });
            RequestDispatcher.dispatch(joinEbook);
        } else {
            ToastUtils.showToastThrottled(app, app.getString(R.string.network_connect_error));
        }
    }

    /**
     * Returns true whenever it has routed the caller: to a reader, to the exception screen, or
     * with a failure. False means only that the local file is not ready, leaving the caller to
     * fall back. Authorization is checked before the file, so an unauthorized book never reaches a
     * reader.
     */
    private boolean tryOpenReader(final BaseRouterCallback callback, JdBookData jdData,
                                  JDBook book, Bundle bundle, JDBookMark targetBookMark) {

        String bookFormat = book.getFormat();

        // The two account kinds differ only in how denial is reported. Team users get a failure
        // message. Others go to the exception activity with a new bundle holding just the server
        // id and format, which replaces any bundle passed in.
        if (UserManager.getInstance().isTeamUser()) { // 当前是团队账号
            if (!isBookAuthorized(book)) { // 团队账号没有权限
                onRouterFail(callback, -1, "团队版权限已到期,无法继续阅读该书！");
                return true;
            }
        } else { // 非团队账号
            if (!isBookAuthorized(book)) {
                ActivityTag jdBookshelfOpenbookExceptionActivity = ActivityTag.JD_BOOKSHELF_OPENBOOK_EXCEPTION_ACTIVITY;
                bundle = new Bundle();
                bundle.putString("bookServerIdTag", "" + book.getBookId());
                bundle.putString("bookFormatTag", bookFormat);
                onRouterSuccess(callback, new RouteTarget(jdBookshelfOpenbookExceptionActivity, bundle));
                return true;
            }
        }

        // 检查文件状态字段，简易判断该文件是否完整
        boolean isReady = isBookFileReady(book);
        // Comic and mp3 books skip the file check, so they always count as ready once authorized.
        if ("comic".equalsIgnoreCase(bookFormat) || "mp3".equalsIgnoreCase(bookFormat)) {
            isReady = true;
        }

        if (isReady) {
            ActivityTag activity;
            String userPin = UserManager.getInstance().getPin();
            // The saved reading position is the type-0 bookmark for this row and user. It is read
            // before the bundle is filled so its fields can go under the bookMark keys.
            JDBookMark bookMark = new JdBookMarkData(app).querySingleData(JDBookMarkDao.Properties.BookRowId.eq(book.getId()), JDBookMarkDao.Properties.UserId.eq(userPin), JDBookMarkDao.Properties.Type.eq(0));
            // The epub reader is the default target; a format other than those tested below keeps
            // it.
            activity = ActivityTag.JD_EPUB_READER_ACTIVITY;
            if (bundle == null) {
                bundle = new Bundle();
            }
            bundle.putLong("bookRowIdTag", book.getId());
            bundle.putString("bookServerIdTag", "" + book.getBookId());
            // 书籍路径
            bundle.putString("bookPathTag", book.getBookPath());
            bundle.putString("bookNameTag", book.getBookName());
            bundle.putString("bookAuthorTag", book.getAuthor());
            bundle.putInt("bookFromTag", book.getFrom());
            // 书籍格式
            bundle.putString("bookFormatTag", bookFormat);
            // 书籍封面URL。
            bundle.putString("bookCoverTag", book.getBigImageUrl());
            // 书籍key
            bundle.putString("BookDecryptKeyTag", book.getKey());
            //书籍设备秘钥
            bundle.putString("bookDeviceKeyTag", book.getUuid());
            bundle.putString("BookDecryptRandomTag", book.getRandom());
            bundle.putInt("bookSourceTag", book.getSource());
            // 书籍最近更新章节标示
            bundle.putInt("bookUpdateTag", book.getUpdateNum());
            bundle.putLong("bookSizeTag", book.getSize());

            bundle.putLong("book_buy_type_tag", book.getBuyType());
            //书籍是否完整下载
            bundle.putBoolean("bookFullDownloadTag", book.getIsFullDownload());

            // The buy flag is set only for non-team users with from-0 epub or pdf books whose
            // source is neither 1 nor 6; in every other case the key stays absent.
            if (!UserManager.getInstance().isTeamUser()) {     // 非团队版才有购买按钮
                if (book.getFrom() == 0) {
                    if ("epub".equalsIgnoreCase(bookFormat) || "pdf".equalsIgnoreCase(bookFormat)) {
                        if (1 != book.getSource() && 6 != book.getSource()) {
                            bundle.putBoolean("bookCanBuyTAG", true);
                        }
                    }
                }
            }

            if (bookMark != null) {
                bundle.putInt("bookMarkChapterIndexTag", bookMark.getChapterIndex());
                bundle.putString("bookMarkChapterIdTag", bookMark.getChapterId());
                bundle.putInt("bookMarkParagraphTag", bookMark.getStartParaIndex());
                bundle.putString("bookMarkNodeTag", bookMark.getStartNodePath());
                bundle.putInt("bookMarkOffsetTag", bookMark.getStartOffsetInPara());
                bundle.putInt("bookMarkPdfPageTag", bookMark.getPdfPage());
            }
            // A target bookmark from the event goes under separate keys, so the reader receives
            // both the saved position and the requested one.
            if (targetBookMark != null) {
                bundle.putString("targetBookMarkChapterIdTag", targetBookMark.getChapterId());
                bundle.putInt("targetBookMarkParagraphTag", targetBookMark.getStartParaIndex());
                bundle.putInt("targetBookMarkOffsetTag", targetBookMark.getStartOffsetInPara());
            }

            if ("epub".equalsIgnoreCase(bookFormat)) {
                activity = ActivityTag.JD_EPUB_READER_ACTIVITY;
            } else if ("pdf".equalsIgnoreCase(bookFormat)) {
                // PDF books open in the PDF screen only when the plugin library file exists and is
                // non-empty. Otherwise the plugin screen opens with the PDF plugin type.
                if (isPdfPluginInstalled()) {
                    activity = ActivityTag.JD_PDF_ACTIVITY;
                } else {
                    activity = ActivityTag.JD_PLUGIN_ACTIVITY;
                    bundle.putLong("download_plugin_name_tag", JDPluginTag.plugin_PDF_Type);
                }
            } else if ("txt".equalsIgnoreCase(bookFormat)) {
                activity = ActivityTag.JD_EPUB_READER_ACTIVITY;
                // For from-0 txt books, the epub template is prepared at the book path with the
                // book key before routing to the epub reader.
                if (book.getFrom() == 0) {
                    NovelEpubWriter writer = new NovelEpubWriter(app, book.getKey());
                    writer.prepareEpubTemplate(book.getBookPath());
                }
            } else if ("mp3".equalsIgnoreCase(bookFormat)) {
                activity = ActivityTag.JD_MEDIAPLAYER_ACTIVITY;
                bundle.putString("audioCoverTag", book.getCustomUrl());
                // This runs after the bookmark fields were filled, so it overwrites any saved
                // chapter id with an empty string for audio books.
                bundle.putString("bookMarkChapterIdTag", "");
            } else if ("comic".equalsIgnoreCase(bookFormat)) {
                activity = ActivityTag.JD_COMICS_ACTIVITY;
            }

            // Extra data is added last, then the caller is routed, and only after that is the book
            // marked as opened.
            addRecommendMessages("" + book.getBookId(), bundle);
            addLimitFreeTime(book, bundle);
            onRouterSuccess(callback, new RouteTarget(activity, bundle));
            markBookOpened(jdData, book);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Only from-0 txt books get a limit-free window. The cached limit_time JSON is parsed into a
     * map, or an empty map when the cache is empty or parsing yields null. The book's entry is
     * looked up by server id, and the times are added only when exactly three values come back.
     */
    private void addLimitFreeTime(JDBook book, Bundle bundle) {
        if (book.getFrom() == 0 && "txt".equalsIgnoreCase(book.getFormat())) {
            NetNovelLimitFreeMap limitFree = null;
            String limitFreeStr = CacheUtils.get("limit_time");
            if (!TextUtils.isEmpty(limitFreeStr)) {
                limitFree = JsonUtils.fromJson(limitFreeStr, NetNovelLimitFreeMap.class);
            }
            if (limitFree == null) {
                limitFree = new NetNovelLimitFreeMap();
            }
            NetNovelLimitFreeMap.NetNovelLimitFree netNovelLimitFree = limitFree.getNetNovelLimitFree("" + book.getBookId());
            if (netNovelLimitFree != null) {
                long[] times = limitFree.getLimitTime(app, netNovelLimitFree);
                if (times != null && times.length == 3) {
                    bundle.putLongArray("book_limit_time_tag", times);
                }
            }
        }
    }

    /**
     * Runs only for team users with a non-empty team id. Recommendations matching this book, user
     * pin and team id become a JSON array of name, msg and sign objects, skipping those with an
     * empty msg. When rows exist but all are skipped, the key still holds an empty array.
     */
    private void addRecommendMessages(String serverId, Bundle bundle) {
        // 当前是团队版
        if (!UserManager.getInstance().isTeamUser()) {
            return;
        }

        // 查询当前推荐
        JdBaseData<JDRecommendModel> baseData = new JDRecommendData(app);
        // The server id string is parsed back into a number with BookUtils.parseBookId for the
        // BookId condition of the query.
        long bookId = BookUtils.parseBookId(serverId);
        String userPin = UserManager.getInstance().getPin();
        String teamId = UserManager.getInstance().getTeamId();

        if (TextUtils.isEmpty(teamId)) {
            return;
        }

        List<JDRecommendModel> recommendList = baseData.queryDataByWhere(JDRecommendModelDao.Properties.BookId.eq(bookId), JDRecommendModelDao.Properties.UserId.eq(userPin), JDRecommendModelDao.Properties.TeamId.eq(teamId));
        if (!CollectionUtil.isCollectionEmpty(recommendList)) {
            int size = recommendList.size();
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < size; ++i) {
                JDRecommendModel model = recommendList.get(i);
                String msg = model.getSendMsg();
                if (!TextUtils.isEmpty(msg)) {
                    try {
                        JSONObject recommend = new JSONObject();
                        recommend.put("name", model.getSendName());
                        recommend.put("msg", msg);
                        recommend.put("sign", model.getSendSign());
                        jsonArray.put(recommend);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            bundle.putString("bookRecommendMsgTag", jsonArray.toString());
        }
    }

    /**
     * Stamps modTime with the current time, saves the record and the current sort time, then
     * schedules a BookFileDeletedEvent.
     */
    private void markBookOpened(JdBookData jdData, JDBook book) {
        book.setModTime(System.currentTimeMillis());
        jdData.updateData(book);
        SortTimeStore.saveCurrentSortTime();

        // 延时对该事件的响应
        Handler handler = new Handler(Looper.getMainLooper());
        Runnable postRunnable = new Runnable() {
            @Override
            public void run() {
                BookFileDeletedEvent deleteEvent = new BookFileDeletedEvent();
                EventBus.getDefault().post(deleteEvent);
            }
        };
        handler.postDelayed(postRunnable, 1000);
    }

    /**
     * The library path depends on the PDF so version from JDPluginTag; an empty path, a missing
     * file or a zero-length file counts as not installed.
     */
    private boolean isPdfPluginInstalled() {
        long soVersion = JDPluginTag.getPdfSoVersion(app);
        String pdfSoPath = PathManager.getPdfSoPath(soVersion);
        if (!TextUtils.isEmpty(pdfSoPath)) {
            File pdfSoFile = new File(pdfSoPath);
            if (pdfSoFile.exists() && pdfSoFile.length() > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Called from doAction's one-time epub check. A missing path or a missing file returns true,
     * since there is nothing to discard; false makes the caller throw the file away.
     */
    private boolean isBookFileComplete(JDBook book) {
        String bookPath = book.getBookPath();   // 文件可能不存在
        if (TextUtils.isEmpty(bookPath)) {
            return true;
        }
        File bookFile = new File(bookPath);
        if (!bookFile.exists()) {
            return true;
        }

        long fileSize = bookFile.length();
        long serverSize = book.getSize();

        // A file under half the server size fails at once. Example: size 10,000,000 and file
        // 4,000,000 give 4,000,000 < 5,000,000, so false. With integer division, a server size of
        // 1 makes the threshold 0.
        if (fileSize < serverSize / 2) {
            return false;
        }

        // The catalog cached for this book id must exist; without it completeness cannot be
        // checked and false is returned.
        String jsonStr = CacheUtils.get(NovelEpubWriter.catalogFileName("" + book.getBookId()));
        if (TextUtils.isEmpty(jsonStr)) {
            return false;
        }
        try {
            JSONObject root = new JSONObject(jsonStr);
            int retCode = root.getInt("result_code");
            // Only result_code 0 is examined further, and any other code falls through to false;
            // download_type 3 fails outright.
            if (retCode == 0) {
                JSONObject data = root.getJSONObject("data");
                int downloadType = data.getInt("download_type");
                if (downloadType == 3) {
                    return false;
                }
                JSONArray chapterArray = data.getJSONArray("chapter_version_info");

                // 收集book文件包中所有的文件列表
                Set<String> fileList = new HashSet<>();
                Set<String> chapterIdList = new HashSet<>();
                List<ZipEntryInfo> entryList = ZipUtils.listEntries(bookFile);
                if (entryList != null) {
                    for (ZipEntryInfo entry : entryList) {
                        String entryName = entry.getName();
                        if (entryName != null &&
                                (entryName.endsWith(".xhtml") || entryName.endsWith(".html") || entryName.endsWith(".htm"))) {
                            fileList.add(FileUtils.getFileName(entryName));
                        }
                    }
                }
                // Chapters with base_package 1 are left out of the count, and the reverse order
                // does not change the set. Example: 12 chapters, 2 of them with base_package 1,
                // need exactly 10 distinct page files in the archive.
                for (int index = chapterArray.length() - 1; index >= 0; --index) { // 从后向前遍历
                    JSONObject chapterInfo = chapterArray.getJSONObject(index);
                    int basePackage = chapterInfo.getInt("base_package");
                    if (basePackage == 1) {
                        continue;
                    }
                    String chapterId = chapterInfo.getString("chapter_id");
                    chapterIdList.add(chapterId);
                }

                int fileCount = fileList.size();
                int chapterCount = chapterIdList.size();
                // Only the counts are compared, not the names, so the file passes when both sets
                // have the same size.
                if (fileCount != chapterCount) {
                    return false;
                }
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Only from-0 txt books have a fallback, downloaded through openTxtBook; every other format or
     * origin fails with -1.
     */
    private void openBookByFormat(final BaseRouterCallback callback, final JdBookData jdData, final JDBook book, final String chapterId) {
        if (book.getFrom() == 0) {
            if ("txt".equals(book.getFormat())) {
                openTxtBook(callback, jdData, book, chapterId, null);
            } else if ("epub".equals(book.getFormat())) {
                onRouterFail(callback, -1, "书籍打开失败");
            } else {
                onRouterFail(callback, -1, "书籍打开失败");
            }
        } else {
            onRouterFail(callback, -1, "书籍打开失败");
        }
    }

    /**
     * Downloads a txt book's chapters and then opens it. Without network only a toast is shown and
     * the callback is not notified. Progress 1.0 is reported before the request and 100.0 on
     * success. With no chapter id the whole book is requested with finished set; otherwise only
     * that chapter is requested.
     */
    private void openTxtBook(final BaseRouterCallback callback, final JdBookData jdData, final JDBook book, final String chapterId, final Bundle bundle) {
        if (!NetWorkUtils.isNetworkConnected(app)) {
            ToastUtils.showToastThrottled(app, app.getString(R.string.network_connect_error));
        } else {
            String format = book.getFormat();
            if ("txt".equals(format)) {
                onRouterProgress(callback, null, 1.0);  // 进入流程下载图书
                DownLoadNetNovelEvent netNovelEvent = null;
                if (TextUtils.isEmpty(chapterId)) {
                    netNovelEvent = new DownLoadNetNovelEvent(book);
                    netNovelEvent.setFinished(true);
                } else {
                    netNovelEvent = new DownLoadNetNovelEvent(book.getBookId(), chapterId);
                }
                netNovelEvent.setCallBack(new DownLoadNetNovelEvent.DownLoadNetNovelCallback(app) {
                    @Override
                    public void onSuccess(final Map<String, Integer> map) {
                        onRouterProgress(callback, null, 100.0);  // 停止下载图书
                        // An empty or null result map is treated as a download failure.
                        if (CollectionUtil.isMapEmpty(map)) {
                            ToastUtils.showToastThrottled(app, app.getString(R.string.network_connect_error));
                            onRouterFail(callback, -1, "书籍打开失败");
                        } else {
                            // The database writes and the reader launch run through
                            // RequestDispatcher.execute rather than inside the callback itself.
                            RequestDispatcher.execute(new Runnable() {
                                @Override
                                public void run() {
                                    // The bookmark is written only when the returned map contains
                                    // the requested chapter id. It is upserted as the type-0
                                    // bookmark that tryOpenReader reads, so the reader starts at
                                    // this chapter.
                                    if (!TextUtils.isEmpty(chapterId)) {
                                        Set<String> keySet = map.keySet();
                                        for (String key : keySet) {
                                            if (key.equals(chapterId)) {
                                                JdBaseData<JDBookMark> baseData = new JdBookMarkData(app);
                                                JDBookMark mark = baseData.querySingleData(JDBookMarkDao.Properties.UserId.eq(UserManager.getInstance().getPin()), JDBookMarkDao.Properties.Type.eq(0), JDBookMarkDao.Properties.BookRowId.eq(book.getId()));
                                                if (mark == null) {
                                                    mark = new JDBookMark();
                                                    mark.setBookRowId(book.getId());
                                                    mark.setType(0);
                                                    mark.setCreateTime(System.currentTimeMillis());
                                                    mark.setUserId(UserManager.getInstance().getPin());
                                                }
                                                mark.setChapterId(key);
                                                // Only the chapter id carries the new position; the
                                                // index is -1, and the paragraph, offset and pdf
                                                // page are reset to 0.
                                                mark.setChapterTitle("id");
                                                mark.setChapterIndex(-1);
                                                mark.setStartParaIndex(0);
                                                mark.setStartOffsetInPara(0);
                                                mark.setPdfPage(0);
                                                mark.setUpdateAt(System.currentTimeMillis());
                                                baseData.insertOrReplaceData(mark);
                                                break;
                                            }
                                        }
                                    }
                                    // Runs after the bookmark write so that tryOpenReader reads
                                    // the new position back.
                                    tryOpenReader(callback, jdData, book, bundle, null);
                                }
                            });
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg) {
                        // The callback gets the request's own code and message, followed by a
                        // network toast.
                        onRouterFail(callback, errorCode, errorMsg);
                        ToastUtils.showToastThrottled(app, app.getString(R.string.network_connect_error));
                    }
                });
                RequestDispatcher.dispatch(netNovelEvent);

            }
        }
    }

}
