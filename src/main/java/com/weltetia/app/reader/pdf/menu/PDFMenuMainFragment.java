/*
 * Drives the PDF reader's main menu: header actions, the bottom bar, and a page progress bar with
 * a secondary marker for the last page. The bar has maxProgress steps. updatePageInfo maps a page
 * index to a bar position and refreshes the page and chapter labels; pageFromProgress does the
 * reverse during drags, and the jump happens only on release. The previous and next buttons move
 * between outline entries through the activity. switchSubMenu toggles the light and font submenus
 * inside the content layout and adjusts its margins and header icons. onDetach tells the activity
 * the menu is gone, and the skin toggle sets it visible again.
 */
package com.weltetia.app.reader.pdf.menu;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.jd.app.reader.menu.panel.MenuTipHelper;
import com.jd.app.reader.menu.ui.MenuBaseMainFragment;
import com.weltetia.app.reader.pdf.R;
import com.weltetia.app.reader.pdf.ui.PDFActivity;
import com.weltetia.app.reader.pdf.ui.PdfMenuPopup;
import com.weltetia.app.reader.res.skin.SkinManager;
import com.weltetia.app.reader.res.views.ReaderProgressBar;
import com.weltetia.app.reader.router.page.ActivityLauncher;
import com.weltetia.app.reader.router.page.ActivityTag;
import com.weltetia.app.reader.tools.base.BaseFragment;
import com.weltetia.app.reader.tools.event.SkinChangeEvent;
import com.weltetia.app.reader.tools.sp.SpKey;
import com.weltetia.app.reader.tools.sp.SpUtils;
import com.weltetia.app.reader.tools.util.ScreenUtils;
import com.weltetia.app.reader.tools.util.ViewUtils;

import org.greenrobot.eventbus.EventBus;

public class PDFMenuMainFragment extends MenuBaseMainFragment {
    protected PDFActivity activity;

    /**
     * Bar resolution. Positions are stored as fraction × 10000, so 0.5 becomes 5000.
     */
    private int maxProgress = 10000;

