/*
 * Collects a student or staff number and password for the college passed in by intent, checks them
 * with a server request, and then either forwards to campus sign-up or sends a bind request for
 * the number. onCreate reads the extras and builds the shared ActivityHandler before initViews
 * adds text watchers that post to it, so the handler must exist before any text changes. Each text
 * change posts messages that run on the handler's looper; they toggle the clear icons and enable
 * the submit button only when both fields hold text. submitVerify routes the server's verify code
 * to a toast, to proceedAfterVerify, or to a confirmation dialog whose accept button also calls
 * proceedAfterVerify.
 */
package com.jd.app.reader.login.campus;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jd.app.reader.login.event.BindSnoRequest;
import com.jd.app.reader.login.event.IdentityAuthRequest;
import com.jd.app.reader.login.view.ProgressHud;
import com.weltetia.app.reader.data.entity.user.BaseEntity;
import com.weltetia.app.reader.data.entity.login.IdentityAuthenticationEntity;
import com.weltetia.app.reader.login.R;
import com.weltetia.app.reader.res.dialog.CommonDialog;
import com.weltetia.app.reader.router.data.DataRequest;
import com.weltetia.app.reader.router.data.RequestDispatcher;
import com.weltetia.app.reader.router.page.ActivityLauncher;
import com.weltetia.app.reader.router.page.ActivityTag;
import com.weltetia.app.reader.tools.base.BaseActivity;
import com.weltetia.app.reader.tools.event.PersonalRefreshEvent;
import com.weltetia.app.reader.tools.util.StringUtil;
import com.weltetia.app.reader.tools.util.ToastUtils;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;

public class SignUpCampusIdentityAuthenticationActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Message what codes posted by the text watchers and matched in ActivityHandler.handleMessage;
     * they only need to differ from one another.
     */
    private final int CLEAR_ACCOUNT_EDITTEXT = 466;
    private final int CLEAR_PASSWORD_EDITTEXT = 693;
    private final int REFRESH_BUTTON_STATE = 994;

    private ImageView closeButton;
    private EditText accountEdit;
    private ImageView clearAccountButton;
    private EditText passwordEdit;
    private ImageView clearPasswordButton;
    private ImageView displayPasswordButton;
    private TextView loginButton;

    /**
     * Read from the intent in readIntentExtras, then sent with the auth request and, for authFrom
     * 2, with the sign-up intent.
     */
    private String collegeId;
    /**
     * Several methods rewrite this from the field text: submitVerify stores the trimmed value that
     * the request and proceedAfterVerify use, while refreshButtonState stores it untrimmed.
     */
    private String studentNo;
    private String studentPassword;
    /**
     * Route selector from the intent: 2 forwards to SignUpCampusActivity, 1 dispatches a bind
     * request, and -1 (extra absent) finishes the activity.
     */
    private int authFrom;

    /**
     * Starts false, so the first toggle switches the field to plain text.
     */
    private boolean passwordVisible;
    /**
     * Static, so each new instance replaces it in readIntentExtras; it reaches the activity only
     * through a weak reference. The text watchers read it whenever text changes, so it must be set
     * before initViews adds them.
     */
    private static ActivityHandler uiHandler;

    /**
     * Null until the first submit, then replaced on every showLoadingDialog call.
     */
    private ProgressHud loadingDialog;

    /**
     * Enables the submit button only when both fields are non-empty; for example account "2020"
     * with an empty password leaves it disabled.
     */
    private void refreshButtonState() {
        this.studentNo = this.accountEdit.getText().toString();
        this.studentPassword = this.passwordEdit.getText().toString();
        if(!StringUtil.isEmpty(this.studentNo) && !StringUtil.isEmpty(this.studentPassword)){
            setLoginButtonEnabled(true);
        }else{
            setLoginButtonEnabled(false);
        }
    }

    /**
     * Setting the text fires the account watcher, which posts messages that hide the clear icon
     * again and disable the submit button.
     */
    private void clearAccount() {
        this.studentNo = "";
        this.accountEdit.setText(this.studentNo);
        this.clearAccountButton.setVisibility(View.GONE);
    }

    private void clearPassword() {
        this.studentPassword = "";
        this.passwordEdit.setText(this.studentPassword);
        this.clearPasswordButton.setVisibility(View.GONE);
    }

    /**
     * The icon shows the state being switched to: entering with passwordVisible false sets the
     * display icon and plain text, then flips the flag.
     */
    private void togglePasswordVisibility() {
        if(!this.passwordVisible) {
            this.displayPasswordButton.setBackgroundResource(R.mipmap.login_display_password_icon);
            this.passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            this.displayPasswordButton.setBackgroundResource(R.mipmap.login_hide_password_icon);
            this.passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        this.passwordVisible = !this.passwordVisible;
        this.passwordEdit.postInvalidate();
        // Moves the cursor after the last character so editing continues at the end of the
        // password.
        Editable pEdit = this.passwordEdit.getText();
        if(pEdit instanceof Spannable) {
            Spannable sp = (Spannable)pEdit;
            Selection.setSelection(sp, pEdit.length());
        }
    }

    /**
     * Dismiss exceptions are printed and swallowed so a failing dismiss does not stop the request
     * callback that called this.
     */
    private void dismissLoadingDialog() {
        if(this.loadingDialog != null && this.loadingDialog.isShowing()) {
            try {
                this.loadingDialog.dismiss();
            } catch(Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * finish() does not return from this method, so on a missing extra execution continues, the
     * handler is still created, and onCreate still runs initViews.
     */
    private void readIntentExtras() {
        if(this.getIntent() != null) {
            this.collegeId = this.getIntent().getStringExtra("selectedCollegeIdKey");
            if(StringUtil.isEmpty(this.collegeId)) {
                this.finish();
            }
            // -1 is the default returned when the extra is absent.
            this.authFrom = this.getIntent().getIntExtra("tagIdentityAuthenticationFrom", -1);
            if(this.authFrom == -1) {
                this.finish();
            }
        }

        uiHandler = new ActivityHandler(this);
    }

    private void initViews() {
        this.closeButton = (ImageView)this.findViewById(R.id.closeBtn);
        ImageView accountImage = (ImageView)this.findViewById(R.id.accountImg);
        this.accountEdit = (EditText)this.findViewById(R.id.accountEdt);
        this.clearAccountButton = (ImageView)this.findViewById(R.id.clearAccountIv);
        ImageView passwordImage = (ImageView)this.findViewById(R.id.pwdImg);
        this.passwordEdit = (EditText)this.findViewById(R.id.passwordEt);
        this.clearPasswordButton = (ImageView)this.findViewById(R.id.clearPasswordIv);
        this.displayPasswordButton = (ImageView)this.findViewById(R.id.displayPasswordIv);
        this.loginButton = (TextView)this.findViewById(R.id.loginCampusLoginBtn);
        // Starts non-clickable; setLoginButtonEnabled changes this once the fields are checked.
        this.loginButton.setClickable(false);

        this.closeButton.setOnClickListener(this);
        this.clearAccountButton.setOnClickListener(this);
        this.clearPasswordButton.setOnClickListener(this);
        this.displayPasswordButton.setOnClickListener(this);
        this.loginButton.setOnClickListener(this);

        // Each edit posts two messages instead of acting directly; they run later on the handler's
        // looper in the order sent.
        this.accountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                uiHandler.sendEmptyMessage(CLEAR_ACCOUNT_EDITTEXT);
                uiHandler.sendEmptyMessage(REFRESH_BUTTON_STATE);
            }
        });

        this.passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                uiHandler.sendEmptyMessage(CLEAR_PASSWORD_EDITTEXT);
                uiHandler.sendEmptyMessage(REFRESH_BUTTON_STATE);
            }
        });
    }

    /**
     * Closes any dialog still showing before creating a new one, so repeated submits leave only
     * one dialog referenced by loadingDialog.
     */
    private void showLoadingDialog() {
        if(this.loadingDialog != null && this.loadingDialog.isShowing()) {
            try {
                this.loadingDialog.dismiss();
            } catch(Exception ex) {
                ex.printStackTrace();
            }
        }
        // The cancel listener reads the loadingDialog field, which by then refers to this new
        // dialog.
        this.loadingDialog = ProgressHud.createAndShow(this, "验证中...", true, false, new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                if(loadingDialog.isShowing()) {
                    try {
                        loadingDialog.dismiss();
                    } catch(Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        });

    }

    /**
     * Returns early when ThrottleHelper.canClick() is false or either trimmed field is empty; for
     * example a password of only spaces trims to "" and shows the empty-password toast without
     * sending a request.
     */
    private void submitVerify() {
        if (!ThrottleHelper.canClick()) return;
        this.studentNo = this.accountEdit.getText().toString().trim();
        if(StringUtil.isEmpty(this.studentNo)) {
            ToastUtils.showToast(this.getApplication(), "学工号不能为空");
            return;
        }
        this.studentPassword = this.passwordEdit.getText().toString().trim();
        if(StringUtil.isEmpty(this.studentPassword)) {
            ToastUtils.showToast(this.getApplication(), "学工号密码不能为空");
            return;
        }

        // The request carries the trimmed number and password plus the college id.
        DataRequest request = new IdentityAuthRequest(this.studentNo, this.studentPassword, this.collegeId);
        request.setCallBack(new IdentityAuthRequest.Callback(this) {
            @Override
            public void onSuccess(IdentityAuthenticationEntity.VerifyResultEntity entity) {
                dismissLoadingDialog();

                // Code 1 shows success and continues via proceedAfterVerify, 2 shows the failure
                // toast, 3 asks for confirmation; any other code only closes the loading dialog.
                int verifyCode = entity.getVerifyCode();
                if(verifyCode == 1) {
                    showVerifySuccess();
                } else if(verifyCode == 2) {
                    showVerifyFailed();
                } else if(verifyCode == 3){
                   showConfirmDialog();
                }
            }

            @Override
            public void onFail(int type, String message) {
                // Every request failure, whatever its type, gets the same toast as verify code 2.
                dismissLoadingDialog();
                showVerifyFailed();
            }
        });

        // The loading dialog is shown after dispatch; both callbacks dismiss it when a result
        // arrives.
        RequestDispatcher.dispatch(request);
        showLoadingDialog();
    }


    /**
     * Called from the handler after account edits; because it trims, a field of only spaces hides
     * the clear icon.
     */
    private void updateClearAccountVisibility() {
        this.studentNo = this.accountEdit.getText().toString().trim();
        if(StringUtil.isEmpty(this.studentNo)) {
            this.clearAccountButton.setVisibility(View.GONE);
        } else {
            this.clearAccountButton.setVisibility(View.VISIBLE);
        }
    }

    private void updateClearPasswordVisibility() {
        this.studentPassword = this.passwordEdit.getText().toString().trim();
        if(StringUtil.isEmpty(this.studentPassword)) {
            this.clearPasswordButton.setVisibility(View.GONE);
        } else {
            this.clearPasswordButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Uses studentNo and studentPassword as stored by the last submitVerify. For authFrom 2 they
     * go to SignUpCampusActivity as extras and this activity finishes; for 1 a bind request is
     * sent and the activity finishes only in its success callback; any other value does nothing.
     */
    private void proceedAfterVerify() {
        if(this.authFrom == 2) {
            final Intent intent = new Intent();
            intent.setClass(this, SignUpCampusActivity.class);
            intent.putExtra("selectedCollegeIdKey", this.collegeId);
            intent.putExtra("snoKey", this.studentNo);
            intent.putExtra("snoPasswordKey", this.studentPassword);
            this.startActivity(intent);
            this.finish();
        } else if(this.authFrom == 1) {
            DataRequest request = new BindSnoRequest(this.studentNo);
            request.setCallBack(new BindSnoRequest.Callback(this) {
                @Override
                public void onSuccess(BaseEntity entity) {
                    Bundle args = new Bundle();
                    args.putString("snoKey", studentNo);
                    // On bind success opens the bind-success page with the number in the bundle,
                    // posts PersonalRefreshEvent(0) on the default EventBus, then finishes.
                    ActivityLauncher.startActivity(SignUpCampusIdentityAuthenticationActivity.this, ActivityTag.JD_LOGIN_CAPMUS_BIND_SNO_SUCCESS, args);
                    EventBus.getDefault().post(new PersonalRefreshEvent(0));
                    finish();
                }

                @Override
                public void onFail(int type, String message) {
                    // On failure only a toast is shown and the activity stays open.
                    ToastUtils.showToast(getApplication(), "身份认证失败");
                }
            });
            RequestDispatcher.dispatch(request);
        }
    }

    private void showVerifyFailed() {
        ToastUtils.showToast(this.getApplication(), "认证失败，请确认后重新输入");
    }

    private void showVerifySuccess() {
        ToastUtils.showToast(this.getApplication(), "认证成功");
        this.proceedAfterVerify();
    }

    /**
     * Shown for verify code 3. Touches outside do not close it; both buttons dismiss it and finish
     * the activity.
     */
    public void showConfirmDialog() {
        LayoutInflater inflater = (LayoutInflater)this.getSystemService(LAYOUT_INFLATER_SERVICE);
        final CommonDialog dialog = new CommonDialog(this, R.style.common_dialog_style);
        dialog.setCanceledOnTouchOutside(false);
        View view = inflater.inflate(R.layout.login_common_dialog_with_text, null);
        TextView yesTv = (TextView)view.findViewById(R.id.common_dialog_button1);
        dialog.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        yesTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // finish() runs right after proceedAfterVerify returns, without waiting for the
                // bind request when authFrom is 1.
                proceedAfterVerify();
                dialog.dismiss();
                finish();
            }
        });
        TextView cancelTv = (TextView)view.findViewById(R.id.common_dialog_button2);
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * Routes clicks from the five views registered in initViews by comparing view ids.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();

        if(id == R.id.closeBtn) {
            this.onBackPressed();
        } else if(id == R.id.clearAccountIv) {
            this.clearAccount();
        } else if(id == R.id.clearPasswordIv) {
            this.clearPassword();
        } else if(id == R.id.displayPasswordIv) {
            this.togglePasswordVisibility();
        } else if(id == R.id.loginCampusLoginBtn) {
            this.submitVerify();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up_campus_identity_authentication);

        readIntentExtras();
        initViews();
    }

    /**
     * Switches clickability and the blue or normal background together.
     */
    private void setLoginButtonEnabled(boolean enabled) {
        if(enabled){
            loginButton.setClickable(true);
            loginButton.setBackgroundResource(R.drawable.common_login_btn_blue);
        }else{
            loginButton.setClickable(false);
            loginButton.setBackgroundResource(R.drawable.common_btn_nor);
        }
    }

    // Runs the input checks triggered by the text watchers on the main thread
    private static class ActivityHandler extends Handler {
        /**
         * Weak so a queued message does not keep the activity reachable; handleMessage ignores
         * messages once the reference is cleared.
         */
        WeakReference<SignUpCampusIdentityAuthenticationActivity> activityRef;

        public ActivityHandler(SignUpCampusIdentityAuthenticationActivity a) {
            this.activityRef = new WeakReference<SignUpCampusIdentityAuthenticationActivity>(a);
        }

        /**
         * Maps each what code to one update on the activity; codes it does not know are ignored.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SignUpCampusIdentityAuthenticationActivity activity = this.activityRef.get();
            if(activity != null) {
                if(msg.what == activity.CLEAR_ACCOUNT_EDITTEXT) {
                    activity.updateClearAccountVisibility();
                } else if(msg.what == activity.CLEAR_PASSWORD_EDITTEXT) {
                    activity.updateClearPasswordVisibility();
                } else if(msg.what == activity.REFRESH_BUTTON_STATE) {
                    activity.refreshButtonState();
                }
            }
        }
    }

}
