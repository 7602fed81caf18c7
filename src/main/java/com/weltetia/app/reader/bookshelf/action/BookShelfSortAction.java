/*
 * Handles bookshelf sort requests along one of two paths chosen by the request type: type 0
 * fetches the order from the sort URL with a GET, and type 1 posts the local order of up to 100
 * books together with the time saved in SortTimeStore. Any other type is ignored and its callback
 * is never called. Both paths also return without calling back when there is no network. The post
 * path drops out as well on an empty list, a stored time of zero, or a post with the same tag
 * still in flight. Outcomes reach the caller through onRouterSuccess or onRouterFail.
 */
package com.weltetia.app.reader.bookshelf.action;

import com.weltetia.app.reader.bookshelf.cover.SortTimeStore;
import com.weltetia.app.reader.bookshelf.entity.BookSortEntity;
import com.weltetia.app.reader.bookshelf.entity.BookSortItem;
import com.weltetia.app.reader.bookshelf.event.BookSortRequest;
import com.weltetia.app.reader.router.data.BaseDataAction;
import com.weltetia.app.reader.tools.net.NetWorkUtils;
import com.weltetia.app.reader.tools.network.ApiUrls;
import com.weltetia.app.reader.tools.network.BaseParamRequest;
import com.weltetia.app.reader.tools.network.NetRequests;
import com.weltetia.app.reader.tools.network.RequestConfig2;
import com.weltetia.app.reader.tools.network.RequestData;
import com.weltetia.app.reader.tools.util.JsonUtils;

import java.util.List;

import okhttp3.Headers;

import org.json.JSONArray;
import org.json.JSONObject;

//书籍顺序变更
public class BookShelfSortAction extends BaseDataAction<BookSortRequest> {
    @Override
    public void doAction(BookSortRequest request) {
        // The switch has no default, so any type other than 0 or 1 does nothing.
        switch (request.getType()) {
            case 0: {
                sortByServer(request);
                break;
            }
            case 1: {
                reportSortEvent(request);
                break;
            }
        }
    }

    private void sortByServer(BookSortRequest request) {
        // Offline requests end here, and the callback gets neither success nor failure.
        if (!NetWorkUtils.isNetworkConnected(app)) {
            return;
        }
        RequestConfig2 requestConfig = new RequestConfig2();
        requestConfig.url = ApiUrls.BOOKSHELF_SORT_URL;
        NetRequests.getWithParams(requestConfig, new BaseParamRequest() {
            @Override
            public void onFailure(int i, Headers headers, Throwable throwable) {
                // A failure without a throwable is reported with the text UNKNOWN.
                if (throwable != null) {
                    onRouterFail(request.getCallBack(), i, throwable.getMessage());
                } else {
                    onRouterFail(request.getCallBack(), i, "UNKNOWN");
                }
            }

            @Override
            public void onSuccess(int i, Headers headers, String s) {
                try {
                    BookSortEntity data = JsonUtils.fromJson(s, BookSortEntity.class);
                    // Three outcomes: a parsed entity with result code 0 succeeds with that
                    // entity, a parsed entity with another code fails with the server's code and
                    // message, and a null parse fails with i and NO.DATA.
                    if (data != null && data.getResultCode() == 0) {
                        onRouterSuccess(request.getCallBack(), data);
                    } else if (data != null) {
                        onRouterFail(request.getCallBack(), data.getResultCode(), data.getMessage());
                    } else {
                        onRouterFail(request.getCallBack(), i, "NO.DATA");
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                    onRouterFail(request.getCallBack(), i, e.getMessage());
                }
            }
        });
    }

    private void reportSortEvent(BookSortRequest request) {
        // The list is read before the network check, so an empty or null list returns without any
        // network query.
        List<BookSortItem> charsets = request.getSortItems();
        if (charsets == null || charsets.isEmpty()) {
            return;
        }
        if (!NetWorkUtils.isNetworkConnected(app)) {
            return;
        }
        // A stored time of zero means nothing is sent and no callback is made.
        long sortTime = SortTimeStore.loadSortTime();
        if (sortTime == 0) {
            return;
        }
        // Keeps only the first 100 entries as a subList view; for example, 150 items send the
        // first 100.
        if (charsets.size() > 100) {
            charsets = charsets.subList(0, 100);
        }
        // An earlier post with this tag still present in NetRequests makes this request return
        // silently, so at most one such post runs at a time.
        if (NetRequests.getCallsByTag("/bookshelf/BookShelfSortEvent").size() > 0) {
            return;
        }
        RequestData requestData = new RequestData();
        requestData.url = ApiUrls.BOOKSHELF_SORT_URL;
        requestData.tag = "/bookshelf/BookShelfSortEvent";
        JSONObject jObject = new JSONObject();
        try {
            JSONArray array = new JSONArray();
            for (BookSortItem charset : charsets) {
                JSONObject item = new JSONObject();
                // The ebook id wins over the document id. An item with neither id positive is
                // skipped, so the array can be shorter than the list.
                if (charset.getEbookId() > 0) {
                    item.put("ebook_id", charset.getEbookId());
                } else if (charset.getDocumentId() > 0) {
                    item.put("document_id", charset.getDocumentId());
                } else {
                    continue;
                }
                array.put(item);
            }
            jObject.put("book_ids", array);
            jObject.put("action_time", sortTime);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        requestData.body = jObject.toString();
        NetRequests.postWithParams(requestData, new BaseParamRequest() {
            @Override
            public void onFailure(int i, Headers headers, Throwable throwable) {
                // A failure without a throwable is reported as "UNKNOWN".
                if (throwable != null) {
                    onRouterFail(request.getCallBack(), i, throwable.getMessage());
                } else {
                    onRouterFail(request.getCallBack(), i, "UNKNOWN");
                }
            }

            @Override
            public void onSuccess(int i, Headers headers, String s) {
                try {
                    // The response is parsed by hand; a missing result_code throws and reaches the
                    // catch below, which reports i as the failure code.
                    JSONObject jObject = new JSONObject(s);
                    int resultCode = jObject.getInt("result_code");
                    if (resultCode == 0) {
                        // Success carries an empty string rather than parsed data.
                        onRouterSuccess(request.getCallBack(), "");
                    } else {
                        onRouterFail(request.getCallBack(), resultCode, jObject.getString("message"));
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                    onRouterFail(request.getCallBack(), i, e.getMessage());
                }
            }
        });
    }
}
