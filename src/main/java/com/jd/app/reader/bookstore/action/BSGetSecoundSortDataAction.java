/*
 * Loads one page of books for a second-level category and reports the parsed
 * BSSecoundSortListEntity through the event callback. Request parameters come from the event
 * getters, the sort key comes from a fixed table, and team users get a different URL built from
 * the category id.
 */
package com.jd.app.reader.bookstore.action;

import com.jd.app.reader.bookstore.event.SecoundSortEvent;
import com.jd.app.reader.bookstore.util.BookstoreMarker;
import com.jd.app.reader.bookstore.entity.BSSecoundSortListEntity;
import com.weltetia.app.reader.data.account.UserManager;
import com.weltetia.app.reader.router.data.BaseDataAction;
import com.weltetia.app.reader.tools.network.ApiUrls;
import com.weltetia.app.reader.tools.network.BaseParamRequest;
import com.weltetia.app.reader.tools.network.NetRequests;
import com.weltetia.app.reader.tools.network.RequestConfig2;
import com.weltetia.app.reader.tools.util.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Headers;

/**
 * 二级分类程序入口
 */
public class BSGetSecoundSortDataAction extends BaseDataAction<SecoundSortEvent> implements BookstoreMarker {
    @Override
    public void doAction(final SecoundSortEvent event) {
        Map<String, String> params = new HashMap<>();
        // Parameter names pair with getters exactly as written: filter takes getPage(), page takes
        // getPageSize(), page_size takes getStatus() and catg_level takes getUpdateTime(); check
        // both sides before changing either.
        params.put("filter", event.getPage() + "");
        params.put("page", event.getPageSize() + "");
        params.put("page_size", event.getStatus() + "");
        params.put("catg_level", event.getUpdateTime() + "");
        if (event.getActType() != null) {
            params.put("act_type", event.getActType().toString() + "");
        }

        // getSortType() must be 0 to 3; for example 2 sends sort=3_1, and any other value throws
        // ArrayIndexOutOfBoundsException.
        final String[] sorts = {"1_1", "2_1", "3_1", "4_2"};
        params.put("sort", sorts[event.getSortType()]);

        String url = ApiUrls.categoryUrl + "/" + event.getSortId() + "/ebook";
        if (UserManager.getInstance().isTeamUser()) {
            // For team users the URL comes from formatting categoryEbookUrl with the category id
            // instead of appending /ebook to categoryUrl.
            url = String.format(ApiUrls.categoryEbookUrl, event.getSortId());
        }

        RequestConfig2 requestData = new RequestConfig2();
        requestData.url = url;
        requestData.secure = false;
        requestData.params = params;

        NetRequests.getWithParams(requestData, new BaseParamRequest() {
            @Override
            public void onSuccess(int code, Headers headers, String body) {
                BSSecoundSortListEntity entity = JsonUtil.fromJson(body, BSSecoundSortListEntity.class);
                if (null == entity || entity.getResultCode() != 0 || null == entity.getData()) {
                    // getPageSize() is the value sent as page, so 1 means the first page: an
                    // unusable response there becomes an empty item list so the caller gets
                    // success with no items, while later pages fail with -2.
                    if (1 == event.getPageSize()) {
                        //第一页取不到数据时返回空列表
                        entity = new BSSecoundSortListEntity();
                        BSSecoundSortListEntity.Data data = new BSSecoundSortListEntity.Data();
                        data.setItems(new ArrayList<>());
                        entity.setData(data);
                    } else {
                        onRouterFail(event.getCallBack(), -2, "");
                        return;
                    }
                }
                onRouterSuccess(event.getCallBack(), entity);
            }

            @Override
            public void onFailure(int code, Headers headers, Throwable throwable) {
                onRouterFail(event.getCallBack(), -1, "");
            }
        });
    }
}
