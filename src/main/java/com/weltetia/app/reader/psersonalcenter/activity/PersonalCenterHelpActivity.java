/*
 * Extends the shared web view activity to put a 网络诊断 button on the right of its top bar. After
 * super.onCreate has built the top bar, a new listener is set on it. The left button calls goBack.
 * The right button opens the network diagnosis activity only when the device is connected, and
 * otherwise shows the throttled connection-error toast.
 */
package com.weltetia.app.reader.psersonalcenter.activity;

import android.os.Bundle;
import android.view.View;

import com.jd.app.reader.webview.JdWebViewActivity;
import com.weltetia.app.reader.res.views.CommonTopBarView;
import com.weltetia.app.reader.router.page.ActivityLauncher;
import com.weltetia.app.reader.router.page.ActivityTag;
import com.weltetia.app.reader.tools.base.BaseApplication;
import com.weltetia.app.reader.tools.net.NetWorkUtils;
import com.weltetia.app.reader.tools.util.ToastUtils;
import com.weltetia.app.reader.webview.R;

public class PersonalCenterHelpActivity extends JdWebViewActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topBar.setRightText("网络诊断");
        topBar.setTopBarViewListener(new CommonTopBarView.TopBarViewListener() {
            @Override
            public void onLeftClick(View v) {
               // The left button goes back through goBack instead of calling finish directly.
               goBack();
            }

            @Override
            public void onRightClick(View v) {
                // With no connection the diagnosis page is not opened and the method returns right
                // after the toast.
                if (!NetWorkUtils.isNetworkConnected(PersonalCenterHelpActivity.this)) {
                    ToastUtils.showToastThrottled(BaseApplication.getJDApplication(), PersonalCenterHelpActivity.this.getString(R.string.network_connect_error));
                    return;
                }
                ActivityLauncher.startActivity(PersonalCenterHelpActivity.this, ActivityTag.JD_DIAGNOSIS_NETWORK_ACTIVITY);
            }
        });
    }
}
