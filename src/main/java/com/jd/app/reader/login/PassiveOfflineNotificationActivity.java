/*
 * A bottom sheet that asks the user either to log in again or to exit the account. onCreate sizes
 * the window to full width at the bottom and wires the three click targets. When the
 * "cn.jpush.android.MESSAGE" extra is non-empty, it uses that text as the title. Both buttons
 * dispatch router requests through RequestDispatcher and close the sheet with the slide-out
 * animation from their callbacks. The back key is swallowed, so the user must choose.
 */
package com.jd.app.reader.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.weltetia.app.reader.login.R;
import com.weltetia.app.reader.router.book.GetBookshelfCountEvent;
import com.weltetia.app.reader.router.data.DataRequest;
import com.weltetia.app.reader.router.data.RequestDispatcher;
import com.weltetia.app.reader.router.event.login.AutoLoginEvent;
import com.weltetia.app.reader.router.event.login.ExitLoginRequest;
import com.weltetia.app.reader.router.page.ActivityLauncher;
import com.weltetia.app.reader.router.page.ActivityTag;

/**
 * 立即登录         --》 自动登录，     成功：关闭当前界面，失败：关闭当前界面，跳转到登录页面 <br>
 * 退出登录         --》 退出登录请求，  成功：进入首页
 */
public class PassiveOfflineNotificationActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity_passive_offline_notification);
        overridePendingTransition(R.anim.slide_bottom_in, 0);

        Window win = this.getWindow();
        // Zero decor padding, MATCH_PARENT width and bottom gravity make the sheet span edge to
        // edge and sit at the bottom of the screen.
        win.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.BOTTOM;
        win.setAttributes(lp);

        findViewById(R.id.mMainLayout).setOnClickListener(this);
        findViewById(R.id.mExitLoginBtn).setOnClickListener(this);
        findViewById(R.id.mReloginBtn).setOnClickListener(this);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String msg = bundle.getString("cn.jpush.android.MESSAGE");
            if (!TextUtils.isEmpty(msg)) {
                TextView bottom_title = findViewById(R.id.bottom_title);
                bottom_title.setText(msg);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false without calling super keeps the back key from closing the notice, so
        // only the buttons dismiss it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 屏蔽返回键
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The main layout is registered as a click target only so that taps on the sheet
        // background are consumed and do nothing.
        if (id == R.id.mMainLayout) {
            return;
        }
        // Exit logs out, then fetches the bookshelf count to choose which main-screen tab to open.
        if (id == R.id.mExitLoginBtn) {

            DataRequest request = new ExitLoginRequest();
            request.setCallBack(new ExitLoginRequest.LogoutCallback(this) {
                @Override
                public void onSuccess(String data) {
                    DataRequest countRequest = new GetBookshelfCountEvent();
                    countRequest.setCallBack(new GetBookshelfCountEvent.GetBookshelfCountCallback(PassiveOfflineNotificationActivity.this) {
                        @Override
                        public void onSuccess(Long data) {
                            // An empty shelf (count 0 or less) opens tab 1, otherwise tab 0; for
                            // example, a count of 5 passes tableIndex 0.
                            int tableIndex = 0;
                            if (data <= 0) {
                                tableIndex = 1;
                            }

                            // overridePendingTransition right after finish makes the slide-out
                            // animation apply to this activity's exit.
                            finish();
                            overridePendingTransition(0, R.anim.slide_bottom_out);

                            Bundle bundle = new Bundle();
                            bundle.putInt("tableIndex", tableIndex);
                            ActivityLauncher.startActivity(PassiveOfflineNotificationActivity.this, ActivityTag.JD_MAIN_ACTIVITY,
                                    bundle);
                        }

                        @Override
                        public void onFail(int errorCode, String message) {
                            // If the count cannot be fetched, the main screen still opens, on tab
                            // 0.
                            finish();
                            overridePendingTransition(0, R.anim.slide_bottom_out);

                            Bundle bundle = new Bundle();
                            bundle.putInt("tableIndex", 0);
                            ActivityLauncher.startActivity(PassiveOfflineNotificationActivity.this, ActivityTag.JD_MAIN_ACTIVITY,
                                    bundle);
                        }
                    });
                    RequestDispatcher.dispatch(countRequest);
                }

                @Override
                public void onFail(int errorCode, String message) {

                }
            });
            RequestDispatcher.dispatch(request);

        } else if (id == R.id.mReloginBtn) {

            // Re-login dispatches AutoLoginEvent(false). Success just closes the sheet; failure
            // opens the login screen first and then closes.
            DataRequest request = new AutoLoginEvent(false);
            request.setCallBack(new AutoLoginEvent.ReloginCallback(this) {
                @Override
                public void onSuccess(Void data) {
                    finish();
                    overridePendingTransition(0, R.anim.slide_bottom_out);
                }

                @Override
                public void onFail(int errorCode, String message) {
                    ActivityLauncher.startActivity(PassiveOfflineNotificationActivity.this, ActivityTag.JD_LOGIN_ACTIVITY);
                    finish();
                    overridePendingTransition(0, R.anim.slide_bottom_out);
                }
            });
            RequestDispatcher.dispatch(request);
        }
    }
}
