/*
 * Hosts the personal comment fragment under a toolbar whose title comes from the launching intent
 * and falls back to the fixed 我的评论 text. initViews sets the title and adds the fragment, but skips
 * the add when the container already holds one. onEventMainThread later retitles the toolbar from
 * delivered StringValueEvent objects, replacing 评论 with 动态 when the original title contains 动态.
 */
package com.weltetia.app.reader.psersonalcenter.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.weltetia.app.reader.psersonalcenter.R;
import com.weltetia.app.reader.router.event.personalcenter.StringValueEvent;
import com.weltetia.app.reader.router.page.FragmentLauncher;
import com.weltetia.app.reader.router.page.FragmentTag;
import com.weltetia.app.reader.tools.base.BaseActivity;
import com.weltetia.app.reader.tools.util.StringUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PersonalCenterBookCommentActivity extends BaseActivity implements View.OnClickListener {
    private TextView titleView;
    private ImageView backView;
    private static final String titleInfo = "我的评论";
    /**
     * The title chosen at creation; onEventMainThread checks it to decide whether to keep the 动态
     * wording.
     */
    private String titleName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_center_my_bookcomment);
        // initViews binds the views and adds the fragment. initListener sets the back
        // listener, so it must run second: backView is null until the first call.
        initViews();
        initListener();
    }

    private void initListener() {
        backView.setOnClickListener(this);
    }


    private void initViews() {
        backView = (ImageView)findViewById(R.id.toolBar_back_iv);
        titleView = (TextView)findViewById(R.id.toolBar_title_tv);
        StringBuilder titleName = new StringBuilder();
        // A missing intent, or an extra that is null or empty, falls back to the default title.
        if (getIntent() != null && !StringUtil.isEmpty(getIntent().getStringExtra("title_name"))) {
            titleName.append(getIntent().getStringExtra("title_name"));
        } else {
            titleName.append(titleInfo);
        }
        this.titleName = titleName.toString();
        titleView.setText(this.titleName);
        // A fragment already present in the container, as after recreation, is kept, and no second
        // one is added. The title is still set first, so it is restored in both cases.
        if (getSupportFragmentManager().findFragmentById(R.id.personal_comment_layout) != null) {
            return;
        }
        Bundle bundle = new Bundle();
        // The fragment receives the same title through its bundle under the title_name key.
        bundle.putString("title_name", titleName.toString());
        Fragment fragment = FragmentLauncher.getFragment(FragmentTag.JD_PERSONAL_COMMENT_FRAGMENT, bundle);
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.personal_comment_layout, fragment)
                .commitAllowingStateLoss();
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.toolBar_back_iv) {
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(StringValueEvent valueEvent) {
        // Events with an empty key are ignored. For example, key 我的评论 with an original title
        // containing 动态 sets the toolbar to 我的动态.
        if (titleView != null && !TextUtils.isEmpty(valueEvent.getKey())) {
            String title = valueEvent.getKey();
            if (!StringUtil.isEmpty(titleName) && titleName.contains("动态")) {
                title = valueEvent.getKey().replace("评论", "动态");
            }
            titleView.setText(title);
        }
    }
}
