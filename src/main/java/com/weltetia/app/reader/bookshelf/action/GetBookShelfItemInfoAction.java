/*
 * Asks the server for read progress on up to eleven bookshelf items and merges the returned read
 * length, read time and cart flag back into the caller's own item objects. doAction builds a JSON
 * array that identifies each book by ebook_id or document_id, plus rankMap from book id to the
 * item's key. The async success callback passes both to applyServerReadInfo, which uses rankMap to
 * find the original item, and then returns the same, now updated, map through the router. No
 * callback fires when the items are empty, the token is invalid or no item has a positive id.
 */
package com.weltetia.app.reader.bookshelf.action;

import com.weltetia.app.reader.bookshelf.entity.BookShelfItemInfo;
import com.weltetia.app.reader.bookshelf.entity.BookShelfItemServerEntity;
import com.weltetia.app.reader.bookshelf.event.BookShelfItemInfoEvent;
import com.weltetia.app.reader.data.account.UserManager;
import com.weltetia.app.reader.data.database.dao.book.JDBook;
import com.weltetia.app.reader.router.data.BaseDataAction;
import com.weltetia.app.reader.tools.network.ApiUrls;
import com.weltetia.app.reader.tools.network.BaseParamRequest;
import com.weltetia.app.reader.tools.network.NetRequests;
import com.weltetia.app.reader.tools.network.RequestData;
import com.weltetia.app.reader.tools.util.JsonUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Headers;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetBookShelfItemInfoAction extends BaseDataAction<BookShelfItemInfoEvent> {
    @Override
    public void doAction(BookShelfItemInfoEvent event) {
        Map<Integer, BookShelfItemInfo> items = event.getItems();
        // These early returns send neither success nor failure to the caller.
        if (items == null || items.size() == 0) {
            return;
        }
        if (!UserManager.getInstance().hasValidToken()) {
            return;
        }
        JSONArray jsonArray = new JSONArray();
        // When two items share a book id, the later key overwrites the earlier one, so only one of
        // them can receive server data.
        Map<Long, Integer> rankMap = new HashMap<>();
        int index = 0;
        for (Map.Entry<Integer, BookShelfItemInfo> entry : items.entrySet()) {
            // index grows only for entries actually added, and the check runs before each entry,
            // so at most 11 entries (index 0 through 10) are sent.
            if (index > 10) {
                break;
            }
            BookShelfItemInfo bean = entry.getValue();
            JDBook jdBook = bean.getJdBook();
            if (jdBook != null) {
                if (jdBook.getBookId() > 0) {
                    JSONObject jsonObject = new JSONObject();
                    // The rank entry is stored before the JSON puts, so it stays even if building
                    // that JSON object throws.
                    rankMap.put(jdBook.getBookId(), entry.getKey());
                    try {
                        // A from value of 0 sends the id as ebook_id, and any other value sends it
                        // as document_id; applyServerReadInfo reads the matching field back from
                        // the response.
                        if (jdBook.getFrom() == 0) {
                            jsonObject.put("ebook_id", jdBook.getBookId());
                        } else {
                            jsonObject.put("document_id", jdBook.getBookId());
                        }
                        if (jdBook.getDownloadTimeStamp() > 0) {
                            jsonObject.put("download_time", jdBook.getDownloadTimeStamp());
                        } else {
                            jsonObject.put("download_time", 0);
                        }
                        jsonArray.put(jsonObject);
                        index++;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        if (jsonArray.length() <= 0) {
            return;
        }
        RequestData requestData = new RequestData();
        requestData.url = ApiUrls.bookshelfReadInfoUrl;
        // The serialized array travels in the charset field, as in the other POST actions in this
        // package.
        requestData.charset = jsonArray.toString();
        NetRequests.postWithParams(requestData, new BaseParamRequest() {
            @Override
            public void onSuccess(int statusCode, Headers headers, String responseString) {
                BookShelfItemServerEntity entity = JsonUtils.fromJson(responseString, BookShelfItemServerEntity.class);
                if (entity != null && entity.getResultCode() == 0) {
                    // 根据bookid 找到原seq 然后找到原对象
                    applyServerReadInfo(entity, items, rankMap);
                    onRouterSuccess(event.getCallBack(), items);
                } else {
                    // A nonzero result code or an unparsable body is reported as success with
                    // null, not as failure.
                    onRouterSuccess(event.getCallBack(), null);
                }
            }

            @Override
            public void onFailure(int statusCode, Headers headers, Throwable throwable) {
                onRouterFail(event.getCallBack(), statusCode, throwable.getMessage());
            }
        });
    }

    /**
     * 根据从后端返回的阅读信息，更新原有的阅读信息
     */
    private void applyServerReadInfo(BookShelfItemServerEntity entity, Map<Integer, BookShelfItemInfo> map, Map<Long, Integer> rankMap) {
        List<BookShelfItemServerEntity.DataBean> listServer = entity.getData();
        if (listServer != null && map != null && rankMap != null) {
            for (BookShelfItemServerEntity.DataBean serverData : listServer) {
                // A server entry is matched by ebook_id when that is positive, otherwise by
                // document_id; an entry with neither positive finds no rank and is skipped.
                long ebookId = serverData.getEbookId();
                long documentId = serverData.getDocumentId();
                Integer rank = null;
                if (ebookId > 0) {
                    rank = rankMap.get(ebookId);
                } else if (documentId > 0) {
                    rank = rankMap.get(documentId);
                }
                if (rank == null) {
                    continue;
                }
                BookShelfItemInfo originInfo = map.get(rank);
                // The item's own book id must equal one of the returned ids, so a rank that points
                // at a different item is not overwritten. Matching items are changed in place and
                // flagged as server-updated.
                if (originInfo != null && (originInfo.getBookid() == ebookId || originInfo.getBookid() == documentId)) {
                    originInfo.setReadLength(serverData.getReadLength());
                    originInfo.setReadTime(serverData.getReadTime());
                    originInfo.setCanJoinShoppingCar(serverData.isCanAddCart());
                    originInfo.setServerUpdated(true);
                }
            }
        }
    }
}
