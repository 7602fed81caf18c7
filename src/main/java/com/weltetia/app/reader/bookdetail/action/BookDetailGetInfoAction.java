/*
 * Loads a book's detail from ebookBaseUrl plus the ebook id and passes the parsed
 * BookDetailInfoEntity to the param's callback. Success needs HTTP 200, a parsable body and result
 * code 0. After the callback, a net book that is marked limit-free also has its free window
 * recorded in NetNovelLimitFreeMap, keyed by the ebook id as a string.
 */
package com.weltetia.app.reader.bookdetail.action;

import com.weltetia.app.reader.bookdetail.entity.BookDetailInfoEntity;
import com.weltetia.app.reader.bookdetail.entity.BookDetailInfoResultEntity;
import com.weltetia.app.reader.bookdetail.event.BookDetailInfoParam;
import com.weltetia.app.reader.data.entity.reader.NetNovelLimitFreeMap;
import com.weltetia.app.reader.router.data.BaseDataAction;
import com.weltetia.app.reader.tools.network.ApiUrls;
import com.weltetia.app.reader.tools.network.BaseParamRequest;
import com.weltetia.app.reader.tools.network.NetRequests;
import com.weltetia.app.reader.tools.network.RequestConfig2;
import com.weltetia.app.reader.tools.util.JsonUtils;

import okhttp3.Headers;

/**
 * 获取书的详情信息接口:
 * /bookdetail/getDetailInfo
 */
public class BookDetailGetInfoAction extends BaseDataAction<BookDetailInfoParam> {

    @Override
    public void doAction(BookDetailInfoParam param) {
        Long ebookId = param.getEbookId();
        RequestConfig2 config = new RequestConfig2();
        // The id is appended by concatenation, so a null id would produce a URL ending in the text
        // null.
        config.url = ApiUrls.ebookBaseUrl + ebookId;
        config.secure = false;
        config.body = "/bookdetail/getDetailInfo";
        NetRequests.getWithParams(config, new BaseParamRequest() {

            @Override
            public void onFailure(int statusCode, Headers headers, Throwable throwable) {
                onRouterFail(param.getCallBack(), statusCode, throwable.getMessage());
            }

            @Override
            public void onSuccess(int statusCode, Headers headers, String responseString) {

                if (statusCode == 200) {
                    BookDetailInfoResultEntity entity = JsonUtils.fromJson(responseString, BookDetailInfoResultEntity.class);
                    if (entity != null) {
                        if (entity.getResultCode() == 0) {
                            BookDetailInfoEntity detail = entity.getData();
                            // The callback runs before the limit-free bookkeeping below, so
                            // callers receive the detail before NetNovelLimitFreeMap is updated.
                            onRouterSuccess(param.getCallBack(),detail);
                            // Both flags must be true. The limit-free flag and the start and end
                            // times are stored against String.valueOf of the id, passing app from
                            // the base class.
                            if (detail.isNetBook() && detail.isLimitFree()) {
                                NetNovelLimitFreeMap.setNetLimitFreeTime(app,String.valueOf(detail.getEbookId()), detail.isLimitFree(), detail.getLimitFreeStartTime(), detail.getLimitFreeEndTime());
                            }
                        } else {
                            onRouterFail(param.getCallBack(), entity.getResultCode(), entity.getMessage());
                        }
                    } else {
                        // A 200 body that did not parse fails with code -1 rather than the HTTP
                        // status.
                        onRouterFail(param.getCallBack(), -1, "获取失败，请稍后再试！");
                    }
                } else {
                    // Non-200 statuses fail with the status and a fixed retry message.
                    onRouterFail(param.getCallBack(), statusCode, "获取失败，请稍后再试！");
                }

            }
        });

    }

}
