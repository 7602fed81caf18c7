/*
 * Handles a book search event, either against books stored on the device or against the remote
 * search endpoint. doAction takes the local path only when there is no network, the request is for
 * page 1 or lower, no sort order is given and getPageSize() is not positive; every other case goes
 * online. The local path turns matching JDBook rows into one page of SearchBookListEntity results.
 * The online path hands the response to SearchHotKeyCallback, which marks shelf status before
 * reporting. Both paths answer through the event's own callback.
 */
package com.jd.app.reader.bookstore.action;

import android.text.TextUtils;

import com.jd.app.reader.bookstore.util.BookstoreMarker;
import com.weltetia.app.reader.data.account.UserManager;
import com.weltetia.app.reader.data.database.dao.book.JDBook;
import com.weltetia.app.reader.data.entity.bookstore.SearchBookListEntity;
import com.weltetia.app.reader.data.entity.bookstore.SearchBookListInfoEntity;
import com.weltetia.app.reader.router.data.BaseDataAction;
import com.weltetia.app.reader.router.data.RequestDispatcher;
import com.weltetia.app.reader.router.event.book.QueryJDBookEvent;
import com.weltetia.app.reader.router.event.bookstore.BSSearchEvent;
import com.weltetia.app.reader.tools.net.NetWorkUtils;
import com.weltetia.app.reader.tools.network.ApiUrls;
import com.weltetia.app.reader.tools.network.NetRequests;
import com.weltetia.app.reader.tools.network.RequestConfig2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 搜索热词
 */
public class BSGetSearchHotKeyDataAction extends BaseDataAction<BSSearchEvent> implements BookstoreMarker {

    /**
     * 搜索本地书籍
     */
    private void searchLocalBooks(BSSearchEvent event) {
        // The local query is dispatched through RequestDispatcher, and results are reported only
        // from inside this wrapped callback, never directly from searchLocalBooks.
        QueryJDBookEvent queryEvent = new QueryJDBookEvent(event.getKeyword());
        queryEvent.setCallBack(new QueryJDBookEvent.CallBack(event.getCallBack()) {
            @Override
            public void onSuccess(List<JDBook> list) {
                // A null or empty query result is reported as failure with code -1 and an empty
                // message, the same outcome as a query error.
                if (null == list || list.size() <= 0) {
                    onRouterFail(event.getCallBack(), -1, "");
                    return;
                }
                List<SearchBookListInfoEntity> searchBookListInfoEntities = new ArrayList<SearchBookListInfoEntity>();
                SearchBookListInfoEntity searchBookListInfoEntity;
                for (JDBook jdBookEntity : list) {
                    // Only books whose getFrom() is 0 become search entries; the rest are skipped,
                    // so a non-empty list can still end in failure below.
                    if (jdBookEntity.getFrom() == 0) {
                        searchBookListInfoEntity = new SearchBookListInfoEntity();
                        searchBookListInfoEntity.setAuthor(jdBookEntity.getAuthor());
                        // A file state of 2 is what sets the shelf flag in this mapping; comment
                        // count and description are filled with zero and an empty string.
                        searchBookListInfoEntity.setBookShelfExist(jdBookEntity.getFileState() == 2);
                        searchBookListInfoEntity.setCommentCount(0);
                        searchBookListInfoEntity.setCommentCountDesc("");
                        searchBookListInfoEntity.setLogo(jdBookEntity.getBigImageUrl());
                        searchBookListInfoEntity.setProductId(jdBookEntity.getBookId());
                        searchBookListInfoEntity.setProductName(jdBookEntity.getBookName());
                        // Format mp3 in any letter case maps to product type 2; every other
                        // format, including null, maps to 1.
                        if ("mp3".equalsIgnoreCase(jdBookEntity.getFormat())) {
                            searchBookListInfoEntity.setProductType(2);
                        } else {
                            searchBookListInfoEntity.setProductType(1);
                        }
                        searchBookListInfoEntities.add(searchBookListInfoEntity);
                    }
                }
                // All local matches form a single page: with 3 kept books, current page is 1 and
                // page size and total count are both 3.
                int size = searchBookListInfoEntities.size();
                if (size > 0) {
                    SearchBookListEntity searchBookListEntity = new SearchBookListEntity();
                    searchBookListEntity.setResultCode(0);
                    searchBookListEntity.setSearchKey(event.getKeyword());
                    SearchBookListEntity.Data data = new SearchBookListEntity.Data();
                    data.setCurrentPage(1);
                    data.setPageSize(size);
                    data.setTotalCount(size);
                    data.setProductSearchInfos(searchBookListInfoEntities);
                    searchBookListEntity.setData(data);
                    onRouterSuccess(event.getCallBack(), searchBookListEntity);
                } else {
                    onRouterFail(event.getCallBack(), -1, "");
                }
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                onRouterFail(event.getCallBack(), -1, "");
            }
        });
        RequestDispatcher.dispatch(queryEvent);
    }

    /**
     * 联网搜索
     */
    private void searchOnline(BSSearchEvent event) {
        RequestConfig2 requestDate = new RequestConfig2();
        requestDate.secure = false;
        Map<String, String> map = new HashMap<>();
        map.put("keyword", event.getKeyword());
        // Page index and limit are sent as decimal strings; order_by is added only when a sort
        // order is present.
        map.put("page", event.getPageIndex() + "");
        map.put("page_size", event.getLimit() + "");
        if (!TextUtils.isEmpty(event.getSortOrder())) {
            map.put("order_by", event.getSortOrder());
        }
        requestDate.url = ApiUrls.searchUrl;
        // Team users always send vip=1 and never send filter; other users send vip as
        // getPageSize() only when it is positive, and filter only when the source is non-null.
        if (UserManager.getInstance().isTeamUser()) {
            map.put("vip", "1");
        } else {
            if (event.getPageSize() > 0) {
                map.put("vip", event.getPageSize() + "");
            }
            if (event.getSource() != null) {
                map.put("filter", event.getSource());
            }
        }
        requestDate.params = map;
        // The callback keeps this action and the event so it can later report through onRouterFail
        // and onRouterSuccess.
        NetRequests.getWithParams(requestDate, new SearchHotKeyCallback(this, event));
    }


    @Override
    public void doAction(BSSearchEvent event) {
        // Example: offline, page 1, no sort order and getPageSize() 0 searches local books; the
        // same request for page 2, or with a sort order, goes to the online path even without a
        // network.
        if (!NetWorkUtils.isNetworkConnected(app) && event.getPageIndex() <= 1 && TextUtils.isEmpty(event.getSortOrder())
                && event.getPageSize() <= 0) { //没网并且不排序时搜索本地书籍
            searchLocalBooks(event);
        } else {
            searchOnline(event);
        }
    }
}
