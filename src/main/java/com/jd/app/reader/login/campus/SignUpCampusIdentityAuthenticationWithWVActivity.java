/*
 * Shows a college's authentication page in a web view and, when the closeBtn view is tapped, asks
 * the server for the verification result tied to the sign-up session id from the intent. The
 * result's card id becomes studentNo, and the verify code chooses between a success path, a
 * failure toast and a confirmation dialog. proceedAfterVerify then either forwards the number and
 * college id to SignUpCampusActivity or sends a bind request, depending on authFrom. No number or
 * password is typed into native fields here; the server result supplies the number.
 */
package com.jd.app.reader.login.campus;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jd.app.reader.login.event.BindSnoRequest;
import com.jd.app.reader.login.event.IdentityAuthRequest;
import com.jd.app.reader.login.event.IdentityAuthWvRequest;
import com.jd.app.reader.login.view.ProgressHud;
import com.jd.app.reader.webview.JdWebView;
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

import org.greenrobot.eventbus.EventBus;

public class SignUpCampusIdentityAuthenticationWithWVActivity extends BaseActivity implements View.OnClickListener {

    private ImageView goBackButton;
    private JdWebView webView;
    private TextView closeButton;

    /**
     * Identifies the sign-up verification session; sent with the college id in
     * IdentityAuthWvRequest.
     */
    private String signUpSessionId;
    private String collegeId;
    /**
     * Page loaded in onCreate; read from the extra named selectedSchoolIdKey.
     */
    private String webUrl;
    private int authFrom;
    /**
     * Set only from the verify result's card id, so it stays null until a result arrives.
     */
    private String studentNo;

    private ProgressHud loadingDialog;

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
     * Returns early on an empty session id, college id or URL without finishing, leaving the later
     * fields unset; for example an empty URL leaves authFrom at 0, so proceedAfterVerify takes
     * neither branch. Only a missing intent or an authFrom of -1 finishes the activity, and
     * finish() does not stop onCreate.
     */
    private void readIntentExtras() {
        if(this.getIntent() != null) {
            this.signUpSessionId = this.getIntent().getStringExtra("signUpVerifiySessionIdKey");
            if(StringUtil.isEmpty(this.signUpSessionId)) {
                return;
            }
            this.collegeId = this.getIntent().getStringExtra("selectedCollegeIdKey");
            if(StringUtil.isEmpty(this.collegeId)) {
                return;
            }
            this.webUrl = this.getIntent().getStringExtra("selectedSchoolIdKey");
            if(StringUtil.isEmpty(this.webUrl)) {
                return;
            }
            this.authFrom = this.getIntent().getIntExtra("tagIdentityAuthenticationFrom", -1);
            if(this.authFrom == -1) {
                this.finish();
            }
        } else {
            this.finish();
        }
    }

    private void initViews() {
        this.goBackButton = (ImageView)this.findViewById(R.id.gobackBtn);
        this.closeButton = (TextView)this.findViewById(R.id.closeBtn);

        this.webView = (JdWebView)this.findViewById(R.id.webview);

        this.goBackButton.setOnClickListener(this);
        this.closeButton.setOnClickListener(this);
    }

    /**
     * Must run after initViews, since webView is assigned there.
     */
    private void loadWebUrl() {
        this.webView.loadUrl(this.webUrl);
    }

    /**
     * Same single-dialog rule as the password form: any showing dialog is dismissed before a new
     * one replaces the field.
     */
    private void showLoadingDialog() {
        if(this.loadingDialog != null && this.loadingDialog.isShowing()) {
            try {
                this.loadingDialog.dismiss();
            } catch(Exception ex) {
                ex.printStackTrace();
            }
        }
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
     * Takes no typed input; the request carries only the session id and college id and reuses
     * IdentityAuthRequest.Callback for the result.
     */
    private void submitVerify() {
        DataRequest request = new IdentityAuthWvRequest(this.signUpSessionId, this.collegeId);
        request.setCallBack(new IdentityAuthRequest.Callback(this) {
            @Override
            public void onSuccess(IdentityAuthenticationEntity.VerifyResultEntity entity) {
                dismissLoadingDialog();
                int verifyCode = entity.getVerifyCode();
                // The card id is stored before the code check so proceedAfterVerify, reached from
                // code 1 or the code 3 dialog, sends this number.
                studentNo = entity.getCardId();
                if(verifyCode == 1) {
                    showVerifySuccess();
                } else if(verifyCode == 2) {
                    showVerifyFailed();
                } else if(verifyCode == 3) {
                    showConfirmDialog();
                }
            }

            @Override
            public void onFail(int type, String message) {
                dismissLoadingDialog();
                showVerifyFailed();
            }
        });

        RequestDispatcher.dispatch(request);
        showLoadingDialog();
    }

    /**
     * For authFrom 2 only the college id and number are passed, with no password extra; for 1 the
     * number is bound and the activity finishes on success; other values do nothing.
     */
    private void proceedAfterVerify() {
        if(this.authFrom == 2) {
            final Intent intent = new Intent();
            intent.setClass(this, SignUpCampusActivity.class);
            intent.putExtra("selectedCollegeIdKey", this.collegeId);
            intent.putExtra("snoKey", this.studentNo);
            this.startActivity(intent);
            this.finish();
        } else if(this.authFrom == 1) {
            DataRequest request = new BindSnoRequest(this.studentNo);
            request.setCallBack(new BindSnoRequest.Callback(this) {
                @Override
                public void onSuccess(BaseEntity entity) {
                    Bundle args = new Bundle();
                    args.putString("snoKey", studentNo);
                    ActivityLauncher.startActivity(SignUpCampusIdentityAuthenticationWithWVActivity.this, ActivityTag.JD_LOGIN_CAPMUS_BIND_SNO_SUCCESS, args);
                    EventBus.getDefault().post(new PersonalRefreshEvent(0));
                    finish();
                }

                @Override
                public void onFail(int type, String message) {
                    // Failure only shows a toast; the activity stays open.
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
     * Both buttons dismiss the dialog and finish; accept first calls proceedAfterVerify, so with
     * authFrom 1 finish runs before the bind result returns.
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
     * The closeBtn view triggers submitVerify, while gobackBtn finishes the activity without a
     * request.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();

        if(id == R.id.gobackBtn) {
            this.finish();
        } else if(id == R.id.closeBtn) {
            this.submitVerify();
        }
    }

    /**
     * Loads the page only after readIntentExtras and initViews, so webUrl and webView are assigned
     * by then.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up_campus_identity_authentication_with_wv);

        this.readIntentExtras();
        this.initViews();

        this.loadWebUrl();
    }
}
