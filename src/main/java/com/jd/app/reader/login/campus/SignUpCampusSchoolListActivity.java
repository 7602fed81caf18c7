/*
 * Shows a list of schools fetched through RequestDispatcher, with sticky section titles and a side
 * IndexBar, and returns the tapped school to the caller as the activity result. onCreate reads the
 * preselected school id from the launching intent, builds the views, then starts loading. On
 * success the same schoolList object is refilled in place and passed to the index bar, adapter and
 * decoration. After that the list is scrolled to the preselected school. A failed load shows the
 * no-network state, and tapping it retries only when the network is connected.
 */
package com.jd.app.reader.login.campus;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jd.app.reader.login.campus.adapter.SchoolAdapter;
import androidx.recyclerview.widget.DividerItemDecoration;
import com.jd.app.reader.login.campus.entity.SchoolBean;
import com.jd.app.reader.login.campus.indexbar.suspension.SuspensionDecoration;
import com.jd.app.reader.login.campus.indexbar.widget.IndexBar;
import com.jd.app.reader.login.event.CampusSchoolListRequest;
import com.jd.app.reader.login.utils.HeaderRecyclerAndFooterWrapperAdapter;
import com.jd.app.reader.login.utils.ViewHolder;
import com.weltetia.app.reader.login.R;
import com.weltetia.app.reader.res.views.EmptyLayout;
import com.weltetia.app.reader.router.data.DataRequest;
import com.weltetia.app.reader.router.data.RequestDispatcher;
import com.weltetia.app.reader.tools.base.BaseActivity;
import com.weltetia.app.reader.tools.base.BaseApplication;
import com.weltetia.app.reader.tools.net.NetWorkUtils;
import com.weltetia.app.reader.tools.util.StringUtil;
import com.weltetia.app.reader.tools.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 注册学校选择页面
 * */
public class SignUpCampusSchoolListActivity extends BaseActivity implements View.OnClickListener {

    //顶部关闭按钮
    private ImageView closeButton;
    private RecyclerView schoolRecycler;
    //右侧集合
    private IndexBar indexBar;
    private SchoolAdapter schoolAdapter;
    private HeaderRecyclerAndFooterWrapperAdapter wrapperAdapter;
    private LinearLayoutManager layoutManager;
    private EmptyLayout emptyLayout;
    //悬浮分类
    private SuspensionDecoration suspensionDecoration;
    //选中的学校id
    private String selectedSchoolId;
    //学校集合
    private List<SchoolBean> schoolList = new ArrayList<>();


    /**
     * The id comes from the select-school screen under "TAG_SELCTED_SCHOOL_ID". It stays null when
     * the extra is absent, and scrollToSelectedSchool then does nothing.
     */
    private void initData() {
        if (this.getIntent() != null) {
            selectedSchoolId = this.getIntent().getStringExtra("TAG_SELCTED_SCHOOL_ID");
        }
    }

    private void initViews() {
        closeButton = findViewById(R.id.closeBtn);
        schoolRecycler = findViewById(R.id.rv);
        indexBar = findViewById(R.id.indexBar);
        //创建layoutManager
        schoolRecycler.setLayoutManager(layoutManager = new LinearLayoutManager(this));
        //创建adapter
        schoolAdapter = new SchoolAdapter(this, new SchoolAdapter.OnSchoolClickListener() {
            @Override
            public void onSchoolClick(SchoolBean entity) {
                // The tapped school goes back under "selectedCollegeNameKey", which the
                // select-school screen reads in onActivityResult for request code 648.
                Intent intentResult = new Intent();
                intentResult.putExtra("selectedCollegeNameKey", entity);
                setResult(Activity.RESULT_OK, intentResult);
                finish();
            }
        }, schoolList);
        //包装adapter 列表head
        wrapperAdapter = new HeaderRecyclerAndFooterWrapperAdapter(schoolAdapter) {
            @Override
            protected void bindHeaderView(ViewHolder holder, int position, int viewType, Object item) {
                holder.setText(R.id.schoolName, (String) item);
            }
        };
        schoolRecycler.setAdapter(wrapperAdapter);
        //设置悬停
        suspensionDecoration = new SuspensionDecoration(this, schoolList).setHeaderViewCount(wrapperAdapter.getHeaderCount());
        suspensionDecoration.setTitleBgColor(getResources().getColor(R.color.default_bg));
        suspensionDecoration.setTitleFontColor(getResources().getColor(R.color.sub_text_color));
        schoolRecycler.addItemDecoration(suspensionDecoration);
        // The orientation argument 1 equals DividerItemDecoration.VERTICAL, giving a line between
        // rows of this vertical list.
        schoolRecycler.addItemDecoration(new DividerItemDecoration(this, 1));
        indexBar = findViewById(R.id.indexBar);
        // The index bar shares the list's LinearLayoutManager, which it is given here.
        indexBar.setNeedRealIndex(true).setLayoutManager(layoutManager);

        closeButton.setOnClickListener(this);

        emptyLayout = findViewById(R.id.emptyLayout);
        emptyLayout.setErrorClickListener(new EmptyLayout.ErrorClickListener() {
            @Override
            public void onErrorClick() {
                // Retry checks connectivity first: without a network it only shows a toast, keeps
                // the no-network state and sends no request.
                if (!NetWorkUtils.isNetworkConnected(getBaseContext())){
                    ToastUtils.showToast(BaseApplication.getJDApplication(),getResources().getString(R.string.network_connect_error));
                    emptyLayout.setShowStatus(EmptyLayout.ShowStatus.NONETWORK);
                    return;
                }
                loadSchools();
            }
        });
    }

