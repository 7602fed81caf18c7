/*
 * Shows the plugin management screen: it loads the plugin list through RequestDispatcher into a
 * PluginMainAdapter and starts, resumes or retries plugin downloads when rows are tapped.
 * loadPluginList fills the adapter and can start a download named by the launching intent's
 * "download_plugin_name_tag" extra. startDownload sends a DownloadPluginEvent whose callbacks push
 * progress and status into the adapter rows, and a finished download is stored back with
 * UpdatePluginModelEvent. requestDownload decides whether the user must first confirm a download
 * over mobile data. onDestroy cancels the downloads of the known plugin types, keyed by each type
 * as a string.
 */
package com.weltetia.app.reader.plugin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weltetia.app.reader.data.database.dao.plugin.JDPluginModel;
import com.weltetia.app.reader.data.database.dao.util.JDPluginTag;
import com.weltetia.app.reader.plugin.R;
import com.weltetia.app.reader.plugin.adapter.PluginMainAdapter;
import com.weltetia.app.reader.res.adapter.JdBaseRecyclerAdapter;
import com.weltetia.app.reader.res.base.BaseTopBarActivity;
import com.weltetia.app.reader.res.dialog.NetworkPromptDialog;
import com.weltetia.app.reader.res.views.EmptyLayout;
import com.weltetia.app.reader.router.book.GetPluginModelEvent;
import com.weltetia.app.reader.router.data.DataRequest;
import com.weltetia.app.reader.router.data.RequestDispatcher;
import com.weltetia.app.reader.router.event.plugin.DownloadPluginEvent;
import com.weltetia.app.reader.router.event.plugin.UpdatePluginModelEvent;
import com.weltetia.app.reader.tools.net.NetWorkUtils;
import com.weltetia.app.reader.tools.network.DownloadClient;
import com.weltetia.app.reader.tools.util.ToastUtils;
import com.weltetia.app.reader.tools.util.ViewUtils;

import java.io.File;
import java.util.List;

public class JdReaderPluginActivity extends BaseTopBarActivity
{
    private EmptyLayout emptyLayout;
    private RecyclerView recyclerView;

    private PluginMainAdapter adapter;

    /**
     * Set in onPause and cleared by the next onResume, so the first onResume after onCreate does
     * not load the list a second time.
     */
    boolean isPaused;

