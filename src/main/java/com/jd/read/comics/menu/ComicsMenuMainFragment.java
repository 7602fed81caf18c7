/*
 * Builds the comic reader's main overlay menu on top of the shared reader menu base. It hides the
 * bottom layout, night button and progress tip, wires the header, catalog, light and animation
 * buttons, and shows page progress within the current chapter. Progress is read fresh from the
 * host activity each time: the current image index picks a ComicsImage, its chapter index looks up
 * a ComicsChapter in the chapter cache, and the page position inside that chapter drives the
 * labels and the bar. The chapter found is kept in currentChapter, which the seek bar and the
 * previous/next labels use to jump. Refreshes after a jump are posted to a main-looper Handler 50
 * ms later, and any pending one is cancelled first, so at most one of each kind is queued.
 */
package com.jd.read.comics.menu;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.jd.app.reader.menu.panel.MenuTipHelper;
import com.jd.app.reader.menu.ui.MenuBaseMainFragment;
import com.jd.read.comics.R;
import com.jd.read.comics.model.ComicsChapter;
import com.jd.read.comics.model.ComicsImage;
import com.jd.read.comics.ui.JdBookComicsActivity;
import com.weltetia.app.reader.res.skin.SkinManager;
import com.weltetia.app.reader.res.views.ReaderProgressBar;
import com.weltetia.app.reader.tools.base.BaseFragment;
import com.weltetia.app.reader.tools.event.SkinChangeEvent;
import com.weltetia.app.reader.tools.util.ScreenUtils;
import com.weltetia.app.reader.tools.util.ViewUtils;
import com.weltetia.app.reader.tools.sp.SpKey;
import com.weltetia.app.reader.tools.sp.SpUtils;

import org.greenrobot.eventbus.EventBus;

public class ComicsMenuMainFragment extends MenuBaseMainFragment {

    /**
     * Host activity, set in onAttach only when the attaching activity is a JdBookComicsActivity;
     * otherwise it stays null and the two update methods return early.
     */
    protected JdBookComicsActivity comicsActivity;

    /**
     * Chapter of the image on screen as of the last updateChapterInfo or updateProgressBar run; it
     * is reassigned on each lookup, so it is null again when the cache has no chapter for that
     * index, and then the previous/next labels only show the tip.
     */
    private ComicsChapter currentChapter;

    /**
     * Bound to the main looper in onAttach, so the posted refresh tasks run on the UI thread that
     * owns the menu's views.
     */
    private Handler handler;

    /**
     * Full refresh of title, page label and bar, posted after a previous/next chapter jump.
     */
    private Runnable refreshProgressTask = new Runnable() {
        @Override
        public void run() {
            updateProgressBar();
        }
    };

