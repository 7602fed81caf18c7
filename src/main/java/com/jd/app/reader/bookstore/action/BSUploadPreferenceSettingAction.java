/*
 * Sends the user's selected preference ids to the user-channels endpoint as a secure POST whose
 * body is {"features":[...]}, and writes the same array string to the local cache first. When the
 * server reports success, it posts a ChannelRefreshEvent on the default EventBus so listeners can
 * reload the channel list. Failures are ignored.
 */
package com.jd.app.reader.bookstore.action;

import com.jd.app.reader.bookstore.event.UploadPreferenceSettingEvent;
import com.weltetia.app.reader.router.data.BaseDataAction;
import com.weltetia.app.reader.tools.event.ChannelRefreshEvent;
import com.weltetia.app.reader.tools.cache.CacheUtils;
import com.weltetia.app.reader.tools.network.RequestData;
import com.weltetia.app.reader.tools.network.BaseParamRequest;
import com.weltetia.app.reader.tools.network.ApiUrls;
import com.weltetia.app.reader.tools.network.NetRequests;

import okhttp3.Headers;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BSUploadPreferenceSettingAction extends BaseDataAction<UploadPreferenceSettingEvent> {
    @Override
    public void doAction(UploadPreferenceSettingEvent event) {
        int[] preferenceIds = event.getValues();

        JSONObject object = new JSONObject();

        try {
            JSONArray array = new JSONArray();
            // Ids are added in the order the event supplies them. An empty array still produces
            // "features": [] and caches the text "[]".
            for (int i = 0; i < preferenceIds.length; i++) {
                array.put(preferenceIds[i]);
            }
            object.put("features", array);

            //这里需要更新频道设置的缓存
            CacheUtils.put("bookstore_preference_setting", array.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestData data = new RequestData();
        data.url = ApiUrls.userChannelsUrl;
        data.body = object.toString();
        data.secure = true;
        // The tag names this request in the networking layer. It has no effect on how the response
        // is handled here.
        data.tag = "/bookstore/BSUpSelectedChannelDataEvent";

        NetRequests.postWithParams(data, new BaseParamRequest() {
            @Override
            public void onSuccess(int statusCode, Headers headers, String responseData) {
                //这种情形下的变化，需要刷新频道列表
                EventBus.getDefault().post(new ChannelRefreshEvent());
            }

            @Override
            public void onFailure(int statusCode, Headers headers, Throwable throwable) {

            }
        });
    }
}
