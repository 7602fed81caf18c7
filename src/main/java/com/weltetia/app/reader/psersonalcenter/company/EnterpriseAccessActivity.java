/*
 * Shows a logged-in team member a prompt to enter the enterprise version of the last team in their
 * list or stay with the personal version. onCreate closes the screen unless a valid token, user
 * detail and a last team exist. It then binds the logo, title and click listeners and loads the
 * UserVersionInfo cached under the pin's hash code. handleTeamChoice either hands off to
 * TeamChangeDialog, saves the choice at once, or plays a TeamChangeAnimator whose finish callback
 * saves it. Each save writes versionInfo as JSON back under that same cache key.
 */
package com.weltetia.app.reader.psersonalcenter.company;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltetia.app.reader.data.account.UserManager;
import com.weltetia.app.reader.data.entity.user.PersonalCenterUserDetailInfoEntity;
import com.weltetia.app.reader.data.entity.user.UserVersionInfo;
import com.weltetia.app.reader.psersonalcenter.R;
import com.weltetia.app.reader.router.page.ActivityLauncher;
import com.weltetia.app.reader.router.page.ActivityTag;
import com.weltetia.app.reader.tools.base.BaseActivity;
import com.weltetia.app.reader.tools.event.LoginStateChangedEvent;
import com.weltetia.app.reader.tools.imageloader.ImageLoadConfig;
import com.weltetia.app.reader.tools.imageloader.ImageLoader;
import com.weltetia.app.reader.tools.util.ActivityStack;
import com.weltetia.app.reader.tools.util.CollectionUtil;
import com.weltetia.app.reader.tools.util.JsonUtils;
import com.weltetia.app.reader.tools.util.ScreenUtils;
import com.weltetia.app.reader.tools.cache.CacheUtils;
import com.weltetia.app.reader.tools.sp.SpKey;
import com.weltetia.app.reader.tools.sp.SpUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class EnterpriseAccessActivity extends BaseActivity implements View.OnClickListener {

    private ImageView logoView;
    private TextView welcomeView;
    private TextView detailView;
    private TextView enterButton;
    private TextView personButton;
    /**
     * The last entry of the user's tobTeam list, picked in onCreate; it supplies the title, logo
     * and detail link, and is stored as the last team when enterprise is chosen.
     */
    private PersonalCenterUserDetailInfoEntity.TeamBean teamBean;
    private ImageView checkBox;
    /**
     * Flipped by each click on the check layout. Only the personal paths read it; the enterprise
     * paths set the do-not-show flag to true regardless.
     */
    private boolean noLongerShow = false;
    private LinearLayout checkLayout;
    /**
     * Per-user state, read from cache in onCreate or created with state 0, then updated and
     * re-saved by handleTeamChoice.
     */
    private UserVersionInfo versionInfo;

    /**
     * Left empty so the back key does not close the prompt; with setFinishOnTouchOutside(false) an
     * outside touch does not close it either.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede setContentView, since Android rejects window features once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_enterprise_access);
        UserManager userManager = UserManager.getInstance();
        // Each missing precondition (token, detail, non-empty team list, non-null last team)
        // finishes and returns before any view is bound, so the code below can rely on teamBean.
        if (!userManager.hasValidToken()) {
            finish();
            return;
        }
        PersonalCenterUserDetailInfoEntity detailEntity = userManager.getUserDetail();
        if (detailEntity == null) {
            finish();
            return;
        }
        List<PersonalCenterUserDetailInfoEntity.TeamBean> teams = detailEntity.getTobTeam();
        if (!CollectionUtil.isCollectionEmpty(teams)) {
            // The last team is used; with three teams this is index 2.
            teamBean = teams.get(teams.size() - 1);
        } else {
            finish();
            return;
        }
        if (teamBean == null) {
            finish();
            return;
        }
        setFinishOnTouchOutside(false);
        logoView = (ImageView) findViewById(R.id.enterprise_logo_imageview);
        welcomeView = (TextView) findViewById(R.id.enterprise_welcome_textview);
        detailView = (TextView) findViewById(R.id.detail_textview);
        enterButton = (TextView) findViewById(R.id.enter_enterprise_button);
        personButton = (TextView) findViewById(R.id.enter_person_button);
        checkBox = (ImageView) findViewById(R.id.nolonger_show_checkbox);
        checkLayout = (LinearLayout) findViewById(R.id.check_layout);
        // Starts unchecked to match noLongerShow being false.
        checkBox.setImageResource(R.mipmap.teamicon_checkbox_nor);
        welcomeView.setText(teamBean.getTitle());
        // The default team logo shows while loading and on error; the image is disk-cached from
        // source at high priority.
        ImageLoadConfig.Builder builder = new ImageLoadConfig.Builder();
        builder.setMode(0);
        builder.setCrossFade(true);
        builder.setPlaceholderRes(R.mipmap.team_default_logo);
        builder.setErrorRes(Integer.valueOf(R.mipmap.team_default_logo));
        builder.setDiskCache(ImageLoadConfig.DiskCache.SOURCE);
        builder.setPriority(ImageLoadConfig.LoadPriority.HIGH);
        ImageLoadConfig config = builder.build();
        ImageLoader.display(logoView, teamBean.getLogoSquare(), config, null);
        detailView.setOnClickListener(this);
        enterButton.setOnClickListener(this);
        personButton.setOnClickListener(this);
        checkLayout.setOnClickListener(this);
        // The key is the pin's hashCode plus "_teamInfoEntity", the same key
        // TeamChangeDialog.switchTeam uses. An empty entry, or a parse that gives null, falls
        // through to a fresh object with state 0.
        String versionInfoCache = CacheUtils.get(userManager.getPin().hashCode() + "_teamInfoEntity");
        if (!TextUtils.isEmpty(versionInfoCache)) {
            versionInfo = JsonUtils.fromJson(versionInfoCache, UserVersionInfo.class);
        }
        if (versionInfo == null) {
            versionInfo = new UserVersionInfo();
            versionInfo.setUserId(userManager.getPin());
            versionInfo.setUserVersionState(0);
        }
    }

    @Override
    public void onClick(View view) {
        // Routes by view id. The detail link opens the team's detail URL in the web view page. The
        // buttons call handleTeamChoice with 1 for enterprise or 2 for personal. The check layout
        // flips noLongerShow and swaps the checkbox image to match.
        int id = view.getId();
        if (id == R.id.detail_textview) {
            Bundle bundle = new Bundle();
            bundle.putString("url", teamBean.getDetailUrl());
            ActivityLauncher.startActivity(this, ActivityTag.JD_WEBVIEW_ACTIVITY, bundle);
        } else if (id == R.id.enter_enterprise_button) {
            handleTeamChoice(1);
        } else if (id == R.id.enter_person_button) {
            handleTeamChoice(2);
        } else if (id == R.id.check_layout) {
            noLongerShow = !noLongerShow;
            if (noLongerShow) {
                checkBox.setImageResource(R.mipmap.teamicon_checkbox_sel);
            } else {
                checkBox.setImageResource(R.mipmap.teamicon_checkbox_nor);

            }
        }
    }

    /**
     * 个人团队切换
     */
    private void handleTeamChoice(int choice) {
        // choice is 1 for the enterprise version and 2 for the personal one. The remind is marked shown
        // first, whatever path follows.
        SpUtils.markTeamRemindShown(EnterpriseAccessActivity.this, SpKey.NEW_TEAM_REMIND_TEAM_ID);
        if (1 == choice) {// 点击选择进入企业版
            List<PersonalCenterUserDetailInfoEntity.TeamBean> tobTeam = UserManager.getInstance().getUserDetail().getTobTeam();
            // With more than one team the user must pick one, so this screen closes and a type-1
            // TeamChangeDialog opens on the top activity. With one team, or a null list, the flow
            // continues below.
            if (tobTeam != null && tobTeam.size() > 1) {// 有多个团队需要选择
                finish();
                overridePendingTransition(0, R.anim.fade_out);
                new TeamChangeDialog(ActivityStack.getInstance().getTopActivity(), 1).show();
                return;
            }
        }
        if (2 == choice) {// 点击选择进入个人版
            // Personal chosen while already personal: nothing changes version, so the login event
            // is posted, state 0 is saved (with the flag only if checked) and the screen closes
            // without animation.
            if (!UserManager.getInstance().isTeamUser()) {//当前是个人版
                EventBus.getDefault().post(new LoginStateChangedEvent());
                versionInfo.setUserVersionState(0);
                if (noLongerShow){//勾选了不再展示弹窗
                    versionInfo.setNolongerShowTeamDialog(true);
                }
                String json = JsonUtils.toJson(versionInfo);
                CacheUtils.put(UserManager.getInstance().getPin().hashCode() + "_teamInfoEntity", json);
                finish();
                overridePendingTransition(0, R.anim.fade_out);
                return;
            }
        } else {
            // Enterprise chosen while already a team user: opens the main page on tab 1, saves
            // state 1 with this team and the flag true, refreshes team info and closes without
            // animation.
            if (UserManager.getInstance().isTeamUser()) {// 如果当前已经是企业版
                Bundle bundle = new Bundle();
                bundle.putInt("tableIndex", 1);
                ActivityLauncher.startActivity(this, ActivityTag.JD_MAIN_ACTIVITY, bundle);
                versionInfo.setUserVersionState(1);
                versionInfo.setLastTeamInfoEntity(teamBean);
                versionInfo.setNolongerShowTeamDialog(true);
                String json = JsonUtils.toJson(versionInfo);
                CacheUtils.put(UserManager.getInstance().getPin().hashCode() + "_teamInfoEntity", json);
                // 刷新团队信息
                UserManager.getInstance().refreshTeamInfo();
                finish();
                overridePendingTransition(0, R.anim.fade_out);
                return;
            }
        }
        // Reached only when the choice differs from the current version; the top activity's window
        // is captured to feed the animator.
        Bitmap bitmap = null;
        Activity topActivity = ActivityStack.getInstance().getTopActivity();
        if (topActivity != null) {
            int screenHeight = 0;
            screenHeight = ScreenUtils.getScreenHeight(topActivity);
            View decorView = topActivity.getWindow().getDecorView();
            Bitmap decorViewbBitmap = Bitmap.createBitmap(decorView.getWidth(), decorView.getHeight(), Bitmap.Config.ARGB_4444);
            Canvas canvas = new Canvas(decorViewbBitmap);
            decorView.draw(canvas);
            // Keeps only the rows from screenHeight down. For example, a 2340-pixel decor with a
            // screen height of 2200 gives a bitmap 140 pixels tall; a decor no taller gives none.
            bitmap = decorViewbBitmap.getHeight() <= screenHeight ? null : Bitmap.createBitmap(decorViewbBitmap, 0, screenHeight, decorViewbBitmap.getWidth(), decorViewbBitmap.getHeight() - screenHeight);
            // Only the cropped part, or null, goes to the animator; the full capture is recycled
            // here.
            decorViewbBitmap.recycle();
        }
        // The switch is committed in onFinish, after the animation, rather than now.
        new TeamChangeAnimator(this, bitmap, choice, new TeamChangeAnimator.OnFinishCallback() {

            @Override
            public void onFinish() {
                // Enterprise sets software version 1, saves state 1 with this team and the flag
                // true, refreshes team info and opens the main page on tab 1. Personal sets
                // version 0 and saves state 0, keeping the flag only if checked. Both then post
                // LoginStateChangedEvent and close.
                if (1 == choice) {
                    UserManager.getInstance().setSoftwareVersion(1);
                    versionInfo.setUserVersionState(1);
                    versionInfo.setLastTeamInfoEntity(teamBean);
                    versionInfo.setNolongerShowTeamDialog(true);
                    String json = JsonUtils.toJson(versionInfo);
                    CacheUtils.put(UserManager.getInstance().getPin().hashCode() + "_teamInfoEntity", json);
                    // 刷新团队信息
                    UserManager.getInstance().refreshTeamInfo();
                    Bundle bundle = new Bundle();
                    bundle.putInt("tableIndex", 1);
                    ActivityLauncher.startActivity(EnterpriseAccessActivity.this, ActivityTag.JD_MAIN_ACTIVITY, bundle);
                } else {
                    UserManager.getInstance().setSoftwareVersion(0);
                    versionInfo.setUserVersionState(0);
                    if (noLongerShow) {
                        versionInfo.setNolongerShowTeamDialog(true);
                    }
                    String json = JsonUtils.toJson(versionInfo);
                    CacheUtils.put(UserManager.getInstance().getPin().hashCode() + "_teamInfoEntity", json);
                }
                EventBus.getDefault().post(new LoginStateChangedEvent());
                finish();
                overridePendingTransition(0, R.anim.fade_out);
            }
        });
    }

}
