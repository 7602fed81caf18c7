/*
 * Uploads the user's selected channel ids to the channels endpoint as a JSON POST and, when the
 * server answers with result code 0, clears the stored flag that marks those channels as still
 * needing upload. Position 1 stands for the audio channel set: it adds type=audio to the body and
 * clears the audio flag instead of the general one.
 */
package com.jd.app.reader.bookstore.action;

import com.weltetia.app.reader.tools.util.StringUtils;

import com.weltetia.app.reader.router.data.BaseDataAction;
import com.weltetia.app.reader.router.event.bookstore.BSUpSelectedChannelEvent;
import com.weltetia.app.reader.tools.base.BaseApplication;
import com.weltetia.app.reader.tools.network.ApiUrls;
import com.weltetia.app.reader.tools.network.BaseParamRequest;
import com.weltetia.app.reader.tools.network.NetRequests;
import com.weltetia.app.reader.tools.network.RequestData;
import com.weltetia.app.reader.tools.sp.SpKey;
import com.weltetia.app.reader.tools.sp.SpUtils;

import okhttp3.Headers;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传已选频道
 */
public class BSUpSelectedChannelDataAction extends BaseDataAction<BSUpSelectedChannelEvent> {

    @Override
    public void doAction(final BSUpSelectedChannelEvent event) {
        // channelIds must not be null; an empty array still sends an empty selected_channel_id
        // list.
        int[] channelIds = event.getChannelIds();
        final JSONObject params = new JSONObject();
        try {
            if (event.getPosition() == 1) {
                params.put("type", "audio");
            }
            JSONArray channelIdsJson = new JSONArray();
            for (int i = 0; i < channelIds.length; i++) {
                channelIdsJson.put(channelIds[i]);
            }
            params.put("selected_channel_id", channelIdsJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestData requestData = new RequestData();
        requestData.url = ApiUrls.userChannelsUrl;
        requestData.body = params.toString();
        requestData.secure = true;
        NetRequests.postWithParams(requestData, new BaseParamRequest() {

            @Override
            public void onSuccess(int code, Headers headers, String body) {
                if (!StringUtils.isEmpty(body)) {
                    try {
                        JSONObject object = new JSONObject(body);
                        // getInt throws when result_code is missing or not numeric, and the catch
                        // below then leaves the flag unchanged.
                        int result = object.getInt("result_code");
                        if (0 == result) {
                            // Example: position 1 with result 0 sets
                            // NEED_UPLOAD_AUDIO_LOCAL_CHANNEL to false; any other position clears
                            // NEED_UPLOAD_LOCAL_CHANNEL instead.
                            SpUtils.putBoolean(BaseApplication.getJDApplication(), event.getPosition() == 1 ? SpKey.NEED_UPLOAD_AUDIO_LOCAL_CHANNEL : SpKey.NEED_UPLOAD_LOCAL_CHANNEL, false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // A network failure does nothing, so the need-upload flag keeps its earlier value and
            // the caller gets no callback.
            @Override
            public void onFailure(int code, Headers headers, Throwable throwable) {
            }
        });
    }
}
