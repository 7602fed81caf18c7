/*
 * Shows a fixed list of four plugin names, each with a progress button. initViews finds the views,
 * fills pluginList with locally built entries and only then creates the adapter over that list.
 * The button state in each row depends only on the row's position, not on the entry it shows.
 */
package com.weltetia.app.reader.psersonalcenter.setting;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.weltetia.app.reader.psersonalcenter.R;
import com.weltetia.app.reader.psersonalcenter.entity.PluginEntity;
import com.weltetia.app.reader.psersonalcenter.view.ProgressButton;
import com.weltetia.app.reader.res.views.CommonTopBarView;
import com.weltetia.app.reader.tools.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 插件管理
 */
public class PluginManageActivity extends BaseActivity implements CommonTopBarView.TopBarViewListener {

    private CommonTopBarView topBarView;
    private RecyclerView recyclerView;

    private List<PluginEntity> pluginList;
    private ListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plugin_manage_layout);

        initViews();
    }

    // Sets up the top bar and the plugin list
    private void initViews() {
        findViews();

        topBarView.setTitle(getString(R.string.personalcenter_plugin_manage));
        topBarView.setTopBarViewListener(this);
        topBarView.setHeadLineVisibility(View.GONE);

        // Must run before the adapter is created below, because the adapter constructor receives
        // the pluginList field as it is at that moment.
        loadPlugins();

        recyclerView.setLayoutManager(new LinearLayoutManager(PluginManageActivity.this));
        adapter = new ListAdapter(PluginManageActivity.this, pluginList);
        adapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });

        onViewsInitialized();
    }

    private void onViewsInitialized() {

    }

    /**
     * Builds the entries from a local array of names, setting only the name on each entity; each
     * call replaces the field with a new list.
     */
    private void loadPlugins() {
        pluginList = new ArrayList<>();
        String pluginNameArray[] = {"PDF格式支持", "PDF字体", "EPUB字体", "词典（金山词霸提供支持）"};

        for (int i=0; i<pluginNameArray.length; i++) {
            PluginEntity plugin = new PluginEntity();
            plugin.setPlugeinName(pluginNameArray[i]);
            pluginList.add(plugin);
        }
    }

    private void findViews() {
        topBarView = findViewById(R.id.mTopBarView);
        recyclerView = findViewById(R.id.mRecyclerView);
    }

    @Override
    public void onLeftClick(View view) {
        finish();
    }

    @Override
    public void onRightClick(View view) {

    }

    /**
     * Binds a plugin's name and a progress button to each row.
     */
    public class ListAdapter extends BaseQuickAdapter<PluginEntity, BaseViewHolder> {
        public ListAdapter(Context context, @Nullable List<PluginEntity> data) {
            super(R.layout.item_plugin_list_layout, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, PluginEntity item) {
            helper.setText(R.id.mPluginName, item.getPlugeinName());
            ProgressButton progressButton = (ProgressButton) helper.getView(R.id.mProgressButton);

            // Positions 0 to 3 map to finished at 100, not downloaded at 0, paused at 50 and
            // loading at 50. With four entries these cover every row; a later position would leave
            // the button as the reused view last had it.
            int position = helper.getLayoutPosition();
            if (position == 0) {
                progressButton.setStatus(ProgressButton.Status.FINISH, 100);
            } else if (1 == position) {
                progressButton.setStatus(ProgressButton.Status.NO_DOWNLOAD, 0);
            } else if (2 == position) {
                progressButton.setStatus(ProgressButton.Status.PAUSH, 50);
            } else if (3 == position) {
                progressButton.setStatus(ProgressButton.Status.LOADING, 50);
            }
        }
    }
}
