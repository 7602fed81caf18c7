/*
 * Builds a map from book id to limit-free timing for every eligible book on the shelf, using
 * limit-free data cached as JSON under the key limit_time rather than a network call. doAction
 * walks the top-level books and the books inside folders and asks queryLimitFreeTime about each
 * one. Every path answers through onRouterSuccess, with an empty array when nothing applies.
 */
package com.weltetia.app.reader.bookshelf.action;

import android.text.TextUtils;

import androidx.collection.LongSparseArray;

import com.weltetia.app.reader.bookshelf.entity.ShelfItem;
import com.weltetia.app.reader.bookshelf.event.ShelfItemsCallback;
import com.weltetia.app.reader.data.database.dao.book.JDBook;
import com.weltetia.app.reader.data.entity.reader.NetNovelLimitFreeMap;
import com.weltetia.app.reader.router.data.BaseDataAction;
import com.weltetia.app.reader.tools.cache.CacheUtils;
import com.weltetia.app.reader.tools.util.JsonUtils;

import java.util.List;

public class GetNetNovelLimitTimeAction extends BaseDataAction<ShelfItemsCallback> {

    @Override
    public void doAction(ShelfItemsCallback callback) {
        List<ShelfItem> shelfItemList = callback.getShelfItems();
        // Each value is a three-element array: the server time from the cached map, followed by
        // the two values from getOnlyLimitTime, e.g. {serverTime, t0, t1}.
        LongSparseArray<long[]> ret = new LongSparseArray<>();
        if (shelfItemList == null || shelfItemList.isEmpty()) {
            onRouterSuccess(callback.getCallBack(), ret);
            return;
        }
        NetNovelLimitFreeMap netMap = null;
        String limit_time = CacheUtils.get("limit_time");
        if (!TextUtils.isEmpty(limit_time)) {
            netMap = JsonUtils.fromJson(limit_time, NetNovelLimitFreeMap.class);
        }
        // Without cached "limit_time" JSON an empty array is returned through the callback, as in
        // the empty-shelf case.
        if (netMap == null) {
            onRouterSuccess(callback.getCallBack(), ret);
            return;
        }
        // Server time is read once and shared by every entry, so all entries from one call carry
        // the same first element.
        long serverTime = netMap.getServerTime(app);
        for (int i = 0; i < shelfItemList.size(); i++) {
            ShelfItem shelfItem = shelfItemList.get(i);
            // Books nested in folders are checked the same way as top-level books; a book id seen
            // twice keeps the values put last.
            if (!shelfItem.isFolder()) {
                JDBook jdBook = shelfItem.getShelfItemBook().getJdBook();
                if (jdBook != null) {
                    long[] timeArray = queryLimitFreeTime(netMap, jdBook);
                    if (timeArray != null) {
                        ret.put(jdBook.getBookId(), new long[] {serverTime, timeArray[0], timeArray[1]});
                    }
                }
            } else {
                List<ShelfItem.ShelfItemBook> shelfItemBookList = shelfItem.getShelfItemFolder().getShelfItemBookList();
                // Folders with a null or empty book list are skipped.
                if (shelfItemBookList == null || shelfItemBookList.isEmpty()) {
                    continue;
                }
                for (int j = 0; j < shelfItemBookList.size(); j++) {
                    JDBook jdBook = shelfItemBookList.get(j).getJdBook();
                    if (jdBook != null) {
                        long[] timeArray = queryLimitFreeTime(netMap, jdBook);
                        if (timeArray != null) {
                            ret.put(jdBook.getBookId(), new long[] {serverTime, timeArray[0], timeArray[1]});
                        }
                    }
                }
            }
        }
        onRouterSuccess(callback.getCallBack(), ret);
    }

    /**
     * Returns the two limit times only for a book with from 0 whose format is txt (compared
     * ignoring case), which has an entry under its book id string, and whose getOnlyLimitTime
     * result has exactly two values. Every other case yields null, and the book is left out of the
     * result.
     */
    private long[] queryLimitFreeTime(NetNovelLimitFreeMap netMap, JDBook jdBook) {
        if (jdBook.getFrom() == 0) {
            if ("txt".equalsIgnoreCase(jdBook.getFormat())) {
                NetNovelLimitFreeMap.NetNovelLimitFree netNovelLimitFree = netMap.getNetNovelLimitFree(jdBook.getBookId() + "");
                if (netNovelLimitFree != null) {
                    long[] timeArray = netMap.getOnlyLimitTime(app, netNovelLimitFree);
                    if (timeArray != null && timeArray.length == 2) {
                        return timeArray;
                    }
                }
            }
        }
        return null;
    }
}
