/*
 * Fetches an ebook's download info from the server and reports the parsed data bean to the event's
 * callback. The URL is built from the book id, and the hardware UUID and has-cert flag are sent as
 * headers. A successful response body is also cached per user and book. Transport errors, a
 * non-200 status, JSON that fails to parse and a non-zero result code each end in onRouterFail.
 */
package com.jd.app.reader.downloader.core.action;

import com.jd.app.reader.downloader.core.entity.EbookDownloadInfoGetResultEntity;
import com.jd.app.reader.downloader.core.event.EbookDownloadInfoGetEvent;
import com.weltetia.app.reader.data.account.UserManager;
import com.weltetia.app.reader.router.data.BaseDataAction;
import com.weltetia.app.reader.tools.util.LogUtils;
import com.weltetia.app.reader.tools.util.JsonUtils;
import com.weltetia.app.reader.tools.cache.CacheUtils;
import com.weltetia.app.reader.tools.network.RequestConfig2;
import com.weltetia.app.reader.tools.network.BaseParamRequest;
import com.weltetia.app.reader.tools.network.ApiUrls;
import com.weltetia.app.reader.tools.network.NetRequests;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Headers;

public class EbookDownloadInfoGetAction extends BaseDataAction<EbookDownloadInfoGetEvent> {
    @Override
    public void doAction(final EbookDownloadInfoGetEvent ebookDownloadInfoGetEvent) {
        RequestConfig2 config = new RequestConfig2();
        String url;
        // Download mode 420 selects the library magazine endpoint; every other mode uses the
        // regular ebook endpoint. Both URL formats take the book id.
        if (ebookDownloadInfoGetEvent.getDownloadMode() == 420) {
            url = String.format(ApiUrls.libraryMagazineDownloadUrl, ebookDownloadInfoGetEvent.getEbookId());
        } else {
            url = String.format(ApiUrls.downloadEbookInfoUrl, ebookDownloadInfoGetEvent.getEbookId());
        }
        config.url = url;
        config.secure = true;
        config.body = url;
        Map<String, String> map = new HashMap<>();
        map.put("hardware_uuid", ebookDownloadInfoGetEvent.getHardwareUuid());
        map.put("has_cert", ebookDownloadInfoGetEvent.getHasCert() + "");
        config.headers = map;
        NetRequests.getWithParams(config, new BaseParamRequest() {
            @Override
            public void onFailure(int errorCode, Headers headers, Throwable t) {
                onRouterFail(ebookDownloadInfoGetEvent.getCallBack(), errorCode, t.getMessage());
            }

            @Override
            public void onSuccess(int errorCode, Headers headers, String response) {
                // Only HTTP 200 is parsed; any other status fails with that status code and a
                // generic message.
                if (errorCode == 200) {
                    EbookDownloadInfoGetResultEntity entity = JsonUtils.fromJson(response, EbookDownloadInfoGetResultEntity.class);
                    LogUtils.error(EbookDownloadInfoGetAction.class.getSimpleName(),response);
                    if (entity == null) {
                        onRouterFail(ebookDownloadInfoGetEvent.getCallBack(), errorCode, "获取失败，请稍后再试！");
                        return;
                    }
                    // The server reports its own outcome in resultCode. A value of 0 passes
                    // getData() to the callback, and anything else forwards the server's code and
                    // message.
                    if (entity.getResultCode() == 0) {
                        onRouterSuccess(ebookDownloadInfoGetEvent.getCallBack(), entity.getData());

                        // The raw response is cached under a key built from the user pin's
                        // hashCode, "key_V2", the book id and ".catalog" (book 12345 gives
                        // "<hash>key_V212345.catalog"), with 180000L as its live time. Caching
                        // happens after the callback has already been invoked.
                        CacheUtils.putWithLiveTime(UserManager.getInstance().getPin().hashCode() + "key_V2" + ebookDownloadInfoGetEvent.getEbookId() + ".catalog", response, 180000L);
                    } else {
                        onRouterFail(ebookDownloadInfoGetEvent.getCallBack(), entity.getResultCode(), entity.getMessage());
                    }
                } else {
                    onRouterFail(ebookDownloadInfoGetEvent.getCallBack(), errorCode, "获取失败，请稍后再试！");
                }
            }
        });
    }
}
