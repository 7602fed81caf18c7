/*
 * Shows the confirmation screen after a successful identity check. onCreate inflates the layout,
 * reads the student number from the "snoKey" intent extra and shows it in a text view. The back
 * button closes the screen. When the extra is empty the activity finishes itself.
 */
package com.jd.app.reader.login.campus;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltetia.app.reader.login.R;
import com.weltetia.app.reader.tools.base.BaseActivity;
import com.weltetia.app.reader.tools.util.StringUtil;

/**
 * 详情: 身份认证成功页面
 */
public class IdentityAuthenticationSuccessedActivity extends BaseActivity implements View.OnClickListener {

    private TextView snoText;
    private ImageView backButton;
    private String sno;

    /**
     * 获取界面数据
     */
    private void initData() {
        if (getIntent() != null) {
            sno = getIntent().getStringExtra("snoKey");
            // finish only schedules the close, so onCreate still goes on to initViews, which then
            // sets the empty or null value on the text view.
            if (StringUtil.isEmpty(sno)) {
                this.finish();
            }
        }
    }

    /**
     * 初始化UI
     */
    private void initViews() {
        backButton = findViewById(R.id.gobackBtn);
        snoText = findViewById(R.id.snoTv);
        snoText.setText(sno);
        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.gobackBtn) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_identity_authentication_successed);
        initData();
        initViews();
    }

}