    private void initViews()
    {
        emptyLayout = findViewById(R.id.plugin_main_empty_view);

        recyclerView = findViewById(R.id.plugin_main_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new PluginMainAdapter(this, new JdBaseRecyclerAdapter.OnItemClickListener()
        {
            @Override
            public void onItemClick(View view, int position)
            {
                // The branches are checked in order, so a pending upgrade wins even over an
                // installed plugin, and any row that is neither upgradable nor proven installed
                // falls through to a download request.
                JDPluginModel jdPluginModel = adapter.getItem(position);
                String path = jdPluginModel.getPath();
                if (jdPluginModel.getNeedUpgrade())
                {
                    requestDownload(adapter.getItem(position).getServerId());
                }
                else if (jdPluginModel.getIsInstall() && jdPluginModel.getServerId() == JDPluginTag.plugin_TTS_Type)
                {
                    ToastUtils.showToastThrottled(getApplication(), "已安装");
                }
                else if (jdPluginModel.getIsInstall() && !TextUtils.isEmpty(path) && new File(path).exists())
                {
                    ToastUtils.showToastThrottled(getApplication(),"已安装");
                }
                else
                {
                    requestDownload(adapter.getItem(position).getServerId());
                }
            }

            @Override
            public void onItemLongClick(View view, int position)
            {
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plugin_main_layout);
        getTopBar().setTitle("插件管理");

        initViews();

        loadPluginList(true);
    }

    @Override
    public void onLeftClick(View v)
    {
        finish();
    }

    @Override
    public void onRightClick(View v)
    {

    }

    @Override
    protected void onDestroy()
    {
        // Downloads are keyed by the plugin type as a decimal string, the same key requestDownload
        // passes to isDownloading, so each type's running download is cancelled when the screen
        // closes.
        DownloadClient.getInstance(getApplication()).cancelByUrl(JDPluginTag.plugin_EPUB_Type + "");
        DownloadClient.getInstance(getApplication()).cancelByUrl(JDPluginTag.plugin_PDF_Type + "");
        DownloadClient.getInstance(getApplication()).cancelByUrl(JDPluginTag.plugin_TTS_Type + "");
        DownloadClient.getInstance(getApplication()).cancelByUrl(JDPluginTag.plugin_Dictionary_Type + "");
        DownloadClient.getInstance(getApplication()).cancelByUrl(JDPluginTag.plugin_Office_Type + "");
        DownloadClient.getInstance(getApplication()).cancelByUrl(JDPluginTag.plugin_Segment_Type + "");
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // super.onNewIntent does not call setIntent, so it is set here and getIntent() in the
        // load callback returns the new intent and its extra.
        setIntent(intent);
        // Passing true lets the new intent's extra start its download once the list arrives.
        loadPluginList(true);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        isPaused = true;
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        if (isPaused)
        {
            // Reloads after returning to the screen to pick up state changed elsewhere, but with
            // false so the intent's extra does not start the same download again.
            loadPluginList(false);
            isPaused = false;
        }
    }

    private void loadPluginList(boolean autoStartDownload)
    {
        // The loading state stays visible until one of the callbacks below replaces it.
        emptyLayout.setShowStatus(EmptyLayout.ShowStatus.LOADING);
        ViewUtils.setViewVisible(emptyLayout, true);
        DataRequest getPluginEvent = new GetPluginModelEvent();
        getPluginEvent.setCallBack(new GetPluginModelEvent.GetPluginModelCallback(this)
        {
            @Override
            public void onSuccess(List<JDPluginModel> response)
            {
                adapter.setData(response);

                //自动开始下载任务
                long pluginType = getIntent().getLongExtra("download_plugin_name_tag", -1);
                // -1 is the default for a missing extra, so only an intent that names a plugin
                // type, on a load called with true, starts a download.
                if (pluginType != -1 && autoStartDownload)
                {
                    startDownload(pluginType);
                    ToastUtils.showToastThrottled(getApplication(), "开始下载");
                }
                // The empty view is switched to no-data and hidden; an empty response therefore
                // shows a blank list, not the empty view.
                emptyLayout.setShowStatus(EmptyLayout.ShowStatus.NODATA);
                ViewUtils.setViewVisible(emptyLayout, false);
            }

            @Override
            public void onFail(int errorId, String message)
            {
                // Any failure shows the no-network state, whatever errorId says.
                emptyLayout.setShowStatus(EmptyLayout.ShowStatus.NONETWORK);
                ViewUtils.setViewVisible(emptyLayout, true);
            }
        });
        RequestDispatcher.dispatch(getPluginEvent);
    }

    private void startDownload(final long pluginType)
    {
        DataRequest downloadPluginEvent = new DownloadPluginEvent(pluginType);
        downloadPluginEvent.setCallBack(new DownloadPluginEvent.DownloadPluginCallback(this)
        {
            @Override
            public void onStart()
            {
                super.onStart();
                // getProgress returns -1 when no progress was ever recorded; clamping gives 0
                // then, while a download resumed at 37 keeps 37, and updateProgress also marks the
                // row as downloading.
                int previousProgress = adapter.getProgress(pluginType);
                previousProgress = Math.max(previousProgress, 0);
                adapter.updateProgress(pluginType, previousProgress);
            }

            @Override
            public void onProgress(JDPluginModel pluginModel, double progress)
            {
                // Rounds to the nearest whole percent: 42.6 gives 43, 42.4 gives 42.
                int percent = (int) (progress + 0.5);
                adapter.updateProgress(pluginModel.getServerId(), percent);
            }

            @Override
            public void onSuccess(JDPluginModel pluginModel)
            {
                // Only the EPUB plugin tells the user to restart the app after it finishes
                // downloading.
                if (pluginModel.getServerId() == JDPluginTag.plugin_EPUB_Type)
                {
                    ToastUtils.showToastThrottled(getApplication(),"下载完成，请重启APP后进行体验");
                }
                else
                {
                    ToastUtils.showToastThrottled(getApplication(),"下载完成");
                }

                // The list's own item is updated rather than replaced, so the row shows the
                // installed state (status 2) and no longer offers an upgrade; its local version is
                // set to the version on offer.
                int position = adapter.findPosition(pluginModel.getServerId());
                if (position != -1)
                {
                    JDPluginModel item = adapter.getItem(position);
                    item.setIsInstall(pluginModel.getIsInstall());
                    item.setPath(pluginModel.getPath());
                    item.setNeedUpgrade(false);
                    item.setLocalVersion(item.getVersion());
                    item.setStatus(2L);
                    adapter.getItem(position);
                    adapter.notifyItemChanged(position);

                    // The updated model is persisted so the next list load sees the plugin as
                    // installed.
                    DataRequest updatePluginModelEvent = new UpdatePluginModelEvent(item);
                    RequestDispatcher.dispatch(updatePluginModelEvent);
                }
            }

            @Override
            public void onFail(int errorId, String message)
            {
                ToastUtils.showToastThrottled(getApplication(),"下载失败");
                // onFail gets no model, so the row is found by the captured pluginType.
                int position = adapter.findPosition(pluginType);
                if (position != -1)
                {
                    JDPluginModel item = adapter.getItem(position);
                    // Status -2 makes the adapter label the row as retry while keeping its last
                    // recorded progress.
                    item.setStatus(-2L);
                    adapter.notifyItemChanged(position);
                }
            }

            @Override
            public void onCancel(JDPluginModel pluginModel)
            {
                super.onCancel(pluginModel);
                int position = adapter.findPosition(pluginModel.getServerId());
                if (position != -1)
                {
                    JDPluginModel item = adapter.getItem(position);
                    // Status -1 makes the adapter show a resume label at the progress reached so
                    // far.
                    item.setStatus(-1L);
                    adapter.notifyItemChanged(position);
                }
            }
        });
        RequestDispatcher.dispatch(downloadPluginEvent);
    }

    private void requestDownload(final long plugin_type)
    {
        // If this type is already downloading, the mobile data prompt is skipped and the download
        // event is sent at once.
        if (DownloadClient.getInstance(application).isDownloading(plugin_type + ""))
        {
            startDownload(plugin_type);
        }
        else if (NetWorkUtils.isMobileConnected(getBaseApplication()))
        {
            // On mobile data the download starts only after the user confirms; cancelling the
            // prompt does nothing.
            new NetworkPromptDialog(this, new NetworkPromptDialog.PromptListener()
            {
                @Override
                public void onConfirm()
                {
                    startDownload(plugin_type);
                }

                @Override
                public void onCancel()
                {
                }
            }).showPrompt(this);
        }
        else
        {
            startDownload(plugin_type);
        }
    }
}
