package com.weltetia.app.reader.bookdetail.action;

import com.weltetia.app.reader.bookdetail.entity.BookDetailInfoResultEntity;
import com.weltetia.app.reader.router.data.BaseDataAction;
import com.weltetia.app.reader.router.data.DataRequest;
import com.weltetia.app.reader.tools.network.BaseParamRequest;
import com.weltetia.app.reader.tools.util.JsonUtils;

import okhttp3.Headers;

/**
 * Hands the detail API's answer to the request's callback through its action: the detail on
 * result code 0, else the server's code and message, or the HTTP status.
 */
class BookDetailInfoCallback extends BaseParamRequest {
    private final BaseDataAction<?> action;
    private final DataRequest request;

    BookDetailInfoCallback(BaseDataAction<?> action, DataRequest request) {
        this.action = action;
        this.request = request;
    }

    @Override
    public void onFailure(int statusCode, Headers headers, Throwable throwable) {
        action.onRouterFail(request.getCallBack(), statusCode, throwable.getMessage());
    }

    @Override
    public void onSuccess(int statusCode, Headers headers, String response) {
        BookDetailInfoResultEntity entity = statusCode == 200 ? JsonUtils.fromJson(response, BookDetailInfoResultEntity.class) : null;
        if (entity == null) {
            action.onRouterFail(request.getCallBack(), statusCode, "获取失败，请稍后再试！");
        } else if (entity.getResultCode() == 0) {
            action.onRouterSuccess(request.getCallBack(), entity.getData());
        } else {
            action.onRouterFail(request.getCallBack(), entity.getResultCode(), entity.getMessage());
        }
    }
}
