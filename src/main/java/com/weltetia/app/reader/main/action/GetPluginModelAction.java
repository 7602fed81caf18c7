/*
 * Answers a plugin-list request from either the local plugin table or the server. Without a
 * network connection it goes straight to loadLocalPlugins. Otherwise it requests the plugin
 * version list, and PluginListCallback merges the reply into the table. The callback falls back to
 * loadLocalPlugins when the request fails or the reply is unusable. refreshPluginStatus derives
 * each model's status from disk and download progress, and both helpers are package-visible so the
 * callback and LocalPluginRetryRunnable can call them.
 */
package com.weltetia.app.reader.main.action;

import android.text.TextUtils;

import com.weltetia.app.reader.data.database.dao.plugin.JDPluginModel;
import com.weltetia.app.reader.data.database.manager.JdPluginModelData;
import com.weltetia.app.reader.router.book.GetPluginModelEvent;
import com.weltetia.app.reader.router.data.BaseDataAction;
import com.weltetia.app.reader.tools.net.NetWorkUtils;
import com.weltetia.app.reader.tools.network.ApiUrls;
import com.weltetia.app.reader.tools.network.DownloadClient;
import com.weltetia.app.reader.tools.network.NetRequests;
import com.weltetia.app.reader.tools.network.RequestConfig2;
import com.weltetia.app.reader.tools.util.CollectionUtil;

import java.io.File;
import java.util.List;

public class GetPluginModelAction extends BaseDataAction<GetPluginModelEvent> {
    @Override
    public void doAction(GetPluginModelEvent event) {
        JdPluginModelData pluginModelData = new JdPluginModelData(app);
        if (!NetWorkUtils.isNetworkConnected(app)) {
            loadLocalPlugins(event, pluginModelData);
            return;
        }
        RequestConfig2 config = new RequestConfig2();
        config.url = ApiUrls.pluginsVersionUrl;
        NetRequests.getWithParams(config, new PluginListCallback(this, event, pluginModelData));
    }

    /**
     * Reports every stored plugin after refreshing its status, or fails with code -1 when the
     * table is empty.
     */
    final void loadLocalPlugins(GetPluginModelEvent event, JdPluginModelData pluginModelData) {
        List<JDPluginModel> jdPluginModels = pluginModelData.queryData();
        if (!CollectionUtil.isCollectionEmpty(jdPluginModels)) {
            for (JDPluginModel jdPluginModel : jdPluginModels) {
                refreshPluginStatus(jdPluginModel);
            }
            onRouterSuccess(event.getCallBack(), jdPluginModels);
        } else {
            onRouterFail(event.getCallBack(), -1, "no data");
        }
    }

    final void refreshPluginStatus(JDPluginModel jdPluginModel) {
        String path = jdPluginModel.getPath();
        // Status 2 means the plugin file at the stored path exists. Otherwise the download client
        // is asked about the server id as text, so server id 7 is looked up as "7".
        if (!TextUtils.isEmpty(path) && new File(path).isFile()) {
            jdPluginModel.setStatus(2L);
        } else {
            String identifier = "" + jdPluginModel.getServerId();
            int percent = DownloadClient.getInstance(app).getDownloadProgress(identifier);
            // A negative progress means no tracked download, so the status is 0. Any progress from
            // 0 up marks the plugin as downloading (-1) and keeps the percent.
            if (percent < 0) {
                jdPluginModel.setStatus(0L);
            } else {
                jdPluginModel.setStatus(-1L);
                jdPluginModel.setPercent(percent);
            }
        }
    }
}
