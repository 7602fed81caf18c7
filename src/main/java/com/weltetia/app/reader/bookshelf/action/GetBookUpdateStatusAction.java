/*
 * Asks the server, at most once per throttle window, whether downloaded books need updating, then
 * saves the resulting flags to the local database and hands the affected books back. doAction
 * keeps only books with a download timestamp, splits them into batches of 45 and posts every batch
 * at once. Each success callback runs applyUpdateStatus against the full book list and merges its
 * result into a shared map. Router success and the stored timestamp happen only after every batch
 * has succeeded, so a failed batch leaves the window open for the next call.
 */
package com.weltetia.app.reader.bookshelf.action;

import com.weltetia.app.reader.bookshelf.entity.BookshelfUpdateEntity;
import com.weltetia.app.reader.bookshelf.event.BookUpdateStatusEvent;
import com.weltetia.app.reader.data.database.dao.book.JDBook;
import com.weltetia.app.reader.data.database.manager.JdBookData;
import com.weltetia.app.reader.router.data.BaseDataAction;
import com.weltetia.app.reader.tools.base.AppConfig;
import com.weltetia.app.reader.tools.net.NetWorkUtils;
import com.weltetia.app.reader.tools.network.ApiUrls;
import com.weltetia.app.reader.tools.network.BaseParamRequest;
import com.weltetia.app.reader.tools.network.NetRequests;
import com.weltetia.app.reader.tools.network.RequestData;
import com.weltetia.app.reader.tools.sp.SpKey;
import com.weltetia.app.reader.tools.sp.SpUtils;
import com.weltetia.app.reader.tools.util.JsonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Headers;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetBookUpdateStatusAction extends BaseDataAction<BookUpdateStatusEvent> {
    @Override
    public void doAction(BookUpdateStatusEvent event) {

        // Without a network connection the method returns with no callback.
        if (!NetWorkUtils.isNetworkConnected(app)) {
            return;
        }

        // The window is 1 minute in debug builds and 4 hours (14,400,000 ms) otherwise. A time
        // stored 2 hours ago gives 7,200,000 < 14,400,000, so the method returns early. Math.abs
        // also blocks a stored time that lies up to one window in the future.
        long _sLastBookServerTime = SpUtils.getLong(app, SpKey.BOOKS_SHELF_UPDATE_TIME, 0L);
        long timelimit = AppConfig.isDebug ? 1 * 60 * 1000L : 4 * 60 * 60 * 1000L;
        long timeDif = System.currentTimeMillis() - _sLastBookServerTime;
        if (Math.abs(timeDif) < timelimit) {
            return;
        }

        List<JDBook> mData = event.getBooks();
        if (mData == null) {
            return;
        }

        JSONArray jsonArray = new JSONArray();
        int iMaxQueryCount = 0;
        for (JDBook book : mData) {
            // The counter grows only for books with a positive download time and is checked before
            // each book, so up to 91 entries are collected.
            if (iMaxQueryCount > 90) {
                //限制查询数量
                break;
            }
            JSONObject object = new JSONObject();
            long downloadTime = book.getDownloadTimeStamp();
            // Books without a download time are left out and do not count toward the limit.
            if (downloadTime > 0) {
                try {
                    object.put("ebook_id", book.getBookId());
                    object.put("download_time", downloadTime);
                    jsonArray.put(object);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                iMaxQueryCount++;
            }
        }

        List<JSONArray> mJsonArrayList = new ArrayList<JSONArray>();
        JSONArray array = new JSONArray();
        // A new batch starts at indexes 0, 45 and 90, so 91 entries give batches of 45, 45 and 1,
        // which means three requests. Zero entries give no request and no callback.
        for (int i = 0; i < jsonArray.length(); i++) {
            if (i % 45 == 0) {
                //每次45个元素
                array = new JSONArray();
                mJsonArrayList.add(array);
            }
            array.put(jsonArray.opt(i));
        }
        final int requestCount = mJsonArrayList.size();
        // successList counts succeeded batches. It is changed and sized under the updateBooks
        // lock, so the check that all batches are done sees a consistent count.
        final List<Integer> successList = Collections.synchronizedList(new ArrayList<Integer>());
        final Map<Long, JDBook> updateBooks = new HashMap<Long, JDBook>();
        for (int i = 0; i < requestCount; i++) {
            JSONArray data = mJsonArrayList.get(i);
            RequestData requestData = new RequestData();
            requestData.url = ApiUrls.bookshelfEbookUpdateUrl;
            requestData.charset = data.toString();
            NetRequests.postWithParams(requestData, new BaseParamRequest() {
                @Override
                public void onSuccess(int statusCode, Headers headers, String responseString) {
                    BookshelfUpdateEntity entity = JsonUtils.fromJson(responseString, BookshelfUpdateEntity.class);
                    if (entity != null && entity.getResultCode() == 0) {
                        // The whole book list is passed, not just this batch; only ids present in
                        // this response get matched.
                        Map<Long, JDBook> mapBooks = applyUpdateStatus(mData, entity);
                        boolean allDone;
                        synchronized (updateBooks) {
                            updateBooks.putAll(mapBooks);
                            successList.add(0);
                            allDone = successList.size() >= requestCount;
                        }
                        // Only the callback that brings the count up to requestCount reports
                        // success, and the throttle time is stored after that report.
                        if (allDone) {
                            onRouterSuccess(event.getCallBack(), updateBooks);
                            SpUtils.putLong(app, SpKey.BOOKS_SHELF_UPDATE_TIME, System.currentTimeMillis());
                        }
                    } else {
                        // Because this batch is never added to successList, the overall success
                        // report can no longer fire for this call.
                        onRouterFail(event.getCallBack(), -1, "json error");
                    }
                }

                @Override
                public void onFailure(int statusCode, Headers headers, Throwable throwable) {
                    onRouterFail(event.getCallBack(), statusCode, throwable.getMessage());
                }
            });
        }
    }

    /**
     * 应用  更新状态，并更新数据库
     */
    private Map<Long, JDBook> applyUpdateStatus(List<JDBook> baseBooks, BookshelfUpdateEntity entity) {
        Map<Long, JDBook> mapBooks = new HashMap<Long, JDBook>();
        if (entity == null || entity.getData() == null) {
            return mapBooks;
        }
        List<BookshelfUpdateEntity.DataBean> listData = entity.getData();
        // If an ebook id appears twice in the response, the later flag wins.
        Map<Long, Boolean> mapUpdateStatus = new HashMap<Long, Boolean>();
        for (BookshelfUpdateEntity.DataBean data : listData) {
            mapUpdateStatus.put(data.getEbookId(), data.isNeedUpdate());
        }
        for (JDBook book : baseBooks) {
            Boolean flag = mapUpdateStatus.get(book.getBookId());
            if (flag != null) {
                // A needUpdate of true sets the update number to 0, and false sets it to -1.
                book.setUpdateNum(flag ? 0 : -1);
                mapBooks.put(book.getBookId(), book);
            }
        }
        // Only matched books are written, together in one updateDataInTx call.
        if (mapBooks.size() > 0) {
            JdBookData jdBookData = new JdBookData(app);
            List<JDBook> listBooks = new ArrayList<>(mapBooks.values());
            jdBookData.updateDataInTx(listBooks);
        }
        return mapBooks;
    }
}
