/*
 * Shows a user's personal-center page: the profile header, VIP and level text, reading time, note
 * and comment counts, and a swappable list layout below them. On creation it renders the cached
 * detail from a UserModel. Later details arrive through a TeamStatePresenter whose callback feeds
 * updateUserInfo, which in turn runs updateVipInfo and hands the same entity to the current list
 * layout. EventBus login, logout, VIP, reload and refresh events trigger new detail requests or
 * layout rebuilds on the main thread. A message-count event toggles a red dot on the share button
 * and drives a repeating wobble animation, which stops whenever the dot hides or the fragment is
 * hidden.
 */
package com.weltetia.app.reader.psersonalcenter.fragment;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.weltetia.app.reader.data.account.UserManager;
import com.weltetia.app.reader.data.entity.user.PersonalCenterUserDetailInfoEntity;
import com.weltetia.app.reader.psersonalcenter.R;
import com.weltetia.app.reader.psersonalcenter.b.RefreshCallback;
import com.weltetia.app.reader.psersonalcenter.b.UserDetailCallback;
import com.weltetia.app.reader.psersonalcenter.b.UserModel;
import com.weltetia.app.reader.psersonalcenter.b.UserModelImpl;
import com.weltetia.app.reader.psersonalcenter.c.TeamStateListener;
import com.weltetia.app.reader.psersonalcenter.c.TeamStatePresenter;
import com.weltetia.app.reader.psersonalcenter.cover.PersonalCenterNavigator;
import com.weltetia.app.reader.psersonalcenter.view.MineCampusLayout;
import com.weltetia.app.reader.psersonalcenter.view.MineToBLayout;
import com.weltetia.app.reader.psersonalcenter.view.MineTocLayout;
import com.weltetia.app.reader.psersonalcenter.view.UserDetailView;
import com.weltetia.app.reader.router.event.personalcenter.GetMessageCountEvent;
import com.weltetia.app.reader.router.data.RequestDispatcher;
import com.weltetia.app.reader.router.page.ActivityLauncher;
import com.weltetia.app.reader.router.page.ActivityTag;
import com.weltetia.app.reader.tools.base.BaseApplication;
import com.weltetia.app.reader.tools.base.BaseFragment;
import com.weltetia.app.reader.tools.base.CoreActivity;
import com.weltetia.app.reader.tools.event.AccountChangeEvent2;
import com.weltetia.app.reader.tools.event.ExitLoginEvent;
import com.weltetia.app.reader.tools.event.LoginEvent;
import com.weltetia.app.reader.tools.event.LoginEvent2;
import com.weltetia.app.reader.tools.event.LoginStateChangedEvent;
import com.weltetia.app.reader.tools.event.MessageCountEvent;
import com.weltetia.app.reader.tools.event.PersonalRefreshEvent;
import com.weltetia.app.reader.tools.event.ReloadEvent;
import com.weltetia.app.reader.tools.event.VipChangeEvent;
import com.weltetia.app.reader.tools.imageloader.ImageLoadCallback;
import com.weltetia.app.reader.tools.imageloader.ImageLoader;
import com.weltetia.app.reader.tools.net.NetWorkUtils;
import com.makeramen.roundedimageview.RoundedImageView;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PersonalCenterFragment extends BaseFragment {

    private ImageView shareToolsBar;

    /**
     * Presenter that is given userInfoCallback as its receiver when initPresenters builds it;
     * requestUserDetail is its only caller here.
     */
    private TeamStateListener userDetailLoader;
    /**
     * Built lazily on the first startRotationAnimation call and reused afterwards, so it stays
     * null until the red dot has first been shown.
     */
    private ObjectAnimator rotationAnimator;

    private ImageView scanCodeToolsBar;

    private RoundedImageView headPhotoImg;

    private TextView usernameTxt;

    private TextView vipLevelTxt;

    private RelativeLayout headLayout;

    private LinearLayout readLayout;

    private TextView notesAmountTxt;

    private LinearLayout notesLayout;
    private LinearLayout commentsLayout;
    private View rootView;
    private TextView commentsAmountTxt;
    private RelativeLayout settingsListLayout;

    /**
     * Set only when initMineLayout takes the logged-in branch. Later rebuilds that pick another
     * layout type do not clear it, and onStart calls onCompleted on whatever it last held.
     */
    private RefreshCallback campusLayout;

    private ImageView vipMarkImg;

    private TextView readTipTxt;

    private View redPoint;

    private TextView commentsMarkTxt;

    private TextView loginTxt;

    private TextView readNumTxt;

    /**
     * The layout currently placed in settingsListLayout, seen through its callback side;
     * updateMineLayout forwards each rendered entity to it.
     */
    private UserDetailCallback mineInfoView;

    private final WeakFragmentHandler handler = new WeakFragmentHandler(this);
    /**
     * Cached user detail and login state, read for the first render, for failure fallbacks, by the
     * handler and by the click login check.
     */
    private UserModel userInfoSource;

    /**
     * Success renders the fresh entity. Failure ignores the action and message and re-renders the
     * cached detail instead, which may be null and then shows the logged-out header.
     */
    private UserDetailView userInfoCallback = new UserDetailView() {
        @Override
        public void onDetailLoaded(PersonalCenterUserDetailInfoEntity userDetailInfo) {
            updateUserInfo(userDetailInfo);
        }

        @Override
        public void onDetailLoadFailed(int action, String message) {
            updateUserInfo(userInfoSource.getUserDetail());
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_personal_center, container, false);
        // Order matters: the views must be bound before anything renders, and loadInitialData
        // needs the userInfoSource that initPresenters creates.
        bindViews(rootView);
        initPresenters();
        loadInitialData();
        return rootView;
    }

    private void loadInitialData() {
        // The message-count request is sent only when online, but the cached detail is rendered
        // either way.
        if (NetWorkUtils.isNetworkConnected(getActivity())) {
            RequestDispatcher.dispatch(new GetMessageCountEvent());
        }
        updateUserInfo(userInfoSource.getUserDetail());
    }

    private void initPresenters() {
        userDetailLoader = new TeamStatePresenter(getActivity(), userInfoCallback);
        userInfoSource = new UserModelImpl();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ReloadEvent reloadEvent) {
        // Reloads are skipped while hidden, because onHiddenChanged requests details itself once
        // the fragment becomes visible again.
        if (!isHidden()) {
            refreshUserInfo();
        }
    }

    private void refreshUserInfo() {
        requestUserDetailIfAttached();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Coming back into view restores the status bar colour, asks for a new message count and,
        // only for a logged-in user, re-requests details with action 0.
        if (!hidden) {
            setStatusBarColor(BaseApplication.getJDApplication().getResources().getColor(R.color.default_bg));
            applySystemUi();
            RequestDispatcher.dispatch(new GetMessageCountEvent());
            if (userInfoSource.isLogin()) {
                requestUserDetail(0);
            }
        }
        // Runs for both directions, so hiding stops the wobble and showing restarts it if the red
        // dot is up.
        updateRotationAnimation(hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resuming counts as visible; updateRotationAnimation still checks the red dot before
        // starting anything.
        updateRotationAnimation(false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Null unless the logged-in campus layout has been built at least once.
        if (null != campusLayout) {
            campusLayout.onCompleted();
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Ids in this first chain act without a login check. Any other id sends a logged-out
            // user to the login guide and is otherwise matched below. Unmatched ids do nothing.
            int id = v.getId();
            if (id == R.id.personalcenter_my_settings_layout) {
                goToSettings();
            } else if (id == R.id.personalcenter_my_vip_layout) {
                goToVip();
            } else if (id == R.id.personalcenter_my_books_layout) {
                goToBooks();
            } else if (id == R.id.personalcenter_team_change_layout) {
                goToTeamChange();
            } else if (id == R.id.scanCodeToolsBar) {
                goToScanCode();
            } else if (id == R.id.personalcenter_click_to_login_txt) {
                goToLogin();
            } else {
                if (!userInfoSource.isLogin()) {
                    goToLoginGuide();
                    return;
                }
                if (id == R.id.personalcenter_about_vip_level_layout) {
                    goToVipLevel();
                } else if (id == R.id.personalcenter_username_txt) {
                    goToUserInfo();
                } else if (id == R.id.personalcenter_head_photo_img) {
                    goToUserInfo();
                } else if (id == R.id.personalcenter_head_layout) {
                    goToReading();
                } else if (id == R.id.personalcenter_my_read_layout) {
                    goToReading();
                } else if (id == R.id.personalcenter_go_to_open_mark_img) {
                    goToReading();
                } else if (id == R.id.personalcenter_my_notes_layout) {
                    goToNotes();
                } else if (id == R.id.personalcenter_my_comments_layout) {
                    goToComments();
                } else if (id == R.id.personalcenter_my_notebook_layout) {
                    goToNoteBook();
                } else if (id == R.id.shareToolsBar) {
                    goToShare();
                }
            }
        }
    };

    /**
     * The action value is passed straight to the presenter; every caller in this fragment passes
     * 0.
     */
    private void requestUserDetail(int action) {
        userDetailLoader.onStateChanged(action);
    }

    private void goToReading() {
        PersonalCenterNavigator.openReading(getActivity());
    }

    private void goToTeamChange() {
        PersonalCenterNavigator.openTeamChange(getActivity());
    }

    private void goToVipLevel() {
        PersonalCenterNavigator.openVipLevel(getActivity());
    }

    private void goToSettings() {
        PersonalCenterNavigator.openSettings(getActivity());
    }

    private void goToUserInfo() {
        PersonalCenterNavigator.openUserInfo(getActivity());
    }

    private void goToLogin() {
        ActivityLauncher.startActivity(getActivity(), ActivityTag.JD_LOGIN_ACTIVITY);
    }

    private void goToLoginGuide() {
        PersonalCenterNavigator.openLoginGuide(getActivity());
    }

    private void goToComments() {
        PersonalCenterNavigator.openComments(getActivity());
    }


    /**
     * Holds the fragment weakly and drops messages once it has been collected. Message 0
     * re-renders the cached user detail, and other what values are ignored.
     */
    private class WeakFragmentHandler extends Handler {

        private final WeakReference<PersonalCenterFragment> fragmentRef;

        public WeakFragmentHandler(PersonalCenterFragment fragment) {
            super();
            this.fragmentRef = new WeakReference<>(fragment);

        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            PersonalCenterFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }

            switch (msg.what) {
                case 0:
                    fragment.updateUserInfo(userInfoSource.getUserDetail());
                    break;
            }

        }
    }

    private void goToNoteBook() {
        PersonalCenterNavigator.openNotebook(getActivity());
    }

    private void goToNotes() {
        PersonalCenterNavigator.openNotes(getActivity());
    }

    private void goToBooks() {
        PersonalCenterNavigator.openBooks(getActivity());
    }

    private void goToVip() {
        PersonalCenterNavigator.openVip(getActivity());
    }

    private void goToShare() {
        PersonalCenterNavigator.openShare(getActivity());
    }

    private void goToScanCode() {
        PersonalCenterNavigator.openScanCode((CoreActivity) getActivity());
    }

    /**
     * Builds the animator on the first call, attaches its restart listener once, then starts or
     * restarts it. It is called only when the red dot is visible.
     */
    private void startRotationAnimation() {
        if (rotationAnimator == null) {
            int mApproValue = shareToolsBar.getWidth();
            TypeEvaluator wobbleEvaluator = new WobbleEvaluator();
            // The 0 to 30 range is handed to the animator, but WobbleEvaluator ignores both values
            // and derives the angle from the fraction alone.
            rotationAnimator = ObjectAnimator.ofFloat(shareToolsBar, "rotation", 0.0f, 30.0f);
            // The pivot is the top centre of the share icon, using the width at the moment the
            // animator is first built.
            shareToolsBar.setPivotX(mApproValue / 2);
            shareToolsBar.setPivotY(0);
            rotationAnimator.setEvaluator(wobbleEvaluator);
            // The evaluator packs three full swings into these 2000 ms.
            rotationAnimator.setDuration(2000);
        }
        // Attaching the listener only once keeps repeated calls from stacking listeners that would
        // each restart the animation.
        if (rotationAnimator.getListeners() == null || rotationAnimator.getListeners().size() == 0) {
            rotationAnimator.addListener(new Animator.AnimatorListener() {

                private boolean cancelled;

                @Override
                public void onAnimationStart(Animator animator) {

                }


                @Override
                public void onAnimationRepeat(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // Android calls onAnimationEnd after onAnimationCancel. This flag swallows
                    // that end call, so a cancel never leads to a restart.
                    if (cancelled) {
                        cancelled = false;
                    } else if (shareToolsBar != null) {
                        // A natural end repeats after a 5000 ms delay only while the red dot is
                        // still shown. Together with the 2000 ms run, that gives one wobble every
                        // 7 seconds.
                        if (redPoint.isShown()) {
                            rotationAnimator.setStartDelay(5000);
                            rotationAnimator.start();
                        }
                    }
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                    cancelled = true;
                    // Clears the delay so the next explicit start wobbles at once. The reset to
                    // zero rotation is posted, so it runs after the animator has stopped writing
                    // the property.
                    rotationAnimator.setStartDelay(0);
                    shareToolsBar.post(new Runnable() {

                        @Override
                        public void run() {
                            shareToolsBar.setRotation(0);
                        }
                    });
                }
            });
        }
        rotationAnimator.start();
    }

    class WobbleEvaluator implements TypeEvaluator<Float> {

        @Override
        public Float evaluate(float fraction, Float startValue, Float endValue) {
            // The angle is sin(6πf) × (1.1 − f) × 30, a sine of three cycles whose amplitude
            // shrinks from 33 to 3. At f = 1/12, sin(π/2) = 1 and (1.1 − 0.083) × 30 ≈ 30.5
            // degrees. At f = 0 and f = 1 the sine is 0, so the icon starts and ends upright.
            double v = 6.0f * fraction;
            return ((float) Math.sin(v * Math.PI)) * (1.1f - fraction) * 30;
        }

    }

    private void bindViews(View rootView) {
        // Reads getResources here but goes through the application resources in onHiddenChanged;
        // both paths apply the same colour.
        setStatusBarColor(getResources().getColor(R.color.default_bg));
        applySystemUi();
        shareToolsBar = (ImageView) rootView.findViewById(R.id.shareToolsBar);
        scanCodeToolsBar = (ImageView) rootView.findViewById(R.id.scanCodeToolsBar);
        headLayout = (RelativeLayout) rootView.findViewById(R.id.personalcenter_head_layout);
        headPhotoImg = (RoundedImageView) rootView.findViewById(R.id.personalcenter_head_photo_img);
        vipMarkImg = (ImageView) rootView.findViewById(R.id.personalcenter_head_vip_mark_img);
        loginTxt = (TextView) rootView.findViewById(R.id.personalcenter_click_to_login_txt);
        usernameTxt = (TextView) rootView.findViewById(R.id.personalcenter_username_txt);
        LinearLayout vipLevelLayout = (LinearLayout) rootView.findViewById(R.id.personalcenter_about_vip_level_layout);
        vipLevelTxt = (TextView) rootView.findViewById(R.id.personalcenter_about_vip_level_txt);
        readLayout = (LinearLayout) rootView.findViewById(R.id.personalcenter_my_read_layout);
        readNumTxt = (TextView) rootView.findViewById(R.id.personalcenter_my_read_num);
        readTipTxt = (TextView) rootView.findViewById(R.id.personalcenter_my_read_tip);
        TextView booksTxt = (TextView) rootView.findViewById(R.id.personalcenter_my_books_txt);
        notesAmountTxt = (TextView) rootView.findViewById(R.id.personalcenter_my_notes_notes_amount_txt);
        notesLayout = (LinearLayout) rootView.findViewById(R.id.personalcenter_my_notes_layout);
        commentsMarkTxt = (TextView) rootView.findViewById(R.id.personalcenter_my_comments_mark_tv);
        redPoint = rootView.findViewById(R.id.mRedPoint);
        usernameTxt.setOnClickListener(clickListener);
        headLayout.setOnClickListener(clickListener);
        readLayout.setOnClickListener(clickListener);
        headPhotoImg.setOnClickListener(clickListener);
        loginTxt.setOnClickListener(clickListener);
        vipLevelLayout.setOnClickListener(clickListener);
        notesLayout.setOnClickListener(clickListener);
        shareToolsBar.setOnClickListener(clickListener);
        scanCodeToolsBar.setOnClickListener(clickListener);
        // The VIP mark starts hidden until an entity reports an active VIP.
        vipMarkImg.setVisibility(View.GONE);
        // These lookups read this.rootView, not the parameter. onCreateView assigns the field
        // before calling, so both refer to the same view.
        commentsAmountTxt = (TextView) this.rootView.findViewById(R.id.personalcenter_my_comments_amount_txt);
        commentsLayout = (LinearLayout) this.rootView.findViewById(R.id.personalcenter_my_comments_layout);
        commentsLayout.setOnClickListener(clickListener);

        settingsListLayout = (RelativeLayout) this.rootView.findViewById(R.id.mine_settings_list_layout);
        // Needs settingsListLayout to be found first; otherwise initMineLayout returns without
        // adding a layout.
        initMineLayout();
        // The scan button is hidden here for logged-in users only. Its visibility is not touched
        // anywhere else in this class.
        if (UserManager.getInstance().isLoggedIn()) {
            scanCodeToolsBar.setVisibility(View.GONE);
        }
    }

    /**
     * A non-null entity fills the logged-in header. Null resets the header to the logged-out look
     * with zero counts and zero reading time. Both paths end in updateVipInfo.
     */
    private void updateUserInfo(PersonalCenterUserDetailInfoEntity entity) {
        final String zeroStr = "0"; //专属版初始化为0
        if (entity != null) {
            loginTxt.setVisibility(View.GONE);
            usernameTxt.setVisibility(View.VISIBLE);
            vipLevelTxt.setVisibility(View.VISIBLE);
            notesAmountTxt.setVisibility(View.VISIBLE);
            commentsLayout.setVisibility(View.VISIBLE);
            // The avatar loads asynchronously; a failed load leaves whatever bitmap was already
            // shown.
            ImageLoader.loadBitmap(
                    getActivity(),
                    entity.getFaceImgUrl(),
                    new ImageLoadCallback() {
                        @Override
                        public void onResourceReady(Bitmap bitmap) {
                            headPhotoImg.setImageBitmap(bitmap);
                        }

                        @Override
                        public void onLoadFailed() {

                        }
                    }
            );

            //昵称
            if (!TextUtils.isEmpty(entity.getNickname())) {
                usernameTxt.setText(entity.getNickname());
            }
            //真实姓名优先
            if (!TextUtils.isEmpty(entity.getRealname())) {
                usernameTxt.setText(entity.getRealname());
            }

            //是否是vip
            if (entity.getVip() && !TextUtils.isEmpty(entity.getVipExpireDate())) {
                vipMarkImg.setVisibility(View.VISIBLE);
            } else {
                vipMarkImg.setVisibility(View.GONE);
            }

            final String commentStr = "评论"; //专属版用“动态”
            if (UserManager.getInstance().isTeamUser()) {
                commentsMarkTxt.setText("动态");
                PersonalCenterUserDetailInfoEntity.TobUserCenter tobUserCenter = entity.getTobUserCenter();
                // A missing team block shows "0" rather than an empty count.
                commentsAmountTxt.setText(tobUserCenter != null ? "" + tobUserCenter.getTobCommentCount() : zeroStr);
            } else {
                commentsMarkTxt.setText(commentStr);
                // The "" + int concatenation turns the count into text; passing an int directly to
                // setText would be taken as a string resource id.
                commentsAmountTxt.setText("" + entity.getCommentsCount());
            }

            if (commentsAmountTxt.getVisibility() == View.GONE) {
                commentsAmountTxt.setVisibility(View.VISIBLE);
            }

            notesAmountTxt.setText("" + entity.getNotesCount());
        } else {
            usernameTxt.setVisibility(View.GONE);
            loginTxt.setVisibility(View.VISIBLE);
            vipMarkImg.setVisibility(View.GONE);
            headPhotoImg.setImageBitmap(null);
            headPhotoImg.setBackgroundResource(R.mipmap.personal_center_photo_no_login);
            vipLevelTxt.setVisibility(View.GONE);
            commentsLayout.setVisibility(View.VISIBLE);
            if (UserManager.getInstance().isTeamUser()) {
                commentsMarkTxt.setText("动态");
            } else {
                commentsMarkTxt.setText("评论");
            }
            // Logged-out counts are fixed at zero, and the label still follows the team-user check
            // so it matches the logged-in wording.
            notesAmountTxt.setText("0");
            commentsAmountTxt.setText("0");
            updateReadingTime(0);
        }
        // Also runs for null, where it only forwards null to the list layout.
        updateVipInfo(entity);
    }

    /**
     * Team users never see the VIP mark or level, and take their reading time from the team block,
     * leaving it unchanged when that block is missing. Other users see the level text unless
     * getLevel() is 0, and the shown text formats getExpLevel(). After either branch, the list
     * layout receives the entity.
     */
    private void updateVipInfo(PersonalCenterUserDetailInfoEntity entity) {
        if (UserManager.getInstance().isTeamUser()) {
            if (entity != null) {
                vipMarkImg.setVisibility(View.GONE);
                vipLevelTxt.setVisibility(View.GONE);
                commentsLayout.setVisibility(View.VISIBLE);
                if (entity.getTobUserCenter() != null) {
                    updateReadingTime(entity.getTobUserCenter().getTobReadingTime());
                }
            }
        } else {
            if (entity != null) {
                vipLevelTxt.setVisibility(View.VISIBLE);
                if (entity.getLevel() == 0) {
                    vipLevelTxt.setVisibility(View.GONE);
                } else {
                    vipLevelTxt.setText(String.format(BaseApplication.getJDApplication().getString(R.string.personal_center_level_format_str), entity.getExpLevel()));
                }
                updateReadingTime(entity.getReadingTime());
            }
        }
        updateMineLayout(entity);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginEvent2 event) {
        // Events can arrive while detached; without a host activity the new layouts and the
        // presenter cannot be built.
        if (getActivity() == null || !isAdded()) {
            return;
        }
        initMineLayout();
        // Message 0 defers the cached re-render to a later pass of the looper instead of running
        // it inside event delivery.
        handler.sendEmptyMessage(0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ExitLoginEvent event) {
        if (getActivity() == null || !isAdded()) {
            return;
        }
        initMineLayout();
        // Logout hides the dot and cancels the wobble before the header switches to the logged-out
        // state.
        redPoint.setVisibility(View.GONE);
        shareToolsBar.clearAnimation();
        if (rotationAnimator != null)
            rotationAnimator.cancel();
        updateUserInfo(null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(VipChangeEvent event) {
        requestUserDetailIfAttached();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginEvent event) {
        requestUserDetailIfAttached();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AccountChangeEvent2 event) {
        requestUserDetailIfAttached();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageCountEvent event) {
        if (event.hasNewMessage()) {
            // Starts the wobble only when the dot goes from hidden to shown, so repeated positive
            // counts do not restart it.
            if (redPoint.getVisibility() == View.GONE) {
                redPoint.setVisibility(View.VISIBLE);
                startRotationAnimation();
            }
        } else {
            redPoint.setVisibility(View.GONE);
            if (rotationAnimator != null)
                rotationAnimator.cancel();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginStateChangedEvent event) {
        // The layout is rebuilt before the request, so the new layout is the one that receives the
        // next entity.
        initMineLayout();
        requestUserDetailIfAttached();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PersonalRefreshEvent event) {
        requestUserDetailIfAttached();
    }

    private void requestUserDetailIfAttached() {
        // All event-driven refreshes route through here, so none reaches the presenter while
        // detached.
        if (getActivity() != null && isAdded()) {
            requestUserDetail(0);
        }
    }

    public void updateRotationAnimation(boolean hidden) {
        // Starts only when the view exists, the dot is visible and the fragment is not hidden.
        // Every other case cancels an existing animator.
        if (shareToolsBar != null && redPoint.getVisibility() == View.VISIBLE) {
            if (!hidden) {
                startRotationAnimation();
            } else {
                if (rotationAnimator != null) {
                    rotationAnimator.cancel();
                }
            }
        } else {
            if (rotationAnimator != null)
                rotationAnimator.cancel();
        }
    }

    /**
     * 更新阅读时长
     *
     * @param second 阅读时长（秒）
     */
    private void updateReadingTime(long second) {
        // Shows whole hours once at least one hour has passed, otherwise whole minutes, otherwise
        // 0. For example, 5400 s gives m = 90 and h = 1, showing 1 with the hours label. 150 s
        // gives m = 2 and h = 0, showing 2 with the minutes label. 59 s shows 0.
        long m = second / 60;
        long h = m / 60;

        if (h >= 1) {
            readNumTxt.setText(h + "");
            readTipTxt.setText("阅历(时)");
        } else if (m >= 1) {
            readNumTxt.setText(m + "");
            readTipTxt.setText("阅历(分)");
        } else {
            readNumTxt.setText("0");
            readTipTxt.setText("阅历");
        }

    }

    /**
     * Picks the layout from login state: the campus layout when logged in, the team layout when
     * not logged in but a team user, and the consumer layout otherwise. Each chosen layout serves
     * both as the child view and as the detail callback.
     */
    private void initMineLayout() {
        if (settingsListLayout == null) {
            return;
        }
        LinearLayout mineInfoLayout;
        UserDetailCallback detailCallback;

        if (UserManager.getInstance().isLoggedIn()) {
            MineCampusLayout campusLayout = new MineCampusLayout(getActivity());
            PersonalCenterFragment.this.campusLayout = campusLayout;
            mineInfoLayout = campusLayout;
            detailCallback = campusLayout;
        } else if (UserManager.getInstance().isTeamUser()) {
            MineToBLayout teamUserLayout = new MineToBLayout(getActivity());
            mineInfoLayout = teamUserLayout;
            detailCallback = teamUserLayout;
        } else {
            MineTocLayout tocLayout = new MineTocLayout(getActivity());
            mineInfoLayout = tocLayout;
            detailCallback = tocLayout;
        }
        // Clearing first keeps exactly one layout in the container after each rebuild.
        if (settingsListLayout.getChildCount() > 0) {
            settingsListLayout.removeAllViews();
        }
        settingsListLayout.addView(mineInfoLayout);
        mineInfoView = detailCallback;
    }

    private void updateMineLayout(PersonalCenterUserDetailInfoEntity entity) {
        // Null until initMineLayout has run with a bound container, so early renders skip the list
        // layout.
        if (mineInfoView != null) {
            mineInfoView.onUserDetailLoaded(entity);
        }
    }

}
