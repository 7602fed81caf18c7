/*
 * Adds a store ebook to the current user's bookshelf. doAction returns true at once when the book
 * already exists for the user and team. Otherwise addEBookToShelf fetches the lite book info,
 * records the limit-free window, inserts a JDBook row and a matching JDShelfItem, and notifies
 * listeners through EventBus and RequestDispatcher. The database is checked again inside the
 * response handler, so a book added while the request runs is not inserted twice.
 */
package com.weltetia.app.reader.bookshelf.action;

import android.text.TextUtils;

import com.weltetia.app.reader.bookshelf.R;
import com.weltetia.app.reader.bookshelf.cover.SortTimeStore;
import com.weltetia.app.reader.data.account.UserManager;
import com.weltetia.app.reader.data.database.dao.book.JDBook;
import com.weltetia.app.reader.data.database.dao.book.JDBookDao;
import com.weltetia.app.reader.data.database.dao.book.JDShelfItem;
import com.weltetia.app.reader.data.database.manager.JDShelfItemData;
import com.weltetia.app.reader.data.database.manager.JdBaseData;
import com.weltetia.app.reader.data.database.manager.JdBookData;
import com.weltetia.app.reader.data.entity.bookstore.LiteBookInfo;
import com.weltetia.app.reader.data.entity.reader.NetNovelLimitFreeMap;
import com.weltetia.app.reader.router.event.bookshelf.BookshelfChangeEvent;
import com.weltetia.app.reader.router.request.bookshelf.JoinEBookToBookShelfEvent;
import com.weltetia.app.reader.router.data.BaseDataAction;
import com.weltetia.app.reader.router.data.BaseRouterCallback;
import com.weltetia.app.reader.router.data.RequestDispatcher;
import com.weltetia.app.reader.tools.event.BookFileDeletedEvent;
import com.weltetia.app.reader.tools.net.NetWorkUtils;
import com.weltetia.app.reader.tools.network.ApiUrls;
import com.weltetia.app.reader.tools.network.BaseParamRequest;
import com.weltetia.app.reader.tools.network.NetRequests;
import com.weltetia.app.reader.tools.network.RequestConfig2;
import com.weltetia.app.reader.tools.sp.SpKey;
import com.weltetia.app.reader.tools.sp.SpUtils;
import com.weltetia.app.reader.tools.util.JsonUtils;
import com.weltetia.app.reader.tools.util.ToastUtils;

import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Headers;

import org.greenrobot.eventbus.EventBus;

public class JoinEBookToBookShelfAction extends BaseDataAction<JoinEBookToBookShelfEvent> {

    @Override
    public void doAction(final JoinEBookToBookShelfEvent event) {
        final long ebookId = event.getEbookId();
        // Ids of zero or below end the action without invoking the callback.
        if (ebookId <= 0) {
            return;
        }
        final JdBookData bookData = new JdBookData(app);
        // The lookup is scoped by book id, team id and user pin, matching the fields set on a
        // newly inserted row.
        JDBook jdBook = bookData.querySingleData(JDBookDao.Properties.BookId.eq(ebookId),
                JDBookDao.Properties.TeamId.eq(UserManager.getInstance().getTeamId()),
                JDBookDao.Properties.UserId.eq(UserManager.getInstance().getPin())
        );
        if (jdBook != null) {
            onRouterSuccess(event.getCallBack(), true);
            return;
        }
        final BaseRouterCallback callback = event.getCallBack();
        addEBookToShelf(callback, bookData, ebookId);
    }

