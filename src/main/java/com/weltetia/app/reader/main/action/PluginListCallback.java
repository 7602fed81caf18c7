/*
 * Handles the plugin version list reply requested by GetPluginModelAction. Each server entry is
 * matched to a stored row by server id, or a new row is made. The entry's version, URL, size, md5,
 * name and upgrade type are copied in, the status is refreshed, and the row is saved. The callback
 * then gets the whole table sorted by server id, and entries with upgrade type 1 may start
 * downloads. A failed request or unusable reply falls back to the local table.
 */
package com.weltetia.app.reader.main.action;

import com.weltetia.app.reader.data.database.dao.plugin.JDPluginModel;
import com.weltetia.app.reader.data.database.dao.plugin.JDPluginModelDao;
import com.weltetia.app.reader.data.database.manager.JdPluginModelData;
import com.weltetia.app.reader.data.entity.main.PluginDataJsonBean;
import com.weltetia.app.reader.router.book.GetPluginModelEvent;
import com.weltetia.app.reader.router.data.RequestDispatcher;
import com.weltetia.app.reader.router.event.plugin.DownloadPluginEvent;
import com.weltetia.app.reader.tools.util.CollectionUtil;
import com.weltetia.app.reader.tools.util.JsonUtils;
import com.weltetia.app.reader.tools.util.LogUtils;
import com.weltetia.app.reader.tools.network.BaseParamRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import okhttp3.Headers;

class PluginListCallback extends BaseParamRequest {
    final GetPluginModelAction action;
    final GetPluginModelEvent event;
    final JdPluginModelData data;

    PluginListCallback(GetPluginModelAction action, GetPluginModelEvent event, JdPluginModelData data) {
        this.action = action;
        this.event = event;
        this.data = data;
    }

    @Override
    public void onFailure(int errorCode, Headers headers, Throwable exception) {
        // The local fallback runs through RequestDispatcher.execute rather than directly in this
        // callback.
        RequestDispatcher.execute(new LocalPluginRetryRunnable(this));
    }

    @Override
    public void onSuccess(int statusCode, Headers headers, String json) {
        PluginDataJsonBean jsonBean = JsonUtils.fromJson(json, PluginDataJsonBean.class);
        if (jsonBean != null && jsonBean.getResult_code() == 0 && !CollectionUtil.isCollectionEmpty(jsonBean.getData())) {
            List<JDPluginModel> pluginList = new ArrayList<>();
            for (PluginDataJsonBean.DataBean model : jsonBean.getData()) {
                JDPluginModel jdPluginModel = data.querySingleData(JDPluginModelDao.Properties.ServerId.eq(model.plug_ins_type));
                // An unknown type becomes a new row marked active, not installed and with status
                // 0.
                if (null == jdPluginModel) {
                    jdPluginModel = new JDPluginModel();
                    jdPluginModel.setServerId(model.plug_ins_type);
                    jdPluginModel.setIsActive(true);
                    jdPluginModel.setIsInstall(false);
                    jdPluginModel.setStatus(0L);
                }

                // needUpgrade is left unchanged for a plugin with local version -1 that is not
                // installed and not on disk (status 2). Otherwise it is set when the local version
                // is below the server's, so local 3 against server 5 gives true.
                if (jdPluginModel.getLocalVersion() == -1L && !jdPluginModel.getIsInstall() && jdPluginModel.getStatus() != 2L) {
                    // do nothing if the plugin is not installed
                } else {
                    jdPluginModel.setNeedUpgrade(jdPluginModel.getLocalVersion() < model.plug_ins_ver);
                }
                jdPluginModel.setVersion(model.plug_ins_ver);
                jdPluginModel.setUrl(model.download_url);
                jdPluginModel.setSize(model.size);
                jdPluginModel.setMd5(model.md5);
                jdPluginModel.setName(model.plug_ins_name);
                jdPluginModel.setUpgradeType(model.update_type);
                // The status is refreshed before the row is saved, so the stored status reflects
                // the file and any running download.
                action.refreshPluginStatus(jdPluginModel);
                data.insertOrReplaceData(jdPluginModel);
                // Only entries with upgrade type 1 are candidates for the automatic download
                // below.
                if(jdPluginModel.getUpgradeType() == 1){
                    pluginList.add(jdPluginModel);
                }
            }

            // The result is re-read from the table, so it also holds stored plugins missing from
            // this reply. Sorting puts server ids 3, 1, 2 into the order 1, 2, 3.
            List<JDPluginModel> result = data.queryData();
            Collections.sort(result, new Comparator<JDPluginModel>() {
                @Override
                public int compare(JDPluginModel p1, JDPluginModel p2) {
                    if (p1.getServerId() > p2.getServerId()) {
                        return 1;
                    } else if (p1.getServerId() < p2.getServerId()) {
                        return -1;
                    } else {
                        return 0;
                    }
                }
            });
            action.onRouterSuccess(event.getCallBack(), result);
            // Downloads are dispatched only after the success callback and only when the event
            // enables them. They start for candidates that need an upgrade or are not installed.
            if(event.isEnabled() && !CollectionUtil.isCollectionEmpty(pluginList)) {
                for(JDPluginModel model : pluginList){
                    if(model.getNeedUpgrade() || !model.getIsInstall()) {
                        RequestDispatcher.dispatch(new DownloadPluginEvent(model.getServerId()));
                        LogUtils.debug("pluginDev", "autoDownLoadPlugin");
                    }
                }
            }
        } else {
            action.loadLocalPlugins(event, data);
        }
    }


}
