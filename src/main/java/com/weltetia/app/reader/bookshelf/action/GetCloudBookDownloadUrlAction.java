/*
 * Resolves the download URL of a cloud document by id, answering from a 30-minute cache when it
 * can. On a cache miss it posts a one-element array holding the id to the cloud check endpoint. It
 * takes the url of the first returned entry, delivers it, and then caches it under the same key.
 */
package com.weltetia.app.reader.bookshelf.action;

import android.text.TextUtils;

import com.weltetia.app.reader.bookshelf.entity.CloudCheckEntity;
import com.weltetia.app.reader.bookshelf.event.CloudDownloadUrlEvent;
import com.weltetia.app.reader.router.data.BaseDataAction;
import com.weltetia.app.reader.tools.cache.CacheUtils;
import com.weltetia.app.reader.tools.network.ApiUrls;
import com.weltetia.app.reader.tools.network.BaseParamRequest;
import com.weltetia.app.reader.tools.network.NetRequests;
import com.weltetia.app.reader.tools.network.RequestData;
import com.weltetia.app.reader.tools.util.JsonUtils;

import java.util.List;

import okhttp3.Headers;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCloudBookDownloadUrlAction extends BaseDataAction<CloudDownloadUrlEvent> {

    @Override
    public void doAction(final CloudDownloadUrlEvent event) {

        final long id = event.getId();
        // Id 7 gives the key "upload_url7".
        String cacheKey = "upload_url" + id;
        String url = CacheUtils.get(cacheKey);
        // Any non-empty cached string is returned at once with no network call.
        if (!TextUtils.isEmpty(url)) {
            onRouterSuccess(event.getCallBack(), url);
            return;
        }

        JSONArray array = new JSONArray();
        JSONObject object = new JSONObject();
        try {
            object.put("id", id);
            array.put(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestData requestData = new RequestData();
        requestData.url = ApiUrls.documentCloudCheckUrl;
        requestData.charset = array.toString();
        NetRequests.postWithParams(requestData, new BaseParamRequest() {
            @Override
            public void onSuccess(int statusCode, Headers headers, String responseString) {
                CloudCheckEntity entity = JsonUtils.fromJson(responseString, CloudCheckEntity.class);
                if (entity != null && entity.getResultCode() == 0 && entity.getData() != null && entity.getData().size() > 0) {
                    List<CloudCheckEntity.DataBean> list = entity.getData();
                    String url = list.get(0).getUrl();
                    onRouterSuccess(event.getCallBack(), url);
                    // The lifetime is 30 × 60 × 1000 = 1,800,000 ms, and any later entries in the
                    // response are ignored.
                    CacheUtils.putWithLiveTime(cacheKey, url, 30 * 60 * 1000L);
                } else {
                    // A nonzero result code or empty data is reported as success with null.
                    onRouterSuccess(event.getCallBack(), null);
                }
            }

            @Override
            public void onFailure(int statusCode, Headers headers, Throwable throwable) {
                // Network failures always report code -1 instead of the HTTP status.
                onRouterFail(event.getCallBack(), -1, throwable.getMessage());
            }
        });
    }
}
