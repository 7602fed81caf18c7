/*
 * Resolves a book's two read permissions for the caller: offline from a per-book cache entry,
 * online from the server, caching an answer only when it is for the requested book. Every path
 * ends in onRouterSuccess. An empty, failed, malformed or mismatched server answer gives a
 * permission with both flags true.
 */
package com.weltetia.app.reader.main.action;

import com.weltetia.app.reader.tools.util.StringUtils;
import lib.core.reader.router.event.BookRequest;

import com.jd.read.engine.entity.ReaderPermission;
import com.weltetia.app.reader.router.data.BaseDataAction;
import com.weltetia.app.reader.tools.net.NetWorkUtils;
import com.weltetia.app.reader.tools.network.ApiUrls;
import com.weltetia.app.reader.tools.network.BaseParamRequest;
import com.weltetia.app.reader.tools.network.GetRequestData;
import com.weltetia.app.reader.tools.network.NetRequests;
import com.weltetia.app.reader.tools.util.BookUtils;
import com.weltetia.app.reader.tools.util.JsonUtils;
import com.weltetia.app.reader.tools.cache.CacheUtils;

import okhttp3.Headers;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckTTSAction extends BaseDataAction<BookRequest> {

    @Override
    public void doAction(final BookRequest request) {
        final long bookId = BookUtils.parseBookId(request.getBookId());
        // Both branches build the key the same way, so a value cached online is found offline;
        // e.g. book id 42 gives CanReadKey42.
        final String key  = "CanReadKey" + bookId;
        // Offline: use the cached permission, or allow everything if nothing is cached
        if (!NetWorkUtils.isNetworkConnected(app)){
            ReaderPermission permission = JsonUtils.fromJson(CacheUtils.get(key),ReaderPermission.class);
            if (permission == null){
                permission = new ReaderPermission(true,true);
            }
            onRouterSuccess(request.getCallBack(),permission);
        } else {
            final GetRequestData config = new GetRequestData();
            // ebookReadUrl is a format pattern filled with the parsed numeric id, not the raw
            // string from the request.
            config.url = String.format(ApiUrls.ebookReadUrl, bookId);

            NetRequests.getWithParams(config, new BaseParamRequest(){
                @Override
                public void onSuccess(int statusCode, Headers headers, String response) {
                    // An empty body is handled like a failure: full permission, nothing cached.
                    if (StringUtils.isEmpty(response)){
                        onRouterSuccess(request.getCallBack(),new ReaderPermission(true,true));
                        return;
                    }
                    JSONObject dataObj = null;
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // The getInt, getJSONObject, getLong and getBoolean calls throw
                        // JSONException when a key is missing or has the wrong type, which ends in
                        // the catch below with full permission.
                        int code = jsonObject.getInt("result_code");
                        if (code == 0) {
                            dataObj = jsonObject.getJSONObject("data");
                            long id = dataObj.getLong("ebook_Id");
                            boolean canRead = dataObj.getBoolean("can_read");
                            boolean canTraditional = dataObj.getBoolean("can_traditional");
                            // An answer for a different id is neither used nor cached and falls
                            // through to the default.
                            if (id == bookId){
                                ReaderPermission permission =  new ReaderPermission(canRead,canTraditional);
                                onRouterSuccess(request.getCallBack(),permission);
                                // The cache is written after the callback, with a live time of 60
                                // * 1000.
                                CacheUtils.putWithLiveTime(key,JsonUtils.toJson(permission),60 * 1000);
                                return;
                            }
                        }
                        // Reached when result_code is nonzero or the returned id differs from the
                        // requested one.
                        onRouterSuccess(request.getCallBack(),new ReaderPermission(true,true));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        onRouterSuccess(request.getCallBack(),new ReaderPermission(true,true));
                    }
                }

                @Override
                public void onFailure(int statusCode, Headers headers, Throwable throwable) {
                    // A network failure reports full permission and leaves the cache untouched.
                    onRouterSuccess(request.getCallBack(),new ReaderPermission(true,true));
                }


            });
        }
    }
}
