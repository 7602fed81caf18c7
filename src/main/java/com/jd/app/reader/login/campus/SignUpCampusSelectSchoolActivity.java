/*
 * Lets the user pick a school for campus sign-up and then routes to the next screen. Tapping the
 * school row opens the school list for a result with request code 648, passing the current
 * choice's id. The returned school is stored in selectedSchool and its name is shown. When
 * ClickGuard allows it, confirm either goes straight to SignUpCampusActivity or, if the school
 * needs verification, sends a verify request behind a loading dialog. The next screen is then
 * chosen from the returned verify mode.
 */
package com.jd.app.reader.login.campus;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.jd.app.reader.login.campus.entity.SchoolBean;
import com.jd.app.reader.login.view.ProgressHud;
import com.weltetia.app.reader.data.entity.login.CollegeVerifyModeResultEntity;
import com.weltetia.app.reader.login.R;
import com.weltetia.app.reader.router.data.DataRequest;
import com.weltetia.app.reader.router.data.RequestDispatcher;
import com.weltetia.app.reader.router.event.login.CollegeVerifyRequest;
import com.weltetia.app.reader.tools.base.BaseActivity;
import com.weltetia.app.reader.tools.util.StringUtil;
import com.weltetia.app.reader.tools.util.ToastUtils;

/**
 * 注册学校选择页面
 * */
public class SignUpCampusSelectSchoolActivity extends BaseActivity implements View.OnClickListener {

    //顶部关闭按钮
    private ImageView closeButton;
    //学校名称 文本框
    private TextView schoolNameText;
    //学校名称 布局
    private RelativeLayout schoolNameLayout;
    //确定按钮
    private TextView confirmButton;

    /**
     * Each showLoadingDialog call replaces this field, and the cancel listener and
     * dismissLoadingDialog both act on whatever dialog it holds at that moment.
     */
    private ProgressHud loadingDialog;


    //选择学校的数值
    private SchoolBean selectedSchool;


    /**
     * Passes only the school id under "selectedCollegeIdKey". selectedSchool must be non-null
     * here, which both callers reach only after the confirm null check.
     */
    private void goToSignUp() {
        Intent intent = new Intent();
        intent.setClass(SignUpCampusSelectSchoolActivity.this, SignUpCampusActivity.class);
        intent.putExtra("selectedCollegeIdKey",selectedSchool.getId());
        startActivity(intent);
    }

    private void dismissLoadingDialog() {
        // Dismissal runs only for a showing dialog, and exceptions from dismiss are caught and
        // printed instead of propagating out of the callback.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            try {
                loadingDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void initViews(){
        closeButton = findViewById(R.id.closeBtn);
        schoolNameText = findViewById(R.id.sign_in_campus_select_school_school_name_tv);
        schoolNameLayout = findViewById(R.id.sign_in_campus_select_school_school_name_layout);
        confirmButton = findViewById(R.id.confirmBtn);

        NestedScrollView mMainContainer = (NestedScrollView) findViewById(R.id.item_detail_container);

        closeButton.setOnClickListener(this);
        schoolNameLayout.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    private void showLoadingDialog(){
        // Any dialog still showing is dismissed first, so the field only ever tracks the newest
        // one.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            try {
                loadingDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        loadingDialog = ProgressHud.createAndShow(SignUpCampusSelectSchoolActivity.this,
                "验证中...", true, false, new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // On cancel, the listener reads the field rather than its dialog argument,
                        // so it acts on whichever dialog is stored when cancel fires.
                        if (loadingDialog.isShowing()) {
                            try {
                                loadingDialog.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so backing out of the list keeps the previous choice.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 648:
                    if (data != null) {
                        // The assignment happens even when the extra is missing. A result with no
                        // school therefore clears the choice, and the next confirm shows the
                        // "choose a school" toast.
                        this.selectedSchool = data.getParcelableExtra("selectedCollegeNameKey");
                        // The label changes only for a non-empty name, so it may still show the
                        // previous school after the field was cleared.
                        if (selectedSchool != null && !StringUtil.isEmpty(selectedSchool.getName())) {
                            schoolNameText.setText(selectedSchool.getName());
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        //关闭按钮
        if (id == R.id.closeBtn) {
            finish();
        }
        //选择学校
        else if (id == R.id.sign_in_campus_select_school_school_name_layout) {
            Intent intent = new Intent(SignUpCampusSelectSchoolActivity.this,
                    SignUpCampusSchoolListActivity.class);
            // The current id is passed so the list can scroll to the current choice.
            if (selectedSchool != null) {
                intent.putExtra("TAG_SELCTED_SCHOOL_ID", selectedSchool.getId());
            }
            startActivityForResult(intent, 648);
        }
        //确认按钮
        else if (id == R.id.confirmBtn) {
            // Confirm proceeds only when ClickGuard.isClickAllowed() returns true.
            if (ClickGuard.isClickAllowed()) {
                if (selectedSchool != null) {
                    if (selectedSchool.getNeedVerify()) {
                        //调用验证模式
                        verifySchool(selectedSchool);

                    } else {
                        //不调用验证模式 跳转注册页面
                        goToSignUp();
                    }
                } else {
                    // This toast asks the user to pick a school first.
                    ToastUtils.showToast(getApplication(), "请选择学校");
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up_campus_select_school);
        // No data is loaded at start; the school comes only from the list screen's result.
        initViews();
    }

    //调用验证模式
    private void verifySchool(SchoolBean school) {
        // The verify request is built from the chosen school's id alone.
        DataRequest request = new CollegeVerifyRequest(school.getId());
        request.setCallBack(new CollegeVerifyRequest.VerifyCallback(this) {
            @Override
            public void onSuccess(CollegeVerifyModeResultEntity.CollegeVerifyModeEntity result) {
                // Both callbacks dismiss the loading dialog before acting on the outcome.
                dismissLoadingDialog();
                handleVerifyMode(result);
            }

            @Override
            public void onFail(int errorCode, String errorMessage) {
                dismissLoadingDialog();
                // On failure a toast is shown and the user stays on this screen, free to confirm
                // again.
                ToastUtils.showToast(getApplication(), "验证失败，请稍后再试");
            }
        });
        RequestDispatcher.dispatch(request);
        showLoadingDialog();
    }

    //根据验证方式 跳转对应的页面
    private void handleVerifyMode(CollegeVerifyModeResultEntity.CollegeVerifyModeEntity result) {
        Intent intent = new Intent();
        // This extra reaches only modes 1 and 2, because mode 3 calls goToSignUp, which builds its
        // own intent. Any other mode value starts nothing and leaves the user here with the dialog
        // already dismissed.
        intent.putExtra("tagIdentityAuthenticationFrom", 2);
        if (result.getVerifyMode() == 1) {
            intent.setClass(SignUpCampusSelectSchoolActivity.this, SignUpCampusIdentityAuthenticationActivity.class);
            intent.putExtra("selectedCollegeIdKey",selectedSchool.getId());
            startActivity(intent);
        } else if (result.getVerifyMode() == 2) {
            intent.setClass(SignUpCampusSelectSchoolActivity.this, SignUpCampusIdentityAuthenticationWithWVActivity.class);
            intent.putExtra("selectedCollegeIdKey",selectedSchool.getId());
            intent.putExtra("signUpVerifiySessionIdKey", result.getSessionId());
            // The verify URL is sent under the key "selectedSchoolIdKey", next to the session id
            // and the school id.
            intent.putExtra("selectedSchoolIdKey",result.getVerifyUrl());
            startActivity(intent);
        } else if (result.getVerifyMode() == 3) {
            goToSignUp();
        }
    }
}
