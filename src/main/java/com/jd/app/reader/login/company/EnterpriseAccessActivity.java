/*
 * Shows a prompt where a logged-in user with at least one team either enters team mode or keeps
 * using the app personally. onCreate closes the page at once if the user is not logged in, has no
 * detail info or no teams; otherwise it shows the last team's title and square logo and loads the
 * per-user UserVersionInfo from the cache, or builds a personal default. Button clicks go to
 * enterTeamMode, which opens a team picker, writes the choice back under the same cache key, or
 * falls through to a confirmation dialog over a screenshot. Back presses and outside taps are
 * ignored, so a button must be used.
 */
package com.jd.app.reader.login.company;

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

import com.jd.app.reader.R;
import com.weltetia.app.reader.data.entity.user.PersonalCenterUserDetailInfoEntity;
import com.weltetia.app.reader.data.entity.user.UserVersionInfo;
import com.weltetia.app.reader.data.account.UserManager;
import com.weltetia.app.reader.res.company.EnterTeamModeDialog;
import com.weltetia.app.reader.res.company.TeamDialog;
import com.weltetia.app.reader.router.ui.ActivityRouter;
import com.weltetia.app.reader.router.page.ActivityTag;
import com.weltetia.app.reader.tools.base.BaseActivity;
import com.weltetia.app.reader.tools.event.TeamModeChangedEvent;
import com.weltetia.app.reader.tools.imageloader.ImageLoadConfig;
import com.weltetia.app.reader.tools.imageloader.ImageLoader;
import com.weltetia.app.reader.tools.sp.SpKey;
import com.weltetia.app.reader.tools.sp.SpUtils;
import com.weltetia.app.reader.tools.util.ActivityStack;
import com.weltetia.app.reader.tools.util.CollectionUtils;
import com.weltetia.app.reader.tools.util.JsonUtils;
import com.weltetia.app.reader.tools.util.ScreenUtils;
import com.weltetia.app.reader.tools.cache.CacheHelper;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class EnterpriseAccessActivity extends BaseActivity implements View.OnClickListener {

    private ImageView logoView;             //企业logo
    private TextView welcomeView;           //企业欢迎语
    private TextView detailView;            //了解更多
    private TextView enterEnterpriseButton; //加入企业版
    private TextView enterPersonButton;    //决定不用企业版
    private ImageView checkBox;             //选框
    private LinearLayout checkLayout;       //选框选中

    /**
     * Flipped by the check layout; it is read only on the personal-use path, where true also sets
     * the no-longer-show flag.
     */
    boolean checked = false;
    
    /**
     * Last entry of the team list, set in onCreate; the detail link and the team-mode cache record
     * both read it, so it must be set before any click.
     */
    PersonalCenterUserDetailInfoEntity.TeamBean teamBean;

    //团队状态
    UserVersionInfo userVersionInfo;
    
    /**
     * enterType is 1 for the join-team button and 2 for the personal button, as onClick passes
     * them; the new-team reminder key is removed first, whichever branch follows.
     */
    private void enterTeamMode(int enterType) {
        SpUtils.remove(this, SpKey.NEW_TEAM_REMIND_TEAM_ID);
        if (1 == enterType) {
            List<PersonalCenterUserDetailInfoEntity.TeamBean> teamBeans = UserManager.getInstance().getUserDetailInfo().getTobTeam();
            // A null list counts as zero teams; with two or more teams this page closes and a team
            // list dialog opens on whatever ActivityStack reports as the top activity, so the user
            // can choose one.
            int length = teamBeans != null ? teamBeans.size() : 0;
            if (length > 1) { // 有多个团队时进入团队列表选择
                finish();
                overridePendingTransition(0, R.anim.fade_out);
                new TeamDialog(ActivityStack.getInstance().getTopActivity(), 1).show();
                return;
            }
        }
        // 以个人身份使用
        if (2 == enterType) {
            // Choosing personal use while already personal needs no mode switch: state 0 and, if
            // ticked, the no-longer-show flag are saved straight to the cache and the page closes.
            // In team mode this branch is skipped and control reaches the confirmation dialog
            // below.
            if (!UserManager.getInstance().isTeamMode()) { // 当前不是团队模式则不需要显示切换弹出框
                EventBus.getDefault().post(new TeamModeChangedEvent());
                userVersionInfo.setUserVersionState(0);
                if (checked) {
                    userVersionInfo.setNolongerShowTeamDialog(true); //不在提示
                }
                String json = JsonUtils.toJson(userVersionInfo);

                // The key is the user id's hashCode followed by "_teamInfoEntity", the same key
                // onCreate reads; for example, a hash of 12345 gives "12345_teamInfoEntity".
                CacheHelper.putString(UserManager.getInstance().getUserId().hashCode() + "_teamInfoEntity", json);
                finish();
                overridePendingTransition(0, R.anim.fade_out);
                return;
            }
        } else if (UserManager.getInstance().isTeamMode()) {
            Bundle bundle = new Bundle();
            bundle.putInt("tableIndex", 1);
            ActivityRouter.startActivity(this, ActivityTag.JD_MAIN_ACTIVITY, bundle);

            userVersionInfo.setUserVersionState(1);
            userVersionInfo.setLastTeamInfoEntity(teamBean);
            userVersionInfo.setNolongerShowTeamDialog(true); //不在提示
            String json = JsonUtils.toJson(userVersionInfo);

            CacheHelper.putString(UserManager.getInstance().getUserId().hashCode() + "_teamInfoEntity", json);
            // 先切换user
            UserManager.getInstance().switchUser();
            finish();
            overridePendingTransition(0, R.anim.fade_out);
            return;
        }

        // The remaining cases, joining from personal mode or choosing personal use from team mode,
        // go through a confirmation dialog. Its backdrop is a screenshot of the top activity, and
        // the bitmap stays null when there is no top activity.
        Bitmap bitmap = null;
        Activity activity = ActivityStack.getInstance().getTopActivity();
        if (activity != null) {
            int statusBarHeight = ScreenUtils.getStatusBarHeight(activity);
            View view = activity.getWindow().getDecorView();
            // The whole decor view is drawn into an ARGB_4444 bitmap, then cropped to start below
            // the status bar. For example, a 1080x1920 view with a 60 px status bar gives a
            // 1080x1860 image taken from y=60. The full-size copy is recycled once the crop
            // exists.
            Bitmap screenShot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_4444);
            Canvas canvas = new Canvas(screenShot);
            view.draw(canvas);
            bitmap = Bitmap.createBitmap(screenShot, 0, statusBarHeight, screenShot.getWidth(), screenShot.getHeight() - statusBarHeight);
            screenShot.recycle();
        }
        // The callback is given this activity and the same enterType, so it knows which switch was
        // asked for.
        new EnterTeamModeDialog(this, bitmap, enterType,  new TeamModeCallback(this, enterType));
    }

    /**
     * Dispatches on the view id. The detail link opens the team's detail URL in the web view page,
     * and the check layout toggles checked and swaps the box image to match it.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.detail_textview) { //了解更多
            Bundle bundle = new Bundle();
            bundle.putString("url", teamBean.getDetailUrl());
            ActivityRouter.startActivity(this, ActivityTag.JD_WEBVIEW_ACTIVITY, bundle);
        } else if (id == R.id.enter_enterprise_button) { //进入团队
            enterTeamMode(1);
        } else if (id == R.id.enter_person_button) { //随便看看
            enterTeamMode(2);
        } else if (id == R.id.check_layout) { //不再提示
            checked = !checked;
            if (checked) {
                checkBox.setImageResource(R.mipmap.teamicon_checkbox_sel);
            } else {
                checkBox.setImageResource(R.mipmap.teamicon_checkbox_nor);
            }
        }
    }

    /**
     * Left empty so the back key cannot dismiss the prompt.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window features requested after
        // the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉Activity上面的标题
        setContentView(R.layout.activity_enterprise_access);

        UserManager userManager = UserManager.getInstance();

        // Each failed precondition finishes the page before any view is bound or listener set, so
        // later code can rely on the user, the detail info and teamBean all being present.
        if (!userManager.isLogin()) {
            finish();
            return;
        }
        PersonalCenterUserDetailInfoEntity detailInfoEntity = userManager.getUserDetailInfo();
        if (detailInfoEntity == null) {
            finish();
            return;
        }

        List<PersonalCenterUserDetailInfoEntity.TeamBean> teamBeans = detailInfoEntity.getTobTeam();
        if (CollectionUtils.isEmpty(teamBeans)) {
            finish();
            return;
        }
        //取团队列表的最后一个作为显示
        teamBean = teamBeans.get(teamBeans.size() - 1);
        if (null == teamBean) {
            finish();
            return;
        }

        // Taps outside the window are ignored too, in line with the empty onBackPressed.
        setFinishOnTouchOutside(false);
        logoView = (ImageView) findViewById(R.id.enterprise_logo_imageview);
        welcomeView = (TextView) findViewById(R.id.enterprise_welcome_textview);
        detailView = (TextView) findViewById(R.id.detail_textview);
        enterEnterpriseButton = (TextView) findViewById(R.id.enter_enterprise_button);
        enterPersonButton = (TextView) findViewById(R.id.enter_person_button);
        checkBox = (ImageView) findViewById(R.id.nolonger_show_checkbox);
        checkLayout  = (LinearLayout )findViewById(R.id.check_layout);

        checkBox.setImageResource(R.mipmap.teamicon_checkbox_nor);

        welcomeView.setText(teamBean.getTitle());

        // The logo loads with high priority and source disk caching, and the default team logo
        // shows both while loading and when loading fails.
        ImageLoadConfig.Builder builder = new ImageLoadConfig.Builder();
        builder.setCropType(0);
        builder.setCrossFade(true);
        builder.setPlaceHolderResId(R.mipmap.team_default_logo);// 加载中
        builder.setErrorResId(Integer.valueOf(R.mipmap.team_default_logo));// 加载失败
        builder.setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE);
        builder.setPriority(ImageLoadConfig.LoadPriority.HIGH);
        ImageLoadConfig config = builder.build();
        ImageLoader.loadImage(logoView, teamBean.getLogoSquare(), config, null);

        //监听
        detailView.setOnClickListener(this);
        enterEnterpriseButton.setOnClickListener(this);
        enterPersonButton.setOnClickListener(this);
        checkLayout.setOnClickListener(this);


        // Restores this user's saved choice from the key enterTeamMode writes. If the string is
        // empty or parsing returns null, a fresh record for this user starts in personal state 0.
        String json = CacheHelper.getString(userManager.getUserId().hashCode() + "_teamInfoEntity");
        if (!TextUtils.isEmpty(json)) {
            userVersionInfo = JsonUtils.fromJson(json, UserVersionInfo.class);
        }
        if (null == userVersionInfo) {
            userVersionInfo = new UserVersionInfo();
            userVersionInfo.setUserId(userManager.getUserId());
            userVersionInfo.setUserVersionState(0);//默认改成个人
        }
    }
}
