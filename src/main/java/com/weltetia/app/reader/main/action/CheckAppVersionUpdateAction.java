package com.weltetia.app.reader.main.action;

import com.weltetia.app.reader.appupdate.AppUpdateManager;
import com.weltetia.app.reader.data.entity.appupdate.AppUpdateInfoEntity;
import com.weltetia.app.reader.router.data.BaseDataAction;
import com.weltetia.app.reader.router.request.appupdate.CheckAppVersionUpdateEvent;
import com.weltetia.app.reader.tools.network.ApiUrls;
import com.weltetia.app.reader.tools.network.BaseParamRequest;
import com.weltetia.app.reader.tools.network.NetRequests;
import com.weltetia.app.reader.tools.network.RequestConfig2;
import com.weltetia.app.reader.tools.util.JsonUtils;

import java.io.File;

import okhttp3.Headers;

/**
 * Asks the server for the newest version (the common parameters carry this build's version) and
 * marks whether its installer is already downloaded.
 */
public class CheckAppVersionUpdateAction extends BaseDataAction<CheckAppVersionUpdateEvent> {

    @Override
    public void doAction(final CheckAppVersionUpdateEvent event) {
        RequestConfig2 config = new RequestConfig2();
        config.url = ApiUrls.versionUrl;
        config.secure = false;
        NetRequests.getWithParams(config, new BaseParamRequest() {
            @Override
            public void onSuccess(int statusCode, Headers headers, String json) {
                AppUpdateInfoEntity entity = JsonUtils.fromJson(json, AppUpdateInfoEntity.class);
                if (entity == null || entity.getResultCode() != 0 || entity.getData() == null) {
                    onRouterFail(event.getCallBack(), entity == null ? statusCode : entity.getResultCode(), "version check failed");
                    return;
                }
                entity.getData().setLocalApkExist(new File(AppUpdateManager.getApkPath(entity)).exists());
                onRouterSuccess(event.getCallBack(), entity);
            }

            @Override
            public void onFailure(int errorCode, Headers headers, Throwable exception) {
                onRouterFail(event.getCallBack(), errorCode, exception == null ? "" : exception.getMessage());
            }
        });
    }
}
