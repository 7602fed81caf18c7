/*
 * Builds the reader's main overlay menu from a header, a bottom toolbar, a progress area and a
 * floating audio player view, and keeps those views in protected fields for subclasses.
 * onCreateView registers skin attribute handlers for the custom progress bar and player view,
 * creates the SkinManager and binds the views. onViewCreated, which needs both, then plays the
 * slide-in animation and picks the INK, NIGHT or DAY skin. EventBus handlers on the main thread
 * reapply the skin when it changes and refresh the player view on catalog events; onResume
 * refreshes the player view too.
 */
package com.jd.app.reader.menu.ui;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.jd.app.reader.menu.R;
import com.jd.app.reader.menu.ui.attrs.PlayerStatusSuspendedForgroundAttr;
import com.jd.app.reader.menu.ui.attrs.ReaderProgressBarColorAttr;
import com.jd.app.reader.menu.ui.attrs.ReaderProgressColor;
import com.jd.app.reader.menu.ui.attrs.ReaderProgressSecondaryThumbAttr;
import com.jd.app.reader.menu.ui.attrs.ReaderProgressTextColorAttr;
import com.jd.app.reader.menu.ui.attrs.ReaderProgressThumbAttr;
import com.weltetia.app.reader.data.account.UserManager;
import com.weltetia.app.reader.data.entity.notebook.NoteBookListFromEnum;
import com.weltetia.app.reader.res.skin.AttrRegistry;
import com.weltetia.app.reader.res.skin.SkinManager;
import com.weltetia.app.reader.res.views.PlayerStatusSuspendedView;
import com.weltetia.app.reader.res.views.ReaderProgressBar;
import com.weltetia.app.reader.router.data.DataRequest;
import com.weltetia.app.reader.router.data.RequestDispatcher;
import com.weltetia.app.reader.router.book.OpenBookEvent;
import com.weltetia.app.reader.router.notebook.CheckNoteBooksCountEvent;
import com.weltetia.app.reader.router.model.RouteTarget;
import com.weltetia.app.reader.router.page.ActivityLauncher;
import com.weltetia.app.reader.router.page.ActivityTag;
import com.weltetia.app.reader.tools.base.BaseApplication;
import com.weltetia.app.reader.tools.base.BaseFragment;
import com.weltetia.app.reader.tools.event.CatalogEvent;
import com.weltetia.app.reader.tools.event.SkinChangeEvent;
import com.weltetia.app.reader.tools.sp.SpKey;
import com.weltetia.app.reader.tools.sp.SpUtils;
import com.weltetia.app.reader.tools.util.DeviceModelUtil;
import com.weltetia.app.reader.tools.util.DeviceUtils;
import com.weltetia.app.reader.tools.util.ScreenUtils;
import com.weltetia.app.reader.tools.util.ToastUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Subclasses work through the protected view fields, which stay null until onCreateView has called
 * bindViews, so nothing may touch them earlier in the lifecycle.
 */
public class MenuBaseMainFragment extends BaseFragment {
    protected RelativeLayout headerLayout;
    protected ImageView headerBack, headerMore, headerTts, headerBuy, headerDownload;
    protected LinearLayout bottomLayout;
    protected ImageView bottomCatalog, bottomLight, bottomFont, readerNight, otherNotes, notebookIcon;
    protected FrameLayout contentLayout, guideLayout;
    protected RelativeLayout progressTipLayout;
    protected TextView progressChapterName, progressPageName, progressBackText, progressNextText;
    protected ReaderProgressBar readerProgressBar;
    protected PlayerStatusSuspendedView playerStatusView;
    /**
     * Created in onCreateView for this layout's view tree; onViewCreated and the skin event
     * handler both call setSkin on it, so it must exist before either runs.
     */
    protected SkinManager skinManager;
    private ObjectAnimator runningAnimator;

    /**
     * Called from bindViews, onResume and the CatalogEvent handler, and needs playerStatusView to
     * be bound first.
     */
    protected void refreshAudioInfo() {
        playerStatusView.refreshAudioInfo();
    }

