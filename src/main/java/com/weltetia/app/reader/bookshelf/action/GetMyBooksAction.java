/*
 * Queries the server for the signed-in user's own books (one page, optionally filtered by a search
 * key) and gives each returned item a button status derived from local data before handing the
 * entity to the router callback. doAction sends the search type, key, page, size and index as
 * request headers. The success handler parses the JSON, copies the total into a per-type counter
 * when searching, and builds two id-keyed lookups: one from the local book table and one from the
 * whole-book download store. updateButtonStatus then reads those lookups for each item, so it must
 * run only after both maps are filled.
 */
package com.weltetia.app.reader.bookshelf.action;

import android.text.TextUtils;

import com.jd.app.reader.downloader.core.data.database.dao.thewholebook.JDTheWholeBookStoreModel;
import com.jd.app.reader.downloader.core.data.database.manage.JDTheWholeBookStoreData;
import com.weltetia.app.reader.bookshelf.entity.MyBooksEntity;
import com.weltetia.app.reader.bookshelf.event.MyBooksCallback;
import com.weltetia.app.reader.data.account.UserManager;
import com.weltetia.app.reader.data.database.dao.book.JDBook;
import com.weltetia.app.reader.data.database.dao.book.JDBookDao;
import com.weltetia.app.reader.data.database.manager.JdBookData;
import com.weltetia.app.reader.router.data.BaseDataAction;
import com.weltetia.app.reader.tools.network.ApiUrls;
import com.weltetia.app.reader.tools.network.BaseParamRequest;
import com.weltetia.app.reader.tools.network.NetRequests;
import com.weltetia.app.reader.tools.network.RequestConfig2;
import com.weltetia.app.reader.tools.util.JsonUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Headers;

public class GetMyBooksAction extends BaseDataAction<MyBooksCallback> {
    /**
     * Reads all paging and search parameters from the event up front so the anonymous response
     * handler can use them. The pin captured here is reused for the local book query, while the
     * download-store query fetches the pin again.
     */
    @Override
    public void doAction(final MyBooksCallback event) {
        final int searchType = event.getSearchType();
        final String searchKey = event.getSearchKey();
        final int page = event.getPage();
        final int size = event.getSize();
        final int index = event.getIndex();
        final String pin = UserManager.getInstance().getPin();
        RequestConfig2 config2 = new RequestConfig2();
        config2.url = ApiUrls.USER_MY_EBOOKS_QUERY_URL;
        // The query parameters travel as HTTP headers, not in the URL. search_key is added only
        // when it is non-empty, so with no key the server sees just search_type, page, size and
        // index.
        Map<String, String> header = new HashMap<>();

        header.put("search_type", String.valueOf(searchType));
        if (!TextUtils.isEmpty(searchKey)) {
            header.put("search_key", String.valueOf(searchKey));
        }
        header.put("page", String.valueOf(page));
        header.put("size", String.valueOf(size));
        header.put("index", String.valueOf(index));

        config2.headers = header;

        NetRequests.getWithParams(config2, new BaseParamRequest() {
            @Override
            public void onSuccess(int statusCode, Headers headers, String content) {
                MyBooksEntity entity = JsonUtils.fromJson(content, MyBooksEntity.class);
                // A missing or unparsable body, or any result code other than 0, is still
                // delivered through onRouterSuccess with a null payload. Callers must treat null
                // as "no result" rather than wait for onRouterFail.
                if (entity == null || entity.getResultCode() != 0) {
                    onRouterSuccess(event.getCallBack(), null);
                    return;
                }
                MyBooksEntity.DataBean data = entity.getData();
                // Only during a search is the plain total copied into one category counter, chosen
                // by the search type. For example, searchType 3 with total 12 sets the import
                // total to 12. Types outside 1 to 4 leave every counter as received.
                if (!TextUtils.isEmpty(searchKey) && data != null) {
                    switch (searchType) {
                        case 1:
                            data.setPublishTotal(data.getTotal());
                            break;
                        case 2:
                            data.setNetTotal(data.getTotal());
                            break;
                        case 3:
                            data.setImportTotal(data.getTotal());
                            break;
                        case 4:
                            data.setAudioTotal(data.getTotal());
                            break;
                        default:
                            break;
                    }
                }
                if (data != null && data.getItems() != null) {
                    Iterator<MyBooksEntity.DataBean.ItemsBean> iterator = data.getItems().iterator();
                    JdBookData jDBookData = new JdBookData(app);
                    // Local books are limited to the current user pin and team id, so a book
                    // stored under another team gets no local status.
                    List<JDBook> jdBook = jDBookData.queryDataByWhere(JDBookDao.Properties.UserId.eq(pin)
                            , JDBookDao.Properties.TeamId.eq(UserManager.getInstance().getTeamId()));
                    List<JDTheWholeBookStoreModel> allJDTheWholeBookStoreModelForUnDownloaded = JDTheWholeBookStoreData.getImpl(app).getAllJDTheWholeBookStoreModelForUnDownloaded(UserManager.getInstance().getPin());
                    // Both maps are keyed by book id; if two rows share an id, the later one wins.
                    final Map<Long, JDBook> hashMap = new HashMap<>();
                    final Map<Long, JDTheWholeBookStoreModel> downLoadMap = new HashMap<>();
                    for (JDBook book : jdBook) {
                        hashMap.put(book.getBookId(), book);
                    }
                    for (JDTheWholeBookStoreModel model : allJDTheWholeBookStoreModelForUnDownloaded) {
                        downLoadMap.put(model.getEbookId(), model);
                    }
                    // Each item is updated in place, which is how the statuses reach the entity
                    // passed to the callback below.
                    while (iterator.hasNext()) {
                        MyBooksEntity.DataBean.ItemsBean itemsBean = iterator.next();
                        updateButtonStatus(itemsBean, hashMap, downLoadMap);
                    }
                    // The lookups are needed only during this pass and are emptied once every item
                    // has been processed.
                    jdBook.clear();
                    allJDTheWholeBookStoreModelForUnDownloaded.clear();
                    hashMap.clear();
                    downLoadMap.clear();
                }
                onRouterSuccess(event.getCallBack(), entity);
            }

            @Override
            public void onFailure(int statusCode, Headers headers, Throwable error) {
                // The HTTP status code and the exception message are forwarded unchanged to the
                // failure callback.
                onRouterFail(event.getCallBack(), statusCode, error.getMessage());
            }
        });
    }