    /**
     * Lighter refresh posted while the user drags the bar; it updates the title and page label but
     * leaves the bar's max and progress as the user set them.
     */
    private Runnable refreshTitleTask = new Runnable() {
        @Override
        public void run() {
            updateChapterInfo();
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof JdBookComicsActivity) {
            comicsActivity = (JdBookComicsActivity) activity;
        }
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Resets the activity night-mode flag that switchToNight sets to true, once this menu is
        // detached.
        comicsActivity.setNightMode(false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initMenuState();

        setupListeners(view);
    }

    private void switchToNight() {
        // The next skin is the opposite of the current one, so the same button also returns to
        // day; the choice is saved under APP_NIGHT_MODE before the skin is applied.
        SkinManager.Skin nextSkin = skinManager.getSkin() == SkinManager.Skin.DAY ? SkinManager.Skin.NIGHT : SkinManager.Skin.DAY;
        boolean isNight = nextSkin == SkinManager.Skin.NIGHT;
        SpUtils.putBoolean(getContext(), SpKey.APP_NIGHT_MODE, isNight);
        skinManager.setSkin(nextSkin);
        comicsActivity.setNightMode(true);

        // With the night-screen-light option off, brightness is only capped: 80 becomes 65, while
        // 40 stays 40.
        if (!SpUtils.getBoolean(getContext(), SpKey.READER_ENABLE_NIGHT_SCREEN_LIGHT, false)) {
            if (comicsActivity.getScreenBrightness() > 65) {
                comicsActivity.setScreenBrightness(65.0F);
            }
        } else {
            // With the option on, the saved READER_SCREEN_LIGHT value is restored, -1 meaning
            // nothing was saved and being passed on as -1.0F; the option is then turned off, so
            // the next switch takes the capping branch.
            int saveBrightness = SpUtils.getInt(comicsActivity, SpKey.READER_SCREEN_LIGHT, -1);
            if (saveBrightness == -1) {
                comicsActivity.setScreenBrightness(-1.0F);
            } else {
                comicsActivity.setScreenBrightness(saveBrightness);
            }
            SpUtils.putBoolean(comicsActivity, SpKey.READER_ENABLE_NIGHT_SCREEN_LIGHT, false);
        }
        // Subscribers to SkinChangeEvent are told the skin changed only after brightness and
        // preferences are settled.
        EventBus.getDefault().post(new SkinChangeEvent());
    }

    /**
     * Adapts the shared menu layout to comics: the buy button appears only for an embedded reader,
     * secondary progress is turned off, the step buttons are relabelled as previous and next
     * episode, and the bar is filled once from the current image.
     */
    private void initMenuState() {
        MenuTipHelper.showReaderGuideMenu(guideLayout);
        ViewUtils.setVisible(bottomLayout, false);
        ViewUtils.setVisible(headerBuy, comicsActivity.isEmbeddedReader());
        ViewUtils.setVisible(progressTipLayout, false);
        ViewUtils.setVisible(readerNight, false);
        ViewUtils.setVisible(bottomCatalog, true);

        readerProgressBar.setShowSecondaryProgress(false);
        progressBackText.setText("上一话");
        progressNextText.setText("下一话");

        updateProgressBar();
    }


    /**
     * 更新章节标题文字
     */
    private void updateChapterInfo() {
        // Both guards matter because this runs from a delayed handler post, which can fire after
        // the fragment or its activity is gone.
        if (isFragmentDestroyed()) {
            return;
        }
        if (comicsActivity == null || comicsActivity.isActivityDestroyed()) {
            return;
        }
        // Lookup chain image index to ComicsImage to chapter index to cached chapter; if either
        // step yields null the labels keep their old text.
        int imageIndex = comicsActivity.getCurrentImageIndex();
        ComicsImage image = comicsActivity.getReader().getImage(imageIndex);
        if (image != null) {
            int chapterIndex = image.getChapterIndex();
            currentChapter = comicsActivity.getChapterCache().getChapterByIndex(chapterIndex);
            if (currentChapter != null) {
                progressChapterName.setText(currentChapter.getTitle());
                // The page index is zero-based, so the label adds one: index 4 in a 20-page
                // chapter shows "5 / 20页".
                progressPageName.setText(image.getOnePageIndex() + 1 + " / " + currentChapter.getPageCount() + "页");
            }
        }
    }

    /**
     * 更新章节阅读进度条
     * 更新页数
     * 更新章节标题
     */
    private void updateProgressBar() {
        // Same guards as updateChapterInfo, since this also runs from a delayed post.
        if (isFragmentDestroyed()) {
            return;
        }
        if (comicsActivity == null || comicsActivity.isActivityDestroyed()) {
            return;
        }
        int imageIndex = comicsActivity.getCurrentImageIndex();
        ComicsImage image = comicsActivity.getReader().getImage(imageIndex);
        if (image != null) {
            int chapterIndex = image.getChapterIndex();
            currentChapter = comicsActivity.getChapterCache().getChapterByIndex(chapterIndex);
            if (currentChapter != null) {
                progressChapterName.setText(currentChapter.getTitle());
                int onePageIndex = image.getOnePageIndex();
                progressPageName.setText(onePageIndex + 1 + " / " + currentChapter.getPageCount() + "页");
                // The bar's max is the chapter's page count, so progress is measured in pages of
                // the current chapter only.
                readerProgressBar.setMax(currentChapter.getPageCount());
                //一话的结束页加1，使进度条走满
                int progress = onePageIndex == currentChapter.getPageCount() - 1 ? (onePageIndex + 1) : onePageIndex;
                readerProgressBar.setProgress(progress);
            }
        }

    }

    private void setupListeners(View view) {
        // Returning true consumes every touch on the menu root, so touches do not fall through to
        // views behind the menu.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        headerBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                comicsActivity.handleBackPressed();
            }
        });

        headerMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ComicsShareMenu moreMenuPopup = new ComicsShareMenu(comicsActivity);
                moreMenuPopup.showAsDropDown(headerMore, 0, 0);
            }
        });

        readerNight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchToNight();
            }
        });

        bottomCatalog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                comicsActivity.clearBackStack();
                comicsActivity.setDrawerOpen(true);
            }
        });

        bottomLight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSubMenu(ComicsMenuLightFragment.class);
            }
        });

        // Despite its name, bottomFont opens the animation sub-menu.
        bottomFont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSubMenu(ComicsMenuAnimFragment.class);
            }
        });


        contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                comicsActivity.clearBackStack();
            }
        });

        // Secondary progress is switched off in initMenuState, and clicks on its thumb are
        // ignored.
        readerProgressBar.setOnSecondaryProgressThumbClickedListener(new ReaderProgressBar.OnSecondaryProgressThumbClickedListener() {
            @Override
            public void onSecondaryProgressThumbClicked(int progress) {
            }
        });

        readerProgressBar.setOnSeekChangeListener(new ReaderProgressBar.OnSeekChangeListener() {
            @Override
            public void onProgressChanged(ReaderProgressBar seekBar, int progress, boolean fromUser) {
                // Only changes made by the user jump to a new position.
                if (fromUser) {
                    // Progress becomes a fraction of the chapter: 10 of max 20 gives 0.5, handed
                    // to openChapterAtRatio with currentChapter; the 1.0f factor forces float
                    // division, since 10 / 20 in ints is 0.
                    float ratio = (1.0f * progress) / seekBar.getMax();
                    comicsActivity.openChapterAtRatio(currentChapter, ratio);
                    // Debounces the title refresh: each change cancels the pending one, so during
                    // a fast drag only the post from 50 ms after the last change runs.
                    handler.removeCallbacks(refreshTitleTask);
                    handler.postDelayed(refreshTitleTask, 50);
                }
            }

            @Override
            public void onStartTrackingTouch(ReaderProgressBar seekBar) {
                // Starting a drag reveals the page tip and hides the night button.
                ViewUtils.setVisible(progressTipLayout, true);
                ViewUtils.setVisible(readerNight, false);
            }

            @Override
            public void onStopTrackingTouch(ReaderProgressBar seekBar) {
            }
        });

        progressBackText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any pending full refresh is dropped at once, whether or not a jump follows.
                handler.removeCallbacks(refreshProgressTask);
                if (currentChapter != null) {
                    // The neighbour is looked up by chapter id in the cache; with no earlier
                    // chapter the activity is told the start was reached instead of opening
                    // anything.
                    ComicsChapter prevChapter = comicsActivity.getChapterCache().getPreviousChapter(currentChapter.getChapterId());
                    if (prevChapter != null) {
                        comicsActivity.openChapterFromStart(prevChapter);
                        handler.removeCallbacks(refreshProgressTask);
                        // The progress refresh runs 50 ms after the jump, not at once.
                        handler.postDelayed(refreshProgressTask, 50);
                    } else {
                        comicsActivity.onPageStartReached();
                    }
                }
                // The tip is shown even when no jump happened.
                ViewUtils.setVisible(progressTipLayout, true);
                ViewUtils.setVisible(readerNight, false);

            }
        });

        progressNextText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.removeCallbacks(refreshProgressTask);
                if (currentChapter != null) {
                    // Mirrors the previous-episode handler, with getNextChapter and
                    // onPageEndReached at the last chapter.
                    ComicsChapter nextChapter = comicsActivity.getChapterCache().getNextChapter(currentChapter.getChapterId());
                    if (nextChapter != null) {
                        comicsActivity.openChapterFromStart(nextChapter);
                        handler.removeCallbacks(refreshProgressTask);
                        handler.postDelayed(refreshProgressTask, 50);
                    } else {
                        comicsActivity.onPageEndReached();
                    }
                }
                ViewUtils.setVisible(progressTipLayout, true);
                ViewUtils.setVisible(readerNight, false);
            }
        });
    }

    /**
     * Toggles a bottom sub-menu in the child fragment manager. If clazz is not there yet, it is
     * shown in menu_main_content_layout with a 50 dp bottom margin, the notebook icon and player
     * status are hidden and its button is selected; if it is there, the back stack is popped, the
     * bottom margin becomes 110 dp, those views come back and its button is deselected. Other
     * entries are popped with popBackStackExcept before the check, and the 44 dp top margin is set
     * in both branches.
     */
    private void showSubMenu(Class<? extends BaseFragment> clazz) {
        int marginTop = ScreenUtils.dpToPx(application, 44.0F);
        FragmentManager fragmentManager = getChildFragmentManager();
        comicsActivity.popFragment(ComicsMenuMainFragment.class);
        comicsActivity.popBackStackExcept(fragmentManager, clazz);
        if (comicsActivity.findFragment(fragmentManager, clazz.getName()) == null) {
            // Only VISIBLE views are made INVISIBLE, so a view that was GONE stays GONE; the other
            // branch likewise restores only INVISIBLE ones.
            if (notebookIcon.getVisibility() == View.VISIBLE) {
                notebookIcon.setVisibility(View.INVISIBLE);
            }
            if (playerStatusView.getVisibility() == View.VISIBLE) {
                playerStatusView.setVisibility(View.INVISIBLE);
            }
            progressTipLayout.setVisibility(View.GONE);
            int marginBottom = ScreenUtils.dpToPx(application, 50.0F);

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
            layoutParams.setMargins(0, marginTop, 0, marginBottom);
            contentLayout.setLayoutParams(layoutParams);

            comicsActivity.showFragmentInManager(fragmentManager, clazz, clazz.getName(),
                    R.id.menu_main_content_layout, true, null, R.anim.push_bottom_in, R.anim.push_bottom_out);

            // Opening one sub-menu deselects the other button; for any other class neither
            // selection changes.
            if (clazz == ComicsMenuLightFragment.class) {
                bottomLight.setSelected(true);
                bottomFont.setSelected(false);
            } else if (clazz == ComicsMenuAnimFragment.class) {
                bottomLight.setSelected(false);
                bottomFont.setSelected(true);
            }

        } else {
            int marginBottom = ScreenUtils.dpToPx(application, 110.0F);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
            layoutParams.setMargins(0, marginTop, 0, marginBottom);
            contentLayout.setLayoutParams(layoutParams);

            if (notebookIcon.getVisibility() == View.INVISIBLE) {
                notebookIcon.setVisibility(View.VISIBLE);
            }
            if (playerStatusView.getVisibility() == View.INVISIBLE) {
                playerStatusView.setVisibility(View.VISIBLE);
            }
            comicsActivity.popBackStackSafely(fragmentManager);
            if (clazz == ComicsMenuLightFragment.class) {
                bottomLight.setSelected(false);
            } else if (clazz == ComicsMenuAnimFragment.class) {
                bottomFont.setSelected(false);
            }

        }
    }
}