    private void addEBookToShelf(final BaseRouterCallback callback, final JdBookData bookData, final long ebookId) {
        // When offline, a throttled toast is shown and the callback is never called.
        if (!NetWorkUtils.isNetworkConnected(app)) {
            ToastUtils.showToastThrottled(app, app.getString(R.string.network_connect_error));
            return;
        }
        String url = String.format(ApiUrls.EBOOK_LITE_URL, ebookId);
        RequestConfig2 config2 = new RequestConfig2();
        config2.url = url;
        // This per-book string, e.g. /bookshelf/JoinEBookToBookShelfEvent123, is also what the
        // running-call lookup below is queried with.
        config2.body = "/bookshelf/JoinEBookToBookShelfEvent" + ebookId;
        // a request for this book is already running
        List<Call> callList = NetRequests.getCallsByTag(config2.body);
        // If a call is already running, the method returns without answering this callback; only
        // the earlier request's callback gets a result.
        if (callList != null && callList.size() > 0) {
            return;
        }

        NetRequests.getWithParams(config2, new BaseParamRequest() {
            @Override
            public void onFailure(int statusCode, Headers headers, Throwable error) {
                // Network failures are reported with an empty message.
                onRouterFail(callback, statusCode, "");
            }

            @Override
            public void onSuccess(int statusCode, Headers headers, String content) {
                if (TextUtils.isEmpty(content)) {
                    onRouterFail(callback, statusCode, "data is null");
                    return;
                }
                try {
                    // The server's Date header, when present, is stored under CURRENT_NOW_TIME. A
                    // failure here is only printed, so it does not stop the book from being added.
                    if (headers != null) {
                        Date date = headers.getDate("Date");
                        if (date != null) {
                            SpUtils.putLong(app, SpKey.CURRENT_NOW_TIME, date.getTime());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    LiteBookInfo info = JsonUtils.fromJson(content, LiteBookInfo.class);
                    if (info != null && info.getResultCode() == 0) {
                        LiteBookInfo.DataBean data = info.getData();
                        if (data != null) {
                            // The limit-free window is recorded before the shelf check, so it is
                            // refreshed even when the book turns out to be present already.
                            NetNovelLimitFreeMap.setNetLimitFreeTime(app, ebookId + "", data.isLimitFree(), data.getLimitFreeStartTime(), data.getLimitFreeEndTime());
                            JDBook jdBook = bookData.querySingleData(JDBookDao.Properties.BookId.eq(ebookId),
                                    JDBookDao.Properties.TeamId.eq(UserManager.getInstance().getTeamId()),
                                    JDBookDao.Properties.UserId.eq(UserManager.getInstance().getPin())
                            );
                            if (jdBook != null) {
                                onRouterSuccess(callback, true);
                            } else {
                                jdBook = new JDBook();
                                jdBook.setTypeId(1);
                                // The stored book id comes from the response data, not from the
                                // requested ebookId.
                                jdBook.setBookId(data.getEbookId());
                                jdBook.setBigImageUrl(data.getLargeImageUrl());
                                jdBook.setSmallImageUrl(data.getImageUrl());
                                if (!TextUtils.isEmpty(data.getAudioLogo())) {
                                    jdBook.setCustomUrl(data.getAudioLogo());
                                }
                                // One timestamp serves as add time, modification time, shelf date
                                // and shelf index.
                                long now = System.currentTimeMillis();
                                jdBook.setAddTime(now);
                                jdBook.setBookName(data.getName());
                                jdBook.setModTime(now);
                                jdBook.setFrom(0);
                                jdBook.setFormat(data.getFormat());
                                jdBook.setAuthor(data.getAuthor());
                                // An empty author is replaced with a fixed default name.
                                if (TextUtils.isEmpty(jdBook.getAuthor())) {
                                    jdBook.setAuthor("佚名");
                                }
                                jdBook.setUserId(UserManager.getInstance().getPin());
                                // For txt the size field holds the word count. Other formats
                                // convert the file size by multiplying by 1024 twice, e.g. 2.5
                                // becomes 2621440.
                                if ("txt".equals(jdBook.getFormat())) {
                                    jdBook.setSize(data.getWordCount());
                                } else {
                                    jdBook.setSize((long) (data.getFileSize() * 1024.0 * 1024.0));
                                }
                                jdBook.setSource(666);
                                // Books that allow chapter download get download mode 1 and others
                                // get 0; GetMyBooksAction derives its button statuses from these
                                // modes.
                                if (data.isCanChapterDownload()) {
                                    jdBook.setDownloadMode(1);
                                } else {
                                    jdBook.setDownloadMode(0);
                                }
                                if (data.getCateSecondNames() != null && data.getCateSecondNames().size() > 0) {
                                    jdBook.setCategoryName(data.getCateSecondNames().get(0));
                                }
                                jdBook.setBuyType(data.getBuyType());
                                jdBook.setTeamId(UserManager.getInstance().getTeamId());
                                jdBook.setFileState(0);
                                // The returned row id becomes the shelf item's id, linking the
                                // shelf entry of type 0 to this book.
                                long insertDataId = bookData.insertData(jdBook);
                                JdBaseData<JDShelfItem> jdShelfItemData = new JDShelfItemData(app);
                                JDShelfItem jdShelfItem = new JDShelfItem();
                                jdShelfItem.setUserId(jdBook.getUserId());
                                jdShelfItem.setShelfItemId(insertDataId);
                                jdShelfItem.setShelfItemType(0);
                                jdShelfItem.setShelfItemDate(now);
                                jdShelfItem.setShelfItemIndex(now);
                                long index = jdShelfItemData.insertOrReplaceData(jdShelfItem);
                                EventBus.getDefault().post(new BookFileDeletedEvent());
                                // The callback reports true only when the shelf insert returned a
                                // positive id, even though the book row has already been inserted
                                // by then.
                                onRouterSuccess(callback, index > 0);
                                // The row id is written onto the object before dispatching, so
                                // BookshelfChangeEvent listeners receive the stored id.
                                jdBook.setId(insertDataId);
                                RequestDispatcher.dispatch(new BookshelfChangeEvent(0, jdBook));
                                SortTimeStore.saveCurrentSortTime();
                            }
                        } else {
                            onRouterFail(callback, statusCode, "data is null");
                        }
                    } else {
                        onRouterFail(callback, statusCode, "result code error");
                    }
                } catch (Exception e) {
                    // An exception while parsing or inserting is printed and reported as a failure.
                    e.printStackTrace();
                    onRouterFail(callback, statusCode, "parse or insert error");
                }
            }
        });
    }
}