    /**
     * Despite its name, this toggles the skin: DAY becomes NIGHT and any other skin becomes DAY.
     * It stores whether night mode is on, applies the skin, and keeps the menu marked visible. It
     * then reloads bookmarks, posts SkinChangeEvent for other listeners and rebuilds the
     * activity's screen menu.
     */
    private void playEnterAnimation() {
        SkinManager.Skin skin = skinManager.getSkin();
        SkinManager.Skin toSkin = (skin == SkinManager.Skin.DAY) ? SkinManager.Skin.NIGHT : SkinManager.Skin.DAY;
        SpUtils.putBoolean(getContext(), SpKey.APP_NIGHT_MODE, toSkin == SkinManager.Skin.NIGHT);
        skinManager.setSkin(toSkin);
        activity.setMenuVisible(true);
        activity.getMenuHelper().loadBookMarks();
        EventBus.getDefault().post(new SkinChangeEvent());
        activity.initScreenMenu();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof PDFActivity) {
            this.activity = (PDFActivity) activity;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@Nullable LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The night toggle starts hidden even though its click handler is bound below; starting a
        // drag hides it again.
        readerNight.setVisibility(View.GONE);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Counterpart of setMenuVisible(true); the menu counts as closed once this fragment
        // detaches.
        activity.setMenuVisible(false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        bindListeners(view);
    }

    private void bindListeners(View view) {
        // Consumes unhandled touches so they do not reach the page underneath the menu.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        headerBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });

        readerNight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playEnterAnimation();
            }
        });
        bottomCatalog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes all menu fragments before opening the drawer, so the drawer is not
                // covered by the menu.
                activity.popAllFragments();
                activity.setDrawerOpen(true);
            }
        });
        headerBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.popAllFragments();
                // Long.valueOf throws NumberFormatException when the id is null or not a decimal
                // number, so this path needs a numeric server id.
                String serverId = activity.getBookServerId();
                Bundle bundle = new Bundle();
                bundle.putLongArray("ids", new long[]{Long.valueOf(serverId)});
                bundle.putInt("paySourceType", 1);
                bundle.putString("tagPayFrom", "PDF阅读主菜单");
                bundle.putString("tagPayFormat", "pdf");
                ActivityLauncher.startActivity(activity, ActivityTag.JD_PAY_PUBLISH_ACTIVITY, bundle);
            }
        });
        headerMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PdfMenuPopup pdfMenuPopup = new PdfMenuPopup(activity);
                pdfMenuPopup.showAsDropDown(headerMore, 0, 0);
            }
        });
        bottomLight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same button both opens and closes its submenu; switchSubMenu decides which
                // by checking whether the submenu is already present.
                switchSubMenu(PDFMenuLightFragment.class);
            }
        });
        bottomFont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchSubMenu(PDFMenuFontFragment.class);
            }
        });
        contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.popAllFragments();
            }
        });
        readerProgressBar.setOnSecondaryProgressThumbClickedListener(new ReaderProgressBar.OnSecondaryProgressThumbClickedListener() {
            @Override
            public void onSecondaryProgressThumbClicked(int page) {
                // Works out the page the bar shows and jumps back to the activity's last page. For
                // example, progress 5000 on a 200-page document is page 100; with last page 40 the
                // marker goes to 40/200, which is 2000. If the two pages are equal nothing moves.
                float progressPercentage = (float) readerProgressBar.getProgress() / maxProgress;
                float pageCount = activity.getPageCount();
                int currentPage = (int) (progressPercentage * pageCount);
                int lastPage = activity.getLastPage();
                updateSecondaryProgress(currentPage, lastPage * 1f / pageCount);
                if (currentPage == lastPage) {
                    return;
                }
                updatePageInfo(lastPage, false);
                activity.goToPage(lastPage);
            }
        });
        readerProgressBar.setOnSeekChangeListener(new ReaderProgressBar.OnSeekChangeListener() {
            // The page picked by the most recent user drag. It is -1 until the first user-driven
            // change and afterwards keeps the last picked page.
            private int position = -1;

            @Override
            public void onStartTrackingTouch(ReaderProgressBar seekBar) {
                ViewUtils.setViewVisible(progressTipLayout, true);
                ViewUtils.setViewVisible(readerNight, false);
            }

            @Override
            public void onProgressChanged(final ReaderProgressBar seekBar, final int progress, final boolean fromUser) {
                if (fromUser) {
                    // Only labels and this field change while dragging, and the page jump waits
                    // for release. For example, on 200 pages, 7350/10000 gives index 147, and the
                    // label shows "148/200页 （73.50%）".
                    position = pageFromProgress((float) seekBar.getProgress() / seekBar.getMax());
                }
            }

            @Override
            public void onStopTrackingTouch(final ReaderProgressBar seekBar) {
                // Skips the jump when no page was picked or the page is out of range, for example
                // the -1 that pageFromProgress returns for a document with zero pages.
                if (position != -1 && position < activity.getPageCount()) {
                    activity.goToPage(position);
                    updateSecondaryProgress(activity.getLastPage(), seekBar.getProgress() / (float) seekBar.getMax());
                }
            }
        });

        progressBackText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps to the outline entry before the one getOutlineIndex reports. If that entry
                // starts on the current page it steps back one more. If no earlier entry exists,
                // previousOutlinePage still equals currentPage, so the call stays in place. A
                // negative first index hands over to handleFirstPage.
                int currentPage = activity.getCurrentPage();
                int outlineIndex = activity.getOutlineIndex(currentPage);
                int previousIndex = outlineIndex - 1;
                if (previousIndex >= 0) {
                    int previousOutlinePage = activity.getOutlinePage(previousIndex);
                    if (currentPage == previousOutlinePage) {
                        if (--previousIndex >= 0) {
                            previousOutlinePage = activity.getOutlinePage(previousIndex);
                        }
                    }
                    activity.goToPage(previousOutlinePage);
                    showPage(previousOutlinePage);

                } else {
                    activity.handleFirstPage();
                }
            }
        });
        progressNextText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int currentPage = activity.getCurrentPage();
                int outlineIndex = activity.getOutlineIndex(currentPage);
                int length = activity.loadOutline().size();
                // Mirror of the previous button: the next entry, or the one after it when the next
                // starts on the current page. When no further entry exists the target is the
                // current page; past the end, handleLastPage takes over. The entry count comes
                // from loadOutline().size().
                int nextIndex = outlineIndex + 1;
                if (nextIndex < length) {
                    int nextOutlinePage = activity.getOutlinePage(nextIndex);
                    //如果在边界线位置翻页
                    if (currentPage == nextOutlinePage) {
                        if (++nextIndex < activity.loadOutline().size()) {
                            nextOutlinePage = activity.getOutlinePage(nextIndex);
                        }
                    }
                    activity.goToPage(nextOutlinePage);
                    showPage(nextOutlinePage);
                } else {
                    activity.handleLastPage();
                }
            }
        });
    }

    private void showPage(int page) {
        // Passing true also refreshes the secondary marker from the activity's last page.
        updatePageInfo(page, true);
    }

    private void bindViews(View view) {
        ViewUtils.setViewVisible(headerTts, false);
        // The buy button is shown only when the activity reports the book can be bought; the TTS
        // header button is always hidden here.
        ViewUtils.setViewVisible(headerBuy, activity.isBookCanBuy());
        MenuTipHelper.showReaderGuideMenu(guideLayout);
        // The max must be set before showPage so the first progress is scaled to 10000.
        readerProgressBar.setMax(maxProgress);
        showPage(activity.getCurrentPage());
    }

    private void switchSubMenu(Class<? extends BaseFragment> classes) {
        final int contentTopMargin = ScreenUtils.dp2px(application, 44);
        FragmentManager fragmentManager = getChildFragmentManager();
        // 先pop到主菜单fragment
        activity.popFragmentByClass(PDFMenuMainFragment.class);
        // After popping back to the main menu, pops child fragments down to the requested class.
        // If that class is still found, the submenu was open and this click closes it.
        activity.popFragmentsUntil(fragmentManager, classes);
        boolean showing = activity.findFragment(fragmentManager, classes.getName()) != null;
        if (showing) {
            // Closing restores the 110dp bottom margin, shows the notebook and player icons again,
            // pops the submenu and deselects its button.
            int contentBottomMargin = ScreenUtils.dp2px(application, 110);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
            layoutParams.setMargins(0, contentTopMargin, 0, contentBottomMargin);
            contentLayout.setLayoutParams(layoutParams);

            if (notebookIcon.getVisibility() == View.INVISIBLE) {
                notebookIcon.setVisibility(View.VISIBLE);
            }
            if (playerStatusView.getVisibility() == View.INVISIBLE) {
                playerStatusView.setVisibility(View.VISIBLE);
            }
            activity.popFragmentStack(fragmentManager);
            if (classes == PDFMenuLightFragment.class) {
                bottomLight.setSelected(false);
            } else if (classes == PDFMenuFontFragment.class) {
                bottomFont.setSelected(false);
            }
        } else {
            // Opening hides the icons and the drag tip and uses a 50dp bottom margin. It then adds
            // the submenu to menu_main_content_layout with bottom push animations and selects only
            // its button.
            if (notebookIcon.getVisibility() == View.VISIBLE) {
                notebookIcon.setVisibility(View.INVISIBLE);
            }
            if (playerStatusView.getVisibility() == View.VISIBLE) {
                playerStatusView.setVisibility(View.INVISIBLE);
            }
            progressTipLayout.setVisibility(View.GONE);
            int bottomMargin = ScreenUtils.dp2px(application, 50);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
            layoutParams.setMargins(0, contentTopMargin, 0, bottomMargin);
            contentLayout.setLayoutParams(layoutParams);
            activity.showFragmentInManager(fragmentManager, classes, classes.getName(), R.id.menu_main_content_layout, true, null, R.anim.push_bottom_in, R.anim.push_bottom_out);
            if (classes == PDFMenuLightFragment.class) {
                bottomLight.setSelected(true);
                bottomFont.setSelected(false);
            } else if (classes == PDFMenuFontFragment.class) {
                bottomLight.setSelected(false);
                bottomFont.setSelected(true);
            }
        }
    }

    public String getPageTitle(int pageNumber) {
        return activity.getPageTitle(pageNumber);
    }

    private void updatePageInfo(int pageIndex, boolean hideSecondProgress) {
        int pagePerCount = activity.getPageCount();
        // The last page maps to 1.0 and a single-page document to 1. For example, page 99 of 200
        // gives 99/199, about 0.4975: the label reads "100/200页 （49.75%）" and progress is (int)
        // 4974.87, which is 4974. Values above 1 are clamped.
        float position = pagePerCount > 1 ? 1f * pageIndex / (pagePerCount - 1) : 1f;
        if (position > 1) {
            position = 1;
        }
        progressPageName.setText((pageIndex + 1) + "/" + pagePerCount
                + "页 （" + String.format("%.2f", 100 * position) + "%）");
        progressChapterName.setText(getPageTitle(pageIndex));
        int progress = (int) (maxProgress * position);
        readerProgressBar.setProgress(progress);
        if (hideSecondProgress) {
            updateSecondaryProgress(activity.getLastPage(), position);
        }
    }

    private int pageFromProgress(float progress) {
        int pagePerCount = activity.getPageCount();
        // Multiplies by the count rather than count − 1, so progress 1.0 gives index 200 on 200
        // pages, which is clamped to 199. With zero pages the clamp yields -1.
        int pageIndex = (int) (pagePerCount * progress);
        if (pageIndex >= pagePerCount) {
            pageIndex = pagePerCount - 1;
        }
        progressPageName.setText((pageIndex + 1) + "/" + pagePerCount
                + "页 （" + String.format("%.2f", 100 * progress) + "%）");
        progressChapterName.setText(getPageTitle(pageIndex));
        return pageIndex;
    }

    private float updateSecondaryProgress(int lastPage, float position) {
        // A negative last page hides the marker and returns -1. Otherwise the marker is min + (max
        // − min) × lastPage/pageCount; for example 40 of 200 with 0..10000 gives 2000.
        if (lastPage < 0) {
            readerProgressBar.setShowSecondaryProgress(false);
            return -1;
        }
        float lastPosition = 1f * lastPage / activity.getPageCount();
        readerProgressBar.setShowSecondaryProgress(true);
        readerProgressBar.setSecondaryProgress(Math.round(readerProgressBar.getMin() + (readerProgressBar.getMax() - readerProgressBar.getMin()) * lastPosition));
        return lastPosition;
    }
}
