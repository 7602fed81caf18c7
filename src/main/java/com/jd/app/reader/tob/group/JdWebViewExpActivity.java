/*
 * Opens a web page and, for experience users, replaces the title area with an
 * ExperienceHeaderLayout. Choosing a period in that header rebuilds the page address and reloads
 * it. Going back, from the header or from the activity, finishes without a transition animation.
 */
package com.jd.app.reader.tob.group;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.jd.app.reader.tob.R;
import com.jd.app.reader.webview.JdWebViewActivity;
import com.weltetia.app.reader.data.account.UserManager;
import com.weltetia.app.reader.tools.network.ApiUrls;
import com.weltetia.app.reader.tools.util.ScreenUtils;

public class JdWebViewExpActivity extends JdWebViewActivity {
    private String anchorType;

    @Override
    protected void goBack() {
        // Passing 0, 0 suppresses the exit animation.
        finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setNewData runs before the switch listener is set, so its first selection saves the
        // period but loads no page. anchorType is read afterwards and is set by the time the user
        // first switches.
        setupHeader(titleLayout);
        anchorType = getIntent().getStringExtra("anchorType");
    }

    private void setupHeader(ViewGroup parent) {
        if (parent == null) {
            return;
        }
        // Users who are not experience users keep the default title bar.
        if (UserManager.getInstance().isExperienceUser()) {
            parent.removeAllViews();
            ExperienceHeaderLayout expHeaderLayout = new ExperienceHeaderLayout(this);
            expHeaderLayout.setLayoutParams(
                    new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            getResources().getDimensionPixelSize(R.dimen.dp_44))
            );
            parent.addView(expHeaderLayout);
            // getReadPeriod must return a non-null list.
            expHeaderLayout.setNewData(UserManager.getInstance().getTeamInfo().getReadPeriod());
            expHeaderLayout.setIClickBackButton(new ExperienceHeaderLayout.OnBackClickListener() {
                @Override
                public void onBackClick() {
                    goBack();
                }
            });
            expHeaderLayout.setISwitchSecondCatagory(new ExperienceHeaderLayout.OnCatagorySwitchListener() {
                @Override
                public void onCatagorySwitch(String period) {
                    StringBuilder sb = new StringBuilder();
                    sb.append(ApiUrls.EXPERIENCE_URL);
                    sb.append("?period=").append(period);
                    // For example, a 72 px status bar gives navh=116.
                    int navHeight = ScreenUtils.getStatusBarHeight(application) + 44;
                    sb.append("&navh=").append(navHeight);
                    // anchor is appended only when the intent supplied a non-empty anchorType.
                    if (!TextUtils.isEmpty(anchorType)) {
                        sb.append("&anchor=").append(anchorType);
                    }
                    url = sb.toString();
                    loadWebUrl();
                }
            });
        }
    }
}
