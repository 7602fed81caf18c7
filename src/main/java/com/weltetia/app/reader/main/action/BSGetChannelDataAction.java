package com.weltetia.app.reader.main.action;

import android.text.TextUtils;

import com.weltetia.app.reader.data.account.UserManager;
import com.weltetia.app.reader.data.entity.bookstore.BSChannelEntity;
import com.weltetia.app.reader.router.book.GetChannelDataEvent;
import com.weltetia.app.reader.router.data.BaseDataAction;
import com.weltetia.app.reader.router.data.RequestDispatcher;
import com.weltetia.app.reader.router.event.bookstore.UpSelectedChannelEvent;
import com.weltetia.app.reader.tools.cache.CacheUtils;
import com.weltetia.app.reader.tools.network.ApiUrls;
import com.weltetia.app.reader.tools.network.BaseParamRequest;
import com.weltetia.app.reader.tools.network.NetRequests;
import com.weltetia.app.reader.tools.network.RequestConfig2;
import com.weltetia.app.reader.tools.sp.SpKey;
import com.weltetia.app.reader.tools.sp.SpUtils;
import com.weltetia.app.reader.tools.util.JsonUtils;

import java.util.HashMap;
import java.util.List;

import okhttp3.Headers;

/**
 * The store's channels (needRefresh marks the audio store's). Type 1 reads the copy the store
 * cached, and uploads its selection when it was changed offline; type 2 asks the server.
 */
public class BSGetChannelDataAction extends BaseDataAction<GetChannelDataEvent> {

    @Override
    public void doAction(final GetChannelDataEvent event) {
        final boolean audio = event.isNeedRefresh();
        if (event.getChannelType() == 1) {
            BSChannelEntity cached = JsonUtils.fromJson(CacheUtils.get(cacheKey(audio)), BSChannelEntity.class);
            if (cached == null || cached.getData() == null) {
                onRouterFail(event.getCallBack(), -1, "no local channels");
                return;
            }
            if (SpUtils.getBoolean(app, audio ? SpKey.NEED_UPLOAD_AUDIO_LOCAL_CHANNEL : SpKey.NEED_UPLOAD_LOCAL_CHANNEL, false)) {
                uploadSelection(cached, audio);
            }
            onRouterSuccess(event.getCallBack(), cached);
            return;
        }
        RequestConfig2 config = new RequestConfig2();
        config.url = ApiUrls.userChannelsUrl;
        config.secure = false;
        if (audio) {
            config.params = new HashMap<>();
            config.params.put("type", "audio");
        }
        NetRequests.getWithParams(config, new BaseParamRequest() {
            @Override
            public void onSuccess(int statusCode, Headers headers, String json) {
                BSChannelEntity entity = JsonUtils.fromJson(json, BSChannelEntity.class);
                if (entity == null || entity.getResultCode() != 0 || entity.getData() == null) {
                    // Code 3 (not signed in) reaches the store, which opens the login screen.
                    onRouterFail(event.getCallBack(), entity == null ? statusCode : entity.getResultCode(), "channels failed");
                    return;
                }
                onRouterSuccess(event.getCallBack(), entity);
            }

            @Override
            public void onFailure(int errorCode, Headers headers, Throwable exception) {
                onRouterFail(event.getCallBack(), errorCode, exception == null ? "" : exception.getMessage());
            }
        });
    }

    /**
     * The keys the store fragments cache their channels under: per user when signed in.
     */
    private static String cacheKey(boolean audio) {
        String key = audio ? "audiobookstore_channel" : "bookstore_channel";
        String pin = UserManager.getInstance().getPin();
        return TextUtils.isEmpty(pin) ? key : key + "_" + pin.hashCode();
    }

    private static void uploadSelection(BSChannelEntity cached, boolean audio) {
        List<Integer> selected = cached.getData().getUserChannel();
        if (selected == null || selected.isEmpty()) {
            return;
        }
        int[] ids = new int[selected.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = selected.get(i);
        }
        RequestDispatcher.dispatch(new UpSelectedChannelEvent(audio ? 1 : 0, ids));
    }
}