    @Nullable
    @Override
    public View onCreateView(@Nullable LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.menu_main_layout, container, false);
        // The attribute classes are registered against the custom view classes before SkinManager
        // is built, so a skin switch also reaches the progress bar's colors, thumbs and text and
        // the player view's foreground.
        AttrRegistry.Builder builder = new AttrRegistry.Builder();
        builder.register(ReaderProgressBar.class, ReaderProgressBarColorAttr.class);
        builder.register(ReaderProgressBar.class, ReaderProgressColor.class);
        builder.register(ReaderProgressBar.class, ReaderProgressSecondaryThumbAttr.class);
        builder.register(ReaderProgressBar.class, ReaderProgressTextColorAttr.class);
        builder.register(ReaderProgressBar.class, ReaderProgressThumbAttr.class);
        builder.register(PlayerStatusSuspendedView.class, PlayerStatusSuspendedForgroundAttr.class);
        skinManager = new SkinManager(inflater.getContext(), R.layout.menu_main_layout, view, builder);
        bindViews(view);
        return view;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SkinChangeEvent event) {
        // Ink screens keep the INK skin set in onViewCreated; returning here stops a later skin
        // change from replacing it with DAY or NIGHT.
        if (DeviceUtils.isInkScreen()) {
            return;
        }
        // The stored preference is read again on each event, and a missing value defaults to
        // false, which selects DAY.
        boolean nightMode = SpUtils.getBoolean(getContext(), SpKey.APP_NIGHT_MODE, false);
        SkinManager.Skin skin = nightMode ? SkinManager.Skin.NIGHT : SkinManager.Skin.DAY;
        skinManager.setSkin(skin);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (runningAnimator != null && runningAnimator.isRunning()) {
            runningAnimator.cancel();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshAudioInfo();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // On the device model that DeviceModelUtil checks here, the light button is hidden with
        // INVISIBLE rather than GONE, so it keeps its slot and the other bottom buttons do not
        // shift.
        if (DeviceModelUtil.isHisenseA5()) {
            bottomLight.setVisibility(View.INVISIBLE);
        }
        // playEnterAnimation reads the visibility of otherNotes and playerStatusView at this
        // moment, so a visibility change made later does not change which views animate.
        playEnterAnimation();
        if (DeviceUtils.isInkScreen()) {
            skinManager.setSkin(SkinManager.Skin.INK);
        } else {
            boolean nightMode = SpUtils.getBoolean(getContext(), SpKey.APP_NIGHT_MODE, false);
            SkinManager.Skin skin = nightMode ? SkinManager.Skin.NIGHT : SkinManager.Skin.DAY;
            skinManager.setSkin(skin);
        }
    }

    /**
     * Slides the header down and the bottom bar up, and brings the night button up while it scales
     * from 0 to full size. The other-notes button and the player view join in only when they are
     * visible. Every group lasts 180 ms, and all of them are started back to back rather than
     * chained.
     */
    private void playEnterAnimation() {
        Context context = getContext();
        // With no Context, dipToPx cannot be called; the views then just appear at their laid-out
        // positions, since no translation was applied.
        if (context == null) {
            return;
        }
        ObjectAnimator animator;
        AnimatorSet animatorSet;
        ScreenUtils.getScreenHeight(context);
        ScreenUtils.getScreenWidth(context);
        // The start offset is one pixel beyond the 44 dp header height, so the header is fully off
        // screen. For example, when 44 dp is 132 px it starts at -133.
        int header_height = ScreenUtils.dipToPx(context, 44);
        animator = ObjectAnimator.ofFloat(headerLayout,
                "translationY", -(header_height + 1), 0);
        animator.setDuration(180);
        animator.start();
        int bottom_height = ScreenUtils.dipToPx(context, 110);
        animator = ObjectAnimator.ofFloat(bottomLayout,
                "translationY", bottom_height + 1, 0);
        animator.setDuration(180);
        animator.start();
        if (otherNotes.getVisibility() == View.VISIBLE) {
            // This button starts 48 + 210 = 258 dp below its place, further down than the night
            // button's 48 + 138 = 186 dp. Its rotation keyframes 0, 360, 0, 360 spin it forward,
            // back and forward again within the 180 ms.
            int begin_pos = ScreenUtils.dipToPx(context, 48) + ScreenUtils.dipToPx(context, 210);
            animator = ObjectAnimator.ofFloat(otherNotes, "translationY", begin_pos, 0);
            ObjectAnimator animator2 = ObjectAnimator.ofFloat(otherNotes, "rotation", 0f, 360.0f, 0f, 360.0f);
            ObjectAnimator animator3 = ObjectAnimator.ofFloat(otherNotes, "scaleX", 0f, 1.0f);
            ObjectAnimator animator4 = ObjectAnimator.ofFloat(otherNotes, "scaleY", 0f, 1.0f);
            animatorSet = new AnimatorSet();
            animatorSet.play(animator).with(animator2).with(animator3).with(animator4);
            animatorSet.setDuration(180);
            animatorSet.start();
        }
        // This begin_pos is also reused by the player view below, which starts from the same 186
        // dp offset but only moves and scales, without rotating.
        int begin_pos = ScreenUtils.dipToPx(context, 48) + ScreenUtils.dipToPx(context, 138);
        animator = ObjectAnimator.ofFloat(readerNight, "translationY", begin_pos, 0);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(readerNight, "rotation", 0f, 360.0f, 0f, 360.0f);
        ObjectAnimator animator3 = ObjectAnimator.ofFloat(readerNight, "scaleX", 0f, 1.0f);
        ObjectAnimator animator4 = ObjectAnimator.ofFloat(readerNight, "scaleY", 0f, 1.0f);
        animatorSet = new AnimatorSet();
        animatorSet.play(animator).with(animator2).with(animator3).with(animator4);
        animatorSet.setDuration(180);
        animatorSet.start();
        if (playerStatusView.getVisibility() == View.VISIBLE) {
            animator = ObjectAnimator.ofFloat(playerStatusView, "translationY", begin_pos, 0);
            animator3 = ObjectAnimator.ofFloat(playerStatusView, "scaleX", 0f, 1.0f);
            animator4 = ObjectAnimator.ofFloat(playerStatusView, "scaleY", 0f, 1.0f);
            animatorSet = new AnimatorSet();
            animatorSet.play(animator).with(animator3).with(animator4);
            animatorSet.setDuration(180);
            animatorSet.start();
        }
    }

    /**
     * The casts assume the view types in menu_main_layout; a mismatch throws ClassCastException
     * when the view is created.
     */
    private void bindViews(View view) {
// header
        headerLayout = (RelativeLayout) view.findViewById(R.id.menu_main_header_layout);
        headerBack = (ImageView) view.findViewById(R.id.menu_main_header_back);
        headerMore = (ImageView) view.findViewById(R.id.menu_main_header_more);
        headerTts = (ImageView) view.findViewById(R.id.menu_main_header_tts);
        headerBuy = (ImageView) view.findViewById(R.id.menu_main_header_buy);
        headerDownload = (ImageView) view.findViewById(R.id.menu_main_header_download);
        View header_line = view.findViewById(R.id.menu_main_header_line);
// bottom
        bottomLayout = (LinearLayout) view.findViewById(R.id.menu_main_bottom_layout);
        bottomCatalog = (ImageView) view.findViewById(R.id.menu_main_bottom_catalog);
        bottomLight = (ImageView) view.findViewById(R.id.menu_main_bottom_light);
        bottomFont = (ImageView) view.findViewById(R.id.menu_main_bottom_font);
        readerNight = (ImageView) view.findViewById(R.id.menu_main_reader_night);
        otherNotes = (ImageView) view.findViewById(R.id.menu_main_reader_other_notes);
        notebookIcon = (ImageView) view.findViewById(R.id.menu_write_notebook_iv);
// content
        contentLayout = (FrameLayout) view.findViewById(R.id.menu_main_content_layout);
        guideLayout = (FrameLayout) view.findViewById(R.id.menu_main_guide_layout);
        progressTipLayout = (RelativeLayout) view.findViewById(R.id.menu_progress_tip_layout);
        progressChapterName = (TextView) view.findViewById(R.id.menu_progress_chapter_name);
        progressPageName = (TextView) view.findViewById(R.id.menu_progress_page_name);
//progress指定自定义view
        readerProgressBar = (ReaderProgressBar) view.findViewById(R.id.reader_progress_bar);
        LinearLayout progressLayout = (LinearLayout) view.findViewById(R.id.menu_progress_layout);
        progressBackText = (TextView) view.findViewById(R.id.menu_progress_back);
        progressNextText = (TextView) view.findViewById(R.id.menu_progress_next);
        playerStatusView = (PlayerStatusSuspendedView) view.findViewById(R.id.player_view);
        // Refreshed as soon as the player view is found, so it shows the current audio on first
        // display.
        refreshAudioInfo();
        playerStatusView.setDefaultStatusChangeListener();
        playerStatusView.setAlbumOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current audio's book id is converted to a String for the open-book request.
                DataRequest request = new OpenBookEvent(BaseApplication.getAudioInfo().getBookId() + "");
                request.setCallBack(new OpenBookEvent.OpenBookCallback(MenuBaseMainFragment.this) {
                    @Override
                    public void onSuccess(RouteTarget target) {
                        Bundle bundle = target.getBundle();
                        // Adds audioBookNoPlayBooleanExtra = true to the bundle the route
                        // supplied, then launches the target activity with that bundle.
                        bundle.putBoolean("audioBookNoPlayBooleanExtra", true);
                        ActivityLauncher.startActivity(MenuBaseMainFragment.this.activity,
                                target.getActivityTag(), bundle);
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                        ToastUtils.showToastThrottled(BaseApplication.getJDApplication(), errMsg);
                    }
                });
                RequestDispatcher.dispatch(request);
            }
        });

        // The notebook entry is shown only when UserManager reports a team user who is not logged
        // in; in every other case it is hidden with GONE and gets no listener.
        if (UserManager.getInstance().isTeamUser() && !UserManager.getInstance().isLoggedIn()) {
            notebookIcon.setVisibility(View.VISIBLE);
            notebookIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The notebook count check decides between the create page and the list page,
                    // and both receive FROM_ENGINE under KYE_NOTEBOOK_LIST_FROM.
                    DataRequest request = new CheckNoteBooksCountEvent();
                    request.setCallBack(new CheckNoteBooksCountEvent.CheckNoteBooksCountRequest(MenuBaseMainFragment.this.getActivity()) {
                        @Override
                        public void onSuccess(Boolean value) {
                            // Only a non-null true opens the create page; false or null opens the
                            // list.
                            if (value != null && value) {
                                Bundle bundle = new Bundle();
                                bundle.putInt("KYE_NOTEBOOK_LIST_FROM", NoteBookListFromEnum.FROM_ENGINE.getFrom());
                                ActivityLauncher.startActivity(MenuBaseMainFragment.this.getActivity(), ActivityTag.JD_NOTEBOOK_CREATE_ACTIVITY, bundle);
                            } else {
                                Bundle bundle = new Bundle();
                                bundle.putInt("KYE_NOTEBOOK_LIST_FROM", NoteBookListFromEnum.FROM_ENGINE.getFrom());
                                ActivityLauncher.startActivity(MenuBaseMainFragment.this.getActivity(), ActivityTag.JD_NOTEBOOK_LIST_ACTIVITY, bundle);
                            }
                        }

                        @Override
                        public void onFail(int errCode, String errMsg) {
                            // A failed check still opens the list page, so a tap always leads to
                            // one of the two pages.
                            Bundle bundle = new Bundle();
                            bundle.putInt("KYE_NOTEBOOK_LIST_FROM", NoteBookListFromEnum.FROM_ENGINE.getFrom());
                            ActivityLauncher.startActivity(MenuBaseMainFragment.this.getActivity(), ActivityTag.JD_NOTEBOOK_LIST_ACTIVITY, bundle);
                        }
                    });
                    RequestDispatcher.dispatch(request);
                }
            });
        } else {
            notebookIcon.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CatalogEvent event) {
        this.refreshAudioInfo();
    }
}