    private void loadSchools() {
        // The loading state is shown before dispatch, and each callback below replaces it with
        // HIDE or NONETWORK.
        emptyLayout.setShowStatus(EmptyLayout.ShowStatus.LOADING);
        DataRequest request = new CampusSchoolListRequest();
        request.setCallBack(new CampusSchoolListRequest.SchoolListCallback(this) {
            @Override
            public void onSuccess(List<SchoolBean> result) {
                // A null result skips the refill but still hides the empty layout at the end,
                // leaving the previous rows (none on the first load).
                if (result != null && schoolList != null) {
                    // Clearing and refilling keeps the same list object that the adapter and
                    // decoration were constructed with, instead of swapping in the result list.
                    schoolList.clear();
                    schoolList.addAll(result);
                    // The index bar receives the data and header count, then invalidate() redraws
                    // it.
                    indexBar.setSourceData(schoolList).setHeaderViewCount(wrapperAdapter.getHeaderCount()).invalidate();
                    schoolAdapter.setData(schoolList);
                    wrapperAdapter.notifyDataSetChanged();
                    suspensionDecoration.setData(schoolList);
                    // 滚动定位到当前选中学校的位置
                    schoolRecycler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The scroll uses positions in the index bar's source list, cast to a
                            // raw List to fit the parameter type.
                            scrollToSelectedSchool((List) indexBar.getSourceDatas());
                        }
                    });
                }
                emptyLayout.setShowStatus(EmptyLayout.ShowStatus.HIDE);
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                // Every failure, whatever the error code, shows NONETWORK, whose error click leads
                // back to loadSchools.
                emptyLayout.setShowStatus(EmptyLayout.ShowStatus.NONETWORK);
            }
        });
        RequestDispatcher.dispatch(request);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.closeBtn) {
            // Closing goes through onBackPressed, so no result is set and the caller keeps its
            // earlier choice.
            onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up_campus_school_list);
        // initData must run before loadSchools so the selected id is ready when the post-load
        // scroll runs, and initViews must run first because loadSchools uses emptyLayout.
        initData();//初始化数据
        initViews();
        loadSchools();//加载数据
    }

    /**
     * 列表滚动到当前选中学校
     */
    private void scrollToSelectedSchool(List<SchoolBean> datas) {
        // Nothing happens for an empty list, an empty selected id or a missing RecyclerView.
        if (datas == null || datas.size() == 0) {
            return;
        }
        if (StringUtil.isEmpty(selectedSchoolId)) {
            return;
        }
        if (schoolRecycler == null) {
            return;
        }
        int len = datas.size();
        // The loop does not stop at a match, so the last matching position wins: for ids [a, b, a]
        // and selection a, it scrolls to 0 and then to 2.
        for (int i = 0; i < len; i++) {
            // Rows with an empty id are skipped and can never match.
            if (StringUtil.isEmpty(datas.get(i).getId())) {
                continue;
            }
            if (selectedSchoolId.equals(datas.get(i).getId())) {
                schoolRecycler.scrollToPosition(i);
            }
        }
    }
}
