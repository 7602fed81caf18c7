/*
 * Fetches the number of devices tied to the user's account and passes that count alone to the
 * event's callback. The callback is called only when the reply parses with result code 0 and has
 * data. Every other reply and every failed request leave it uncalled, so in those cases the caller
 * gets no answer.
 */
package com.weltetia.app.reader.psersonalcenter.action;

import com.weltetia.app.reader.psersonalcenter.entity.DeviceCountEntity;
import com.weltetia.app.reader.psersonalcenter.request.DeviceCountEvent;
import com.weltetia.app.reader.router.data.BaseDataAction;
import com.weltetia.app.reader.tools.network.ApiUrls;
import com.weltetia.app.reader.tools.network.BaseParamRequest;
import com.weltetia.app.reader.tools.network.NetRequests;
import com.weltetia.app.reader.tools.network.RequestConfig2;
import com.weltetia.app.reader.tools.util.JsonUtils;

import okhttp3.Headers;

public class PersonalCenterGetDeviceCountAction extends BaseDataAction<DeviceCountEvent> {
    @Override
    public void doAction(final DeviceCountEvent event) {
        RequestConfig2 config = new RequestConfig2();
        config.url = ApiUrls.USER_DEVICE_COUNT_URL;
        config.secure = false;
        NetRequests.getWithParams(config, new BaseParamRequest() {
            @Override
            public void onSuccess(int status, Headers headers, String content) {
                DeviceCountEntity entity = JsonUtils.fromJson(content, DeviceCountEntity.class);
                if (entity != null && entity.getResultCode() == 0 && null != entity.getData()) {
                    // Only the device count is delivered, not the surrounding entity.
                    onRouterSuccess(event.getCallBack(), entity.getData().getDeviceCount());
                }
            }

            @Override
            public void onFailure(int status, Headers headers, Throwable e) {

            }
        });
    }
}
