/*
 * Shows the VIP membership screen: a top bar with a back action, a vertical list of membership
 * plans and a grid of member benefits. onCreate inflates the layout, looks up the three views,
 * then fills both RecyclerViews. Each list is built from fresh JoyReadVipListInfoEntity objects
 * and handed to a BaseQuickAdapter subclass. The activity registers itself as the top bar
 * listener, so the bar's left button closes the screen.
 */
package com.jd.app.reader.bookstore.vip;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jd.app.reader.bookstore.entity.JoyReadEntity;
import com.jd.app.reader.bookstore.entity.JoyReadVipListInfoEntity;
import com.weltetia.app.reader.res.views.CommonTopBarView;
import com.weltetia.app.reader.store.R;
import com.weltetia.app.reader.tools.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class JoyReadActivity extends BaseActivity implements CommonTopBarView.TopBarViewListener {
    private CommonTopBarView topBarView;
    private RecyclerView recyclerView;
    private RecyclerView vipFunctionRecyclerView;
    private JoyReadVipListAdapter vipListAdapter;
    private JoyReadVipFunctionAdapter vipFunctionAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bookstore_activity_joyread);
        initViews();
        // initViews must run first. It looks up the views that setupLists uses, and
        // those fields would still be null otherwise.
        initData();
    }

    private void initViews() {
        topBarView = findViewById(R.id.mTopBarView);
        recyclerView = findViewById(R.id.mRecyclerView);
        vipFunctionRecyclerView = findViewById(R.id.mVipFunction);
    }

    private void initData() {
        new JoyReadEntity();
        setupLists();
    }

    private void setupLists() {
        // The top bar must be given its title and listener here, after initViews has assigned
        // topBarView.
        topBarView.setTitle(getString(R.string.bookstore_joyread));
        topBarView.setTopBarViewListener(this);
        //VIP列表
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);

        // Four empty entities make four plan rows. JoyReadVipListAdapter ignores the item and
        // writes the same fixed price text in every row.
        List<JoyReadVipListInfoEntity> joyReadVipListInfoEntities = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            JoyReadVipListInfoEntity joyReadVipListInfoEntity = new JoyReadVipListInfoEntity();
            joyReadVipListInfoEntities.add(joyReadVipListInfoEntity);
        }
        vipListAdapter = new JoyReadVipListAdapter(this,joyReadVipListInfoEntities);
        vipListAdapter.openLoadAnimation(1);
        recyclerView.setAdapter(vipListAdapter);

        //vip权益列表
        List<JoyReadVipListInfoEntity> joyReadVipFunctionInfoEntities = new ArrayList<>();
        // Ten empty entities make ten benefit cells. JoyReadVipFunctionAdapter sets the same fixed
        // label on each one.
        for (int i = 0; i < 10; i++) {
            JoyReadVipListInfoEntity joyReadVipFunctionInfoEntity = new JoyReadVipListInfoEntity();
            joyReadVipFunctionInfoEntities.add(joyReadVipFunctionInfoEntity);
        }
        // The span count equals the list size, so with 10 entries the grid lays out 10 columns and
        // every benefit sits on a single row. Changing the list length changes the column count
        // with it.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this,joyReadVipFunctionInfoEntities.size());
        vipFunctionRecyclerView.setLayoutManager(gridLayoutManager);
        vipFunctionAdapter = new JoyReadVipFunctionAdapter(this,joyReadVipFunctionInfoEntities);
        vipFunctionAdapter.openLoadAnimation(1);
        vipFunctionRecyclerView.setAdapter(vipFunctionAdapter);
    }

    @Override
    public void onLeftClick(View v) {
        finish();
    }

    @Override
    public void onRightClick(View v) {

    }
}
