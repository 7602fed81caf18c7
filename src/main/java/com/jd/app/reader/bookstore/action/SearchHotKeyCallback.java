/*
 * Handles the online search response for BSGetSearchHotKeyDataAction: it parses the result, stamps
 * it with the searched keyword, then asks the local book query which returned products exist on
 * the device, deleted rows included. The final report comes later from ShelfStatusCallback, which
 * receives this callback, the product list and the entity.
 */
package com.jd.app.reader.bookstore.action;

import com.weltetia.app.reader.data.entity.bookstore.SearchBookListEntity;
import com.weltetia.app.reader.data.entity.bookstore.SearchBookListInfoEntity;
import com.weltetia.app.reader.router.data.RequestDispatcher;
import com.weltetia.app.reader.router.event.book.QueryJDBookEvent;
import com.weltetia.app.reader.router.event.bookstore.BSSearchEvent;
import com.weltetia.app.reader.tools.network.BaseParamRequest;
import com.weltetia.app.reader.tools.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Headers;

class SearchHotKeyCallback extends BaseParamRequest {
    final BSGetSearchHotKeyDataAction searchAction;
    final BSSearchEvent event;

    SearchHotKeyCallback(BSGetSearchHotKeyDataAction action, BSSearchEvent event) {
        searchAction = action;
        this.event = event;
    }

    @Override
    public void onFailure(int statusCode, Headers headers, Throwable throwable) {
        // Any network failure maps to code -1, while an unusable body maps to -2 below.
        searchAction.onRouterFail(event.getCallBack(), -1, "");
    }

    @Override
    public void onSuccess(int statusCode, Headers headers, String response) {
        SearchBookListEntity entity = JsonUtil.fromJson(response, SearchBookListEntity.class);
        if (entity == null || entity.getResultCode() != 0 || entity.getData() == null) {
            searchAction.onRouterFail(event.getCallBack(), -2, "");
            return;
        }
        entity.setSearchKey(event.getKeyword());
        List<SearchBookListInfoEntity> productSearchInfos = entity.getData().getProductSearchInfos();
        // Ids are gathered so a single local query can check every search result at once.
        List<Long> productIds = new ArrayList<>();
        for (SearchBookListInfoEntity searchBookListInfo : productSearchInfos) {
            productIds.add(searchBookListInfo.getProductId());
        }
        QueryJDBookEvent queryShelfStatusRequest = new QueryJDBookEvent(productIds);
        // With deleted rows included, books the query returns in a deleted state are also marked
        // as on the shelf by ShelfStatusCallback.
        queryShelfStatusRequest.setIncludeDeleted(true);
        queryShelfStatusRequest.setCallBack(new ShelfStatusCallback(this, event.getCallBack(), productSearchInfos, entity));
        RequestDispatcher.dispatch(queryShelfStatusRequest);
    }
}