    /**
     * Sets an item's button status and, for locally known books, its download mode, its file path
     * and possibly its download model. The status starts at 0. It stays 0 when the book is not in
     * the local map, or when the book is neither comic, mp3 nor txt with from 0 and its download
     * mode is not 0, 1 or 830.
     */
    private void updateButtonStatus(MyBooksEntity.DataBean.ItemsBean itemsBean, Map<Long, JDBook> hashMap, Map<Long, JDTheWholeBookStoreModel> downLoadMap) {
        if (itemsBean == null) {
            return;
        }
        long bookId;
        // An item with ebookId 0 falls back to its document id; for example, ebookId 0 and
        // documentId 57 looks up key 57 in both maps.
        if (itemsBean.getEbookId() != 0) {
            bookId = itemsBean.getEbookId();
        } else {
            bookId = itemsBean.getDocumentId();
        }
        JDBook jdBookBookId = hashMap.get(bookId);
        itemsBean.setButtonStatus(0);
        if (jdBookBookId != null) {
            //书籍信息首先检测本地数据看是否有本地文件
            itemsBean.setDownloadMode(jdBookBookId.getDownloadMode());
            itemsBean.setFilePath(jdBookBookId.getBookPath());
            // Comic and mp3 books get status 1 regardless of file state. Txt books with from 0,
            // and books in download mode 1, get 1 when the file state is 2 and 2 otherwise.
            if ("comic".equals(jdBookBookId.getFormat())) {
                itemsBean.setButtonStatus(1);
            } else if ("mp3".equals(jdBookBookId.getFormat())) {
                itemsBean.setButtonStatus(1);
            } else if ("txt".equals(jdBookBookId.getFormat()) && jdBookBookId.getFrom() == 0) {
                //读取完毕
                if (2 == jdBookBookId.getFileState()) {
                    itemsBean.setButtonStatus(1);
                } else {
                    //"继续下载"
                    itemsBean.setButtonStatus(2);
                }
            } else if (1 == jdBookBookId.getDownloadMode()) {
                if (2 == jdBookBookId.getFileState()) {
                    itemsBean.setButtonStatus(1);
                } else {
                    //"继续下载"
                    itemsBean.setButtonStatus(2);
                }
            } else if (jdBookBookId.getDownloadMode() == 0 || 830 == jdBookBookId.getDownloadMode()) {
                // For download mode 0 or 830 with a file state other than 2, the pending download
                // record, if one exists, is attached and its state picks the status. State 1 gives
                // 5, state 6 or 3 gives 4, -3 gives 1, -1 gives 6, and -2 or any other value gives
                // 3.
                if (2 != jdBookBookId.getFileState()) {
                    JDTheWholeBookStoreModel jdTheWholeBookStoreModel = downLoadMap.get(bookId);
                    if (jdTheWholeBookStoreModel != null) {
                        itemsBean.setDownloadModel(jdTheWholeBookStoreModel);
                        int state = jdTheWholeBookStoreModel.getFileDownloadState();
                        if (state == 1) {
                            if (itemsBean.getDownloadModel() != null) {
                                itemsBean.setButtonStatus(5);
                            }//"暂停"
                        } else if (state == 6 || state == 3) {
                            if (itemsBean.getDownloadModel() != null) {
                                itemsBean.setButtonStatus(4);
                            }//"开始"
                        } else if (state == -3) {
                            itemsBean.setButtonStatus(1);
                        } else if (state == -1) {
                            itemsBean.setButtonStatus(6);
                        } else if (state == -2) {
                            itemsBean.setButtonStatus(3);
                        } else {
                            // 下载被中断，可以取消
                            itemsBean.setButtonStatus(3);
                        }
                    }
                    // This check runs after the download-record mapping and overrides it: a file
                    // state of -1 together with a download id of -1 ends at status 2, even when a
                    // record set a different one.
                    if (jdBookBookId.getFileState() == -1
                            && (jdBookBookId.getDownloadMode() == 0 || 830 == jdBookBookId.getDownloadMode())
                            && jdBookBookId.getDownLoadId() == -1) {
                        //原来是暂停状态/已取消状态/等待中状态(继续下载)
                        itemsBean.setButtonStatus(2);
                    }
                } else {
                    //下载完成的(阅读)
                    itemsBean.setButtonStatus(1);
                }
            }
        } else {
            //还没下载的(下载)
            itemsBean.setButtonStatus(0);
        }

    }

}
