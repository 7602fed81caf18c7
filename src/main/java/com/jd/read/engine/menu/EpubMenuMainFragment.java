/*
 * Runs the reader's main menu overlay. It wires the header and bottom buttons, keeps a seek bar
 * and its page or chapter labels in step with the reader controller, and turns seek-bar moves into
 * jump messages for that controller. onAttach stores the host EngineReaderActivity and a
 * main-thread Handler; onViewCreated then sets up the progress bar before binding listeners, and
 * both skip their work while the book is still loading. A PageCalculator built from the chapter
 * loader converts between reading positions and fractions. refreshProgress, buildSeekBundle and
 * updateSecondaryProgress all share it, together with the secondaryProgressPercent field. Delayed
 * refreshes are posted through uiHandler, and earlier posts of the same task are removed first so
 * a burst of input leads to one update.
 */
package com.jd.read.engine.menu;

import app.core.base.events.reader.InsetsEvent;
import app.core.bus.event.reader.PublicBookDownloadedEvent;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.jd.app.reader.menu.ui.MenuBaseMainFragment;
import com.jd.app.reader.menu.panel.MenuTipHelper;
import com.jd.read.engine.activity.EngineReaderActivity;
import com.jd.read.engine.entity.BackgroundMode;
import com.jd.read.engine.entity.ChapterPercent;
import com.jd.read.engine.entity.EngineBookmarkType;
import com.jd.read.engine.jni.BookmarkInfo;
import com.jd.read.engine.jni.CatalogNewJ;
import com.jd.read.engine.reader.PageCalculator;
import com.jd.read.engine.reader.ReaderMode;
import com.jd.read.engine.reader.ReaderController;
import com.jd.read.engine.reader.chapter.CachedChapterLoader;
import com.jd.read.engine.reader.chapter.ChapterLoader;
import com.jd.read.engine.reader.chapter.NetChapterLoader;
import com.jd.read.engine.reader.chapter.NetNovelReader;
import com.jd.read.engine.reader.tts.TTSMode;
import com.jd.read.engine.reader.tts.TTSUtils;
import com.jd.read.engine.ui.BookmarkMenuPopup;
import com.jd.read.engine.ui.NetworkConfirmDialog;
import com.jd.read.engine.ui.TtsGuideDialog;
import com.jd.read.engine.util.catalog.ChapterEntry;
import com.weltetia.app.reader.data.database.dao.util.JDPluginTag;
import com.weltetia.app.reader.data.entity.reader.ChapterInfo;
import com.weltetia.app.reader.epub.R;
import com.weltetia.app.reader.res.dialog.CommonDialog;
import com.weltetia.app.reader.res.dialog.DialogHelper;
import com.weltetia.app.reader.res.skin.SkinManager;
import com.weltetia.app.reader.res.views.ReaderProgressBar;
import com.weltetia.app.reader.router.page.ActivityLauncher;
import com.weltetia.app.reader.router.page.ActivityTag;
import com.weltetia.app.reader.tools.base.AudioInfo;
import com.weltetia.app.reader.tools.base.BaseApplication;
import com.weltetia.app.reader.tools.base.BaseFragment;
import com.weltetia.app.reader.tools.event.SkinChangeEvent;
import com.weltetia.app.reader.tools.util.RapidClickGuard;
import com.weltetia.app.reader.tools.util.ToastUtils;
import com.weltetia.app.reader.tools.util.ViewUtils;
import com.weltetia.app.reader.tools.net.NetWorkUtils;
import com.weltetia.app.reader.tools.network.DownloadClient;
import com.weltetia.app.reader.tools.sp.SpKey;
import com.weltetia.app.reader.tools.sp.SpUtils;
import com.weltetia.app.reader.tools.util.ScreenUtils;

import java.math.BigDecimal;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The header, bottom, progress and content view fields used here are not declared in this class;
 * they are inherited from MenuBaseMainFragment, and its onCreateView must fill them before
 * onCreateView and onViewCreated here use them.
 */
public class EpubMenuMainFragment extends MenuBaseMainFragment {

    // 主线程handler
    private Handler uiHandler;
    /**
     * Assigned in onAttach only when the host activity is an EngineReaderActivity; otherwise it
     * keeps its null default.
     */
    protected EngineReaderActivity engineActivity;
    /**
     * Created in initReaderProgress only when the book is not loading and a chapter loader exists.
     * While it is null, refreshProgress and updateSecondaryProgress do nothing, and the
     * non-paginated seek path returns no bundle.
     */
    private PageCalculator pageCalculator;
    // 进度条的基础计量单位
    private int maxProgress = 10000;
    // 副进度条的百分比
    private float secondaryProgressPercent = -1;
    // 当前阅读页进度更新任务
    private Runnable refreshProgressTask;
    // 拖动进度条后，计算二级进度条的任务
    private ProgressUpdateTask progressUpdateTask;
    /**
     * Set only by this fragment's download button handler. onLastChapterDownloadFinish checks it
     * so the completion toast is shown only after this menu took part in a download.
     */
    private boolean isDownloading = false;
    // 是否经历过onPause
    private boolean wasPaused = false;

    /**
     * Both tasks are built once per fragment, so later removeCallbacks calls cancel pending posts
     * of the same instances instead of piling up new ones.
     */
    public EpubMenuMainFragment() {
        this.progressUpdateTask = new ProgressUpdateTask();
        this.refreshProgressTask = new Runnable() {

            @Override
            public void run() {
                // Shows the progress tip panel before refreshing, so the labels changed by
                // refreshProgress are visible after a chapter switch.
                ViewUtils.setVisible(EpubMenuMainFragment.this.progressTipLayout, true);
                EpubMenuMainFragment.this.refreshProgress();
            }
        };
    }

    @Override
    public void onAttach(Activity paramActivity) {
        super.onAttach(paramActivity);
        // Any other host leaves engineActivity null.
        if ((paramActivity instanceof EngineReaderActivity)) {
            this.engineActivity = ((EngineReaderActivity) paramActivity);
        }
        // Main-looper handler used for every delayed progress refresh, so those tasks always run
        // on the UI thread.
        uiHandler = new Handler(Looper.getMainLooper());
    }

    @Nullable
    @Override
    public View onCreateView(@Nullable LayoutInflater paramLayoutInflater, @Nullable ViewGroup paramViewGroup, @Nullable Bundle paramBundle) {
        View view = super.onCreateView(paramLayoutInflater, paramViewGroup, paramBundle);
        // The night button is hidden even though bindViews still gives it a click listener that
        // calls playEnterAnimation.
        readerNight.setVisibility(View.GONE);
        return view;

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Reapplies the theme through the orientation helper when the menu goes away; this
        // requires engineActivity to have been set in onAttach.
        this.engineActivity.getOrientationHelper().applyTheme(this.engineActivity, false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(InsetsEvent event) {
        int flags = this.engineActivity.getWindow().getDecorView().getSystemUiVisibility();
        // The margin is adjusted only when the decor view lays out behind the navigation bar;
        // otherwise the system already keeps the menu clear of it.
        boolean hideNavigation = (flags & View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION) != 0;
        if (hideNavigation) {
            ViewGroup parent = (ViewGroup) getView().getParent();
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) parent.getLayoutParams();
            // The part of the window inset that nothing has consumed yet, for example an inset of
            // 120 with 40 consumed gives a margin of 80 px on the parent.
            int margin = event.getWindowInset() - event.getConsumedInset();
            if (event.isNavigationBarOnRight()) {
                // Layout params are reassigned only when the margin changes, which avoids a
                // relayout on every repeated insets event.
                if (layoutParams.rightMargin != margin) {
                    layoutParams.rightMargin = margin;
                    parent.setLayoutParams(layoutParams);
                }
            } else if (layoutParams.bottomMargin != margin) {
                layoutParams.bottomMargin = margin;
                parent.setLayoutParams(layoutParams);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLastChapterDownloadFinish(PublicBookDownloadedEvent event) {
        // Only a download started or noted by this menu hides the download button and shows the
        // toast; other completion events are ignored.
        if (isDownloading) {
            isDownloading = false;
            headerDownload.setVisibility(View.GONE);
            ToastUtils.showToast("下载完成");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Records that the fragment went through onPause, for example while another activity was
        // in front.
        this.wasPaused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // On the first resume after a pause, the menu is marked visible again on the activity and
        // the flag is cleared, so a plain first resume does nothing extra.
        if (this.wasPaused) {
            this.engineActivity.setMenuVisible(true);
            this.wasPaused = false;
        }
    }

    @Override
    public void onViewCreated(View paramView, @Nullable Bundle paramBundle) {
        super.onViewCreated(paramView, paramBundle);
        // 初始化ReaderProgress
        initReaderProgress();
        bindViews(paramView);
    }

    /**
     * 更新第二进度条
     */
    private float updateSecondaryProgress(float curPercent) {
        // Sets the secondary (return-to) marker from the controller's saved chapter and page, not
        // from the current one. The incoming curPercent is replaced by the fraction computed for
        // that saved position. The method returns that fraction, or -1 when the activity is gone,
        // the book is loading, no calculator exists or the saved position is invalid.
        if (engineActivity != null && !engineActivity.isActivityDestroyed()) {
            if (this.engineActivity.isBookLoading()) {
                return -1.0F;
            } else if (this.pageCalculator == null) {
                return -1.0F;
            } else {
                ReaderController controller = this.engineActivity.getReaderController();
                List<ChapterInfo> chapters = controller.getChapterInfos();
                int pageIdx = controller.getSavedPage();
                int pageNum = controller.getSavedPageCount();
                int chapterIdx = controller.getSavedChapter();
                // A negative index or a page count of zero means there is no saved position; the
                // marker is hidden and -1 is returned, which disables the thumb click.
                if (chapterIdx < 0 || pageIdx < 0 || pageNum <= 0) {
                    readerProgressBar.setShowSecondaryProgress(false);
                    return -1.0F;
                } else {
                    pageCalculator.setChapterIndex(chapterIdx);
                    pageCalculator.setPagePosition(pageIdx, pageNum);
                    curPercent = pageCalculator.calculatePercent(chapters);
                    readerProgressBar.setShowSecondaryProgress(true);
                    // 更新第二进度条进度值
                    readerProgressBar.setSecondaryProgress(Math.round(readerProgressBar.getMin() + (readerProgressBar.getMax() - readerProgressBar.getMin()) * curPercent));
                    return curPercent;
                }
            }
        } else {
            return -1.0F;
        }
    }

    /**
     * Despite its name, this flips the skin between day and night, stores the new night flag, and
     * then reapplies brightness and background. The reader and any skin listeners are then told
     * about the colour change.
     */
    private void playEnterAnimation() {

        //更新主题
        SkinManager.Skin skin = skinManager.getSkin();
        // Each call toggles: DAY becomes NIGHT, and any other skin becomes DAY.
        skin = skin == SkinManager.Skin.DAY ? SkinManager.Skin.NIGHT : SkinManager.Skin.DAY;
        SpUtils.putBoolean(getContext(), SpKey.APP_NIGHT_MODE, skin == SkinManager.Skin.NIGHT);
        skinManager.setSkin(skin);
        this.engineActivity.setMenuVisible(true);
        // 更新背景
        BackgroundMode backgroundMode = this.engineActivity.getReaderPageInfo().getLayoutConfig().getCurrentBackground(this.engineActivity);
        // -1 is the stored value meaning no manual brightness was saved, and it is passed on as
        // -1.0F so the screen follows the system setting.
        int brightness = SpUtils.getInt(this.engineActivity, SpKey.READER_SCREEN_LIGHT, -1);
        if (brightness == -1) {
            // 跟随系统
            this.engineActivity.setScreenBrightness(-1.0F);
        } else {
            this.engineActivity.setScreenBrightness(brightness);
        }

        // Clears the separate night-screen brightness preference whenever the skin is toggled
        // here.
        SpUtils.putBoolean(this.engineActivity, SpKey.READER_ENABLE_NIGHT_SCREEN_LIGHT, false);
        // Re-applies the current background after the skin change so the page colours match the
        // new skin; onColorChanged and SkinChangeEvent then tell the reader and other subscribers.
        this.engineActivity.getReaderPageInfo().applyBackgroundMode(backgroundMode, true);
        this.engineActivity.getReaderController().onColorChanged();
        EventBus.getDefault().post(new SkinChangeEvent());
    }

    /**
     * 启动语音朗读
     */
    private void startTts() {
        // Closes every menu fragment first, so speech mode starts with the menu already gone.
        this.engineActivity.popAllFragments();
        if (!this.engineActivity.getReaderController().isTtsSupported(0)) {
            ToastUtils.showToastThrottled(this.application, "当前内容不支持语音朗读");
        } else {
            this.engineActivity.setReaderMode(ReaderMode.SPEECH);
            // Without a network, the TTS mode preference is overwritten with the offline mode
            // before the controller starts. A mode chosen earlier in the guide dialog is therefore
            // replaced when the device is offline.
            if (!NetWorkUtils.isNetworkAvailable(this.context)) {
                // 当前无网络，直接用离线TTS
                SpUtils.putString(this.context, SpKey.READER_TTS_MODE, TTSMode.BAIDU_TTS_OFF.getKey());
            }
            // Starts or resumes speech, then moves the speech controller into the SPEECH state
            // that setReaderMode already set on the activity.
            this.engineActivity.getReaderController().getTtsController().resumeOrStart();
            this.engineActivity.getSpeechController().changeState(ReaderMode.SPEECH.getType());
        }
    }

    /**
     * 更新CatalogNewJ items中的size
     */
    private List<CatalogNewJ> fillCatalogSizes() {
        // Copies each chapter's size from the network loader's chapter list into the catalog
        // items, matched by index and changed in place. The copy happens only when both lists have
        // the same length; on a mismatch, or for any other loader type, the catalog is returned
        // unchanged, and the result is null only when there is no catalog.
        List<CatalogNewJ> catalogNewJItems = this.engineActivity.getCatalogList();
        if (catalogNewJItems == null) {
            return null;
        }

        ChapterLoader chapterLoader = engineActivity.getReaderController().getChapterLoader();
        if (chapterLoader instanceof NetChapterLoader) {
            NetChapterLoader netchapterLoader = (NetChapterLoader) chapterLoader;
            List<ChapterInfo> chapterInfos = netchapterLoader.getChapterInfos();

            int infoSize = chapterInfos.size();
            if (catalogNewJItems.size() == infoSize) {

                for (int i = 0; i < infoSize; i++) {
                    ChapterInfo info = chapterInfos.get(i);
                    CatalogNewJ newj = catalogNewJItems.get(i);
                    newj.size = info.getSize();
                }
            }
        } else if (chapterLoader instanceof NetNovelReader) {
            NetNovelReader res = (NetNovelReader) chapterLoader;

            List<ChapterEntry> chapterInfos = res.getChapterEntries();
            int infoSize = chapterInfos.size();
            if (catalogNewJItems.size() == infoSize) {

                for (int i = 0; i < infoSize; i++) {
                    ChapterEntry info = chapterInfos.get(i);
                    CatalogNewJ newj = catalogNewJItems.get(i);
                    newj.size = info.getSize();
                }
            }
        }
        return catalogNewJItems;
    }

    /**
     * 初始化滑动进度条
     */
    private void initReaderProgress() {
        // Shows the guide overlay and the buy button, then decides whether to offer the bulk
        // download button. It sets the bar scale and, when the book has finished loading, builds
        // the PageCalculator and schedules the first refresh.
        MenuTipHelper.showReaderGuideMenu(this.guideLayout);
        ViewUtils.setVisible(this.headerBuy, this.engineActivity.isCanBuy());

        ChapterLoader chapterLoader = engineActivity.getReaderController().getChapterLoader();
        if (chapterLoader instanceof CachedChapterLoader) {
            CachedChapterLoader loader = (CachedChapterLoader) chapterLoader;
            int ctype = engineActivity.getBookSource();
            // The download button is offered only for a cached loader whose download check passes,
            // on a mobile network, for book sources 6, 2 or 1, and only while the last chapter is
            // not yet downloaded.
            if (CachedChapterLoader.canDownloadNow(this.engineActivity) && NetWorkUtils.isMobileNetwork(this.engineActivity)
                    && (ctype == 6 || ctype == 2 || ctype == 1) && !loader.isChapterDownloaded(loader.getChapterCount() - 1)) {
                headerDownload.setVisibility(View.VISIBLE);
            }
        }

        // The maximum is set before the loading check, so even a menu opened during loading uses
        // the 10000 scale.
        readerProgressBar.setMax(maxProgress);

        if (this.engineActivity != null && !this.engineActivity.isActivityDestroyed()) {
            if (this.engineActivity.isBookLoading()) {
                return;
            }

            if (chapterLoader != null) {
                // 页码计算
                pageCalculator = new PageCalculator(chapterLoader);
            }

            // 刷新进度
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Runs 80 ms later instead of at once.
                    EpubMenuMainFragment.this.refreshProgress();
                }
            }, 80);
        }
    }

    /**
     * 刷新滑动进度条显示（也包括第二进度条）
     */
    private void refreshProgress() {
        // Moves the main thumb to the controller's current chapter and page and rewrites the page
        // or chapter label and the chapter title. It finally recomputes the secondary marker from
        // the saved position.
        if (this.engineActivity != null && !this.engineActivity.isActivityDestroyed()) {
            if (this.engineActivity.isBookLoading()) {
                return;
            } else if (this.pageCalculator == null) {
                return;
            }
            ReaderController controller = this.engineActivity.getReaderController();
            int pageIdx = controller.getCurrentPage();
            int pageNum = controller.getPageCount();
            int chapterIdx = controller.getCurrentChapter();
            pageCalculator.setChapterIndex(chapterIdx);
            pageCalculator.setPagePosition(pageIdx, pageNum);

            List<ChapterInfo> chapters = controller.getChapterInfos();
            float percent = pageCalculator.calculatePercent(chapters);
            // Truncates to the bar scale: a fraction of 0.45678 gives progress 4567.
            int progress = (int) (maxProgress * percent);
            readerProgressBar.setProgress(progress);

            // 更新文字提示信息
            if (pageCalculator.isPaginated()) {
                int chapterPageIndex = pageCalculator.getCurrentPageNum(chapters);
                int chapterPageNum = pageCalculator.getTotalPageNum(chapters);
                progressPageName.setText(chapterPageIndex + "/" + chapterPageNum + "页" + " " + formatPercent(percent));
            } else {
                progressPageName.setText(chapterIdx + 1 + "/" + chapters.size() + "章" + " " + formatPercent(percent));
            }
            List<CatalogNewJ> catalogs = this.engineActivity.getCatalogList();
            if (catalogs != null) {
                // The chapter title is updated only when the chapter index falls inside the
                // catalog; otherwise the previous title stays on screen.
                if (chapterIdx >= 0 && chapterIdx < catalogs.size()) {
                    CatalogNewJ newJ = this.engineActivity.getCatalogList().get(chapterIdx);
                    String title = newJ.getTitle();
                    if (TextUtils.isEmpty(title)) {
                        // An empty title falls back to a generated "第N章" label, where N is the
                        // catalog item's number plus one.
                        title = "第" + (newJ.getiNum() + 1) + "章";
                    }

                    progressChapterName.setText(title);
                }
            }

            secondaryProgressPercent = updateSecondaryProgress(percent);
        }
    }

    /**
     * Checks reading permission and the TTS plugin before starting speech. If the plugin is
     * missing or out of date, an install or update prompt is shown. Otherwise a one-time guide
     * dialog lets the user pick a TTS mode, and speech starts after either choice.
     */
    private void startTtsWithCheck() {
        // 应版权方要求不支持朗读的书直接提示
        if (!this.engineActivity.getReaderPermission().isCanRead()) {
            ToastUtils.showToastThrottled(this.application, "应版权方要求，这本书不支持语音朗读");
        } else {
            TTSUtils.requestTtsPlugin(this.application, new TTSUtils.PluginCallback() {

                @Override
                public void onResult(boolean needInstall, boolean needUpdate) {
                    // Both flags false means the plugin is installed and up to date; any true flag
                    // leads to the install or update prompt instead.
                    if (!needInstall && !needUpdate) {
                        if (SpUtils.getBoolean(EpubMenuMainFragment.this.context, SpKey.READER_JD_TTS_GUIDE, true)) {
                            final TtsGuideDialog guideDialog = new TtsGuideDialog(engineActivity);
                            guideDialog.setOnOkListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // The confirm button selects the JD online mode, and the
                                    // cancel button below selects the offline mode; both then
                                    // start speech. startTts may still switch to offline mode if
                                    // there is no network.
                                    SpUtils.putString(EpubMenuMainFragment.this.context, SpKey.READER_TTS_MODE, TTSMode.JD_TTS_ON.getKey());
                                    EpubMenuMainFragment.this.startTts();
                                    guideDialog.dismissDialog();
                                }
                            });

                            guideDialog.setOnCancelListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    SpUtils.putString(EpubMenuMainFragment.this.context, SpKey.READER_TTS_MODE, TTSMode.BAIDU_TTS_OFF.getKey());
                                    EpubMenuMainFragment.this.startTts();
                                    guideDialog.dismissDialog();
                                }
                            });
                            guideDialog.showDialog();
                            // The guide flag is cleared as soon as the dialog is shown, so a user
                            // who dismisses it another way still never sees it again.
                            SpUtils.putBoolean(EpubMenuMainFragment.this.context, SpKey.READER_JD_TTS_GUIDE, false);
                            // The menu fragments are popped while the guide dialog stays open.
                            EpubMenuMainFragment.this.engineActivity.popAllFragments();
                        } else {
                                // Once the guide has been seen, speech starts at once with the
                                // stored TTS mode.
                                EpubMenuMainFragment.this.startTts();
                        }
                    } else {
                        showTtsPluginDialog(needInstall, needUpdate);
                    }
                }
            });
        }
    }

    /**
     * 创建进度条变化时回调的设置参数供给EngineReaderActivity
     */
    private Bundle buildSeekBundle(float percent) {
        // 若有页码计算工具，根据页码来计算索引
        if (pageCalculator != null && pageCalculator.isPaginated()) {
            // 预排后根据页码进行索引
            List<ChapterInfo> chapterInfoList = this.engineActivity.getReaderController().getChapterInfos();
            // Paginated case: converts the fraction into a book-wide page number. It then looks
            // for the last chapter whose getPageNum() is not greater than that page and returns a
            // bundle with the chapter index and the page offset inside it. The progress labels are
            // updated on the way.
            int maxPageCount = pageCalculator.getTotalPageNum(chapterInfoList);
            int seekPageNum = (int) (maxPageCount * percent);
            int indexChapter = 0;
            ChapterInfo targetChapterInfo;
            int chapterInfoSize = chapterInfoList.size();
            int offsetNum = 0;

            // Example: with chapter page numbers 0, 10 and 25, 40 pages in total and a fraction of
            // 0.5, the seek page is 20. The loop stops at index 2 (25 - 20 > 0) and chooses
            // chapter 1, so pageIndex is 20 - 10 = 10. Seeking to the last page, or past the last
            // chapter's start, chooses the last chapter directly.
            if (seekPageNum != maxPageCount && seekPageNum <= chapterInfoList.get(chapterInfoSize - 1).getPageNum()) {

                for (int i = 0; i < chapterInfoSize; i++) {

                    offsetNum = chapterInfoList.get(i).getPageNum() - seekPageNum;
                    if (offsetNum > 0) {
                        indexChapter = i - 1;
                        // When even the first chapter starts after the seek page, index 0 is used
                        // instead of -1.
                        if (indexChapter < 0) {
                            indexChapter = 0;
                        }
                        break;
                    } else if (offsetNum == 0) {
                        // An exact match is recorded, but the loop does not break, so a later
                        // exact match replaces it.
                        indexChapter = i;
                    }
                }
            } else {
                indexChapter = chapterInfoSize - 1;
            }

            targetChapterInfo = chapterInfoList.get(indexChapter);
            String title = targetChapterInfo.getTitle();
            if (TextUtils.isEmpty(title)) {
                title = "第" + (targetChapterInfo.getIndex() + 1) + "章";
            }

            progressChapterName.setText(title);

            int chapterIndex;

            // Steps back while the previous entry equals the chosen one, so the first of a run of
            // equal entries is used. The bundle uses that entry's own getIndex(), not its position
            // in the list.
            while ((chapterIndex = indexChapter - 1) >= 0
                    && chapterInfoList.get(chapterIndex).equals(targetChapterInfo)) {

                targetChapterInfo = chapterInfoList.get(chapterIndex);
                indexChapter--;

            }
            chapterIndex = targetChapterInfo.getIndex();
            // Offset from the chapter's getPageNum(), for example 20 - 10 = 10 in the trace above.
            int bookIndex = seekPageNum - targetChapterInfo.getPageNum();

            // 显示当前页码和总页码
            progressPageName.setText(seekPageNum + "/" + maxPageCount + "页" + " " + formatPercent(percent));

            Bundle bundle = new Bundle();
            bundle.putInt("chapterIndex", chapterIndex);
            bundle.putInt("pageIndex", bookIndex);
            bundle.putBoolean("isLoading", false);
            return bundle;
        } else {
            // Unpaginated case: the calculator maps the fraction to a chapter and a fraction
            // within it. Catalog sizes are refreshed first, then the title and the chapter-count
            // label are updated. The bundle carries chapterIndex and oneChapterPercent, and null
            // is returned when there is no calculator.
            ChapterPercent chapterPercent = getChapterPercent(percent);
            if (chapterPercent != null) {
                int chapterIndex = chapterPercent.getChapterIndex();
                List<CatalogNewJ> catalogItems = fillCatalogSizes();

                if (catalogItems != null) {
                    if (chapterIndex >= 0 && chapterIndex < catalogItems.size()) {
                        CatalogNewJ newJ = this.engineActivity.getCatalogList().get(chapterIndex);
                        String title = newJ.getTitle();
                        if (TextUtils.isEmpty(title)) {
                            title = "第" + (newJ.getiNum() + 1) + "章";
                        }
                        progressChapterName.setText(title);
                    }
                }
                // 使用 章/章 模式
                int chapterIndexMax = catalogItems != null ? catalogItems.size() : this.engineActivity.getReaderController().getChapterInfos().size();
                progressPageName.setText(chapterIndex + 1 + "/" + chapterIndexMax + "章" + " " + formatPercent(percent));
                float startPercent;
                float oneChapterPercent;
                startPercent = chapterPercent.getPercent();
                if (!Float.isInfinite(startPercent) && !Float.isNaN(startPercent)) {
                    BigDecimal b = new BigDecimal(startPercent);
                    // Rounds to two decimals with rounding mode 4 (ROUND_HALF_UP), so 0.456
                    // becomes 0.46. A NaN or infinite value becomes 0, and anything at or above 1
                    // is capped at 1 below.
                    oneChapterPercent = b.setScale(2, 4).floatValue();
                } else {
                    oneChapterPercent = 0.0F;
                }

                if (oneChapterPercent >= 1.0F) {
                    oneChapterPercent = 1.0F;
                }

                Bundle bundle = new Bundle();
                bundle.putInt("chapterIndex", chapterIndex);
                bundle.putFloat("oneChapterPercent", oneChapterPercent);
                return bundle;
            } else {
                return null;
            }
        }
    }

    /**
     * 根据进度条百分比来求对应的记录当前位置的章节
     */
    private ChapterPercent getChapterPercent(float percent) {
        // Returns null while pageCalculator is missing, which makes buildSeekBundle return null
        // and stops any jump from being sent.
        return pageCalculator != null ? pageCalculator.getChapterPercent(percent) : null;
    }

    /**
     * 初始化控件和逻辑
     */
    private void bindViews(View view) {
        // Binds every click, touch and seek listener. While the book is still loading it returns
        // before binding any of them, so the menu's buttons stay inert for that view.
        if (this.engineActivity != null && !this.engineActivity.isActivityDestroyed()) {


            if (this.engineActivity.isBookLoading()) {
                return;
            }

            this.headerDownload.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Repeated rapid taps are ignored.
                    if (RapidClickGuard.isRapidClick()) {
                        return;
                    }

                    // A download is started only when neither this menu nor the download client
                    // already downloads this book; otherwise the else branch only marks
                    // isDownloading and shows a progress toast.
                    if (!isDownloading && !DownloadClient.getInstance(application).isDownloading(engineActivity.getBookServerId())) {

                        if (!NetWorkUtils.isNetworkAvailable(context)) {
                            ToastUtils.showToast(getResources().getString(R.string.network_connect_error));
                            return;
                        }

                        ChapterLoader chapterLoader = engineActivity.getReaderController().getChapterLoader();
                        if (!(chapterLoader instanceof CachedChapterLoader)) {
                            return;
                        }
                        final CachedChapterLoader loader = (CachedChapterLoader) chapterLoader;
                        // If the last chapter is already present, the book counts as fully
                        // downloaded, so the button is hidden and nothing is queued.
                        if (loader.isChapterDownloaded(loader.getChapterCount() - 1)) {
                            ToastUtils.showToast("已下载完成");
                            headerDownload.setVisibility(View.GONE);
                            return;
                        }

                        // On mobile data the confirmation dialog appears only while the
                        // application-wide prompt flag is set. Confirming clears that flag, so
                        // later downloads in the same process start without asking.
                        if (NetWorkUtils.isMobileNetwork(context) && BaseApplication.isIsShowDownLoadPrompt()) {
                            final NetworkConfirmDialog confirmDialog = new NetworkConfirmDialog(engineActivity);
                            confirmDialog.setCanceledOnTouchOutside(true);
                            confirmDialog.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    BaseApplication.setIsShowDownLoadPrompt(false);
                                    confirmDialog.dismissIfShowing();
                                    // The same start sequence runs below when no prompt is needed:
                                    // queue every chapter, mark this menu and the loader as
                                    // downloading, show a toast, and close the menu.
                                    loader.downloadAll(false);
                                    isDownloading = true;
                                    loader.setDownloading(true);
                                    ToastUtils.showToast("开始下载");
                                    engineActivity.popAllFragments();
                                }
                            });
                            confirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                                @Override
                                public void onDismiss(DialogInterface dialog) {

                                }
                            });
                            confirmDialog.showIfHidden();

                            return;
                        }

                        loader.downloadAll(false);
                        isDownloading = true;
                        loader.setDownloading(true);
                        ToastUtils.showToast("开始下载");
                        engineActivity.popAllFragments();
                    } else {
                        isDownloading = true;
                        ToastUtils.showToast("正在下载中...");
                    }
                }
            });

            // Returning true consumes every touch that reaches the menu's root view, so such
            // touches are not passed on to the views behind it.
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });

            // 阅读器模块返回点击事件监听
            headerBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    engineActivity.onBackPressed();
                }
            });
            this.headerBuy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes the menu and, if the book has loaded, saves an automatic bookmark
                    // before the purchase page opens. The pay page gets the book id parsed as a
                    // long inside the "ids" array.
                    engineActivity.popAllFragments();
                    if (!engineActivity.isBookLoading()) {
                        ReaderController controller = engineActivity.getReaderController();
                        if (controller != null) {
                            BookmarkInfo bookmark = controller.getCurrentBookmark();
                            engineActivity.saveBookmark(EngineBookmarkType.BK_AUTOBOOKMARK.ordinal(), null);
                        }
                    }
                    String bookId = engineActivity.getBookServerId();
                    Bundle params = new Bundle();
                    params.putLongArray("ids", new long[]{Long.valueOf(bookId)});
                    params.putInt("paySourceType", 1);
                    params.putString("tagPayFrom", "阅读主菜单");
                    params.putString("tagPayFormat", engineActivity.getBookFormat());
                    ActivityLauncher.startActivity(engineActivity, ActivityTag.JD_PAY_PUBLISH_ACTIVITY, params);

                }
            });

            headerTts.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final AudioInfo audioInfo = BaseApplication.getAudioInfo();
                    // A bookId above 0 in the shared AudioInfo means an audiobook is active. The
                    // user must confirm stopping it, which is done through the "book_play_stop"
                    // broadcast, before speech starts.
                    if (audioInfo != null && audioInfo.getBookId() > 0) {
                        CommonDialog.Builder builder = new CommonDialog.Builder(activity, false);
                        builder.setTitle((String) null);
                        builder.setContent("当前正在播放有声书，是否要确认关闭有声书并开启语音朗读");
                        builder.setButton1("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                activity.sendBroadcast(new Intent("book_play_stop"));
                                dialogInterface.dismiss();
                                startTtsWithCheck();

                            }
                        });
                        builder.setButton2("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        });
                        builder.create().show();
                    } else {
                        startTtsWithCheck();
                    }
                }
            });

            this.headerMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BookmarkMenuPopup popup = new BookmarkMenuPopup(engineActivity);
                    popup.showAsDropDown(headerMore, 0, 0);
                }
            });
            readerNight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playEnterAnimation();
                }
            });


            this.bottomCatalog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes the menu before opening the catalog drawer.
                    EpubMenuMainFragment.this.engineActivity.popAllFragments();
                    EpubMenuMainFragment.this.engineActivity.toggleDrawer(true);
                }
            });
            this.bottomLight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Light and font buttons toggle their panels through showSubFragment: the
                    // first tap opens the panel and a second tap on the same button closes it.
                    EpubMenuMainFragment.this.showSubFragment(EpubMenuLightFragment.class);
                }
            });
            this.bottomFont.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EpubMenuMainFragment.this.showSubFragment(EpubMenuPageFragment.class);
                }
            });

            this.contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 点击空白处关闭菜单
                    EpubMenuMainFragment.this.engineActivity.popAllFragments();
                }
            });

            // 点击第二进度条事件监听
            this.readerProgressBar.setOnSecondaryProgressThumbClickedListener(new ReaderProgressBar.OnSecondaryProgressThumbClickedListener() {

                // 副进度条的拇指点击后执行的接口
                @Override
                public void onSecondaryProgressThumbClicked(int distance) {
                    // Ignored when no saved position was available at the last refresh.
                    if (EpubMenuMainFragment.this.secondaryProgressPercent < 0.0F) {
                        return;
                    }

                    // Swaps the two markers. The main thumb jumps to the saved position, and the
                    // reader is sent to the saved chapter and page, which replace whatever
                    // buildSeekBundle placed in the bundle. The position being left then becomes
                    // the new marker. Example: main at 0.6 and marker at 0.2 give a thumb at 2000
                    // and a marker at 6000.
                    float secondProgressPercent = EpubMenuMainFragment.this.secondaryProgressPercent;
                    int realSecondProgress = (int) (secondProgressPercent * maxProgress);
                    float curPercent = readerProgressBar.getProgress() / (float) readerProgressBar.getMax();
                    // Besides returning the bundle, buildSeekBundle rewrites the chapter and page
                    // labels for the marker's position.
                    Bundle seekBundle = buildSeekBundle(secondProgressPercent);
                    readerProgressBar.setProgress(realSecondProgress);
                    ReaderController controller = EpubMenuMainFragment.this.engineActivity.getReaderController();
                    int pageIdx = controller.getSavedPage();
                    int chapterIdx = controller.getSavedChapter();
                    if (seekBundle != null) {
                        seekBundle.putInt("chapterIndex", chapterIdx);
                        seekBundle.putInt("pageIndex", pageIdx);
                        seekBundle.putBoolean("isLoading", false);

                        // Message 1 with a 280 ms delay; the bundle carries only the saved chapter
                        // and page indices.
                        engineActivity.getReaderController().sendMessage(1, seekBundle, 280);
                    }
                    // 设置新的secondaryProgressPercent
                    secondaryProgressPercent = curPercent;
                    readerProgressBar.setSecondaryProgress((int) (secondaryProgressPercent * readerProgressBar.getMax()));
                }
            });

            // 滑动进度条变化监听
            this.readerProgressBar.setOnSeekChangeListener(new ReaderProgressBar.OnSeekChangeListener() {

                // These fields live as long as the listener and keep the values from the last user
                // move, so a release without a new move reuses the previous bundle.
                private Bundle seekBundle = null;
                private float seekPercent;

                @Override
                public void onProgressChanged(ReaderProgressBar seekBar, int progress, boolean fromUser) {
                    if (fromUser) {
                        float max = seekBar.getMax();
                        // The fraction is read from the bar rather than from the progress
                        // argument, for example 3456 of 10000 gives 0.3456. The labels are rebuilt
                        // on every user move.
                        float curPercent = seekBar.getProgress();
                        float percent = curPercent / max;
                        this.seekPercent = percent;
                        this.seekBundle = buildSeekBundle(this.seekPercent);
                    }
                }

                @Override
                public void onStartTrackingTouch(ReaderProgressBar seekBar) {
                    ViewUtils.setVisible(EpubMenuMainFragment.this.progressTipLayout, true);
                }

                @Override
                public void onStopTrackingTouch(ReaderProgressBar seekBar) {
                    if (this.seekBundle != null) {
                        // Message 1 carries chapter and page indices from the paginated branch.
                        // Message 13 carries chapter and oneChapterPercent from the unpaginated
                        // branch, so the message code must match the bundle type.
                        if (pageCalculator != null && pageCalculator.isPaginated()) {
                            // 已排版，按页码跳转
                            engineActivity.getReaderController().sendMessage(1, this.seekBundle, 50);
                        } else {
                            // 先跳转后排版
                            engineActivity.getReaderController().sendMessage(13, this.seekBundle, 50);
                        }
                    }
                    // The secondary marker is recomputed after the 80 ms delay so the controller
                    // has time to handle the jump. Removing the pending task first means that only
                    // the last release within 80 ms takes effect.
                    progressUpdateTask.setPercent(this.seekPercent);

                    // 延迟更新二级进度条
                    uiHandler.removeCallbacks(progressUpdateTask);
                    uiHandler.postDelayed(progressUpdateTask, 80);
                }
            });
            this.progressBackText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Moves to the previous chapter here and to the next one in the handler below.
                    // No refresh is queued while a page transition runs; otherwise a single
                    // refresh is debounced by removing the earlier post.
                    engineActivity.getReaderController().switchChapter(false, null);
                    engineActivity.getReaderController();
                    if (ReaderController.isTransitioning()) {
                        return;
                    }
                    uiHandler.removeCallbacks(refreshProgressTask);
                    // 在一定时间内如果没操作就刷新呈现效果
                    uiHandler.postDelayed(refreshProgressTask, 80);
                }
            });
            this.progressNextText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    engineActivity.getReaderController().switchChapter(true, null);
                    engineActivity.getReaderController();
                    if (ReaderController.isTransitioning()) {
                        return;
                    }
                    uiHandler.removeCallbacks(refreshProgressTask);
                    // 在一定时间内如果没操作就刷新呈现效果
                    uiHandler.postDelayed(refreshProgressTask, 80);
                }
            });

        }
    }

    private void showTtsPluginDialog(boolean needInstall, boolean needUpdate) {
        // The prompt says "更新" (update) only when an update is needed and no install is; every
        // other call says "安装" (install).
        String actionTitle = (!needInstall && needUpdate) ? "更新" : "安装";
        String title = actionTitle + "语音朗读插件";
        String messageContent = "你尚未" + actionTitle + "语音朗读插件，" + actionTitle + "后方可开启朗读功能，是否" + actionTitle + "？";
        DialogHelper.createConfirmDialog(engineActivity, title, messageContent, actionTitle, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Only the positive button opens the plugin page with the TTS plugin tag; the
                // dialog is dismissed for both buttons.
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    Bundle bundle1 = new Bundle();
                    bundle1.putLong("download_plugin_name_tag", JDPluginTag.plugin_TTS_Type);
                    ActivityLauncher.startActivity(engineActivity, ActivityTag.JD_PLUGIN_ACTIVITY, bundle1);
                }
            }
        }).show();

    }


    private String formatPercent(float percent) {
        // Truncates to four decimals with mode 1 (ROUND_DOWN) and shows the value as a percentage
        // with two places. For example, 0.123456 becomes 0.1234 and is shown as "（12.34%）". NaN or
        // infinite input gives "0.00%" without the full-width brackets.
        if (!Float.isInfinite(percent) && !Float.isNaN(percent)) {
            BigDecimal b = BigDecimal.valueOf(percent);
            percent = b.setScale(4,1).floatValue() * 100.0F;
            return "（" + String.format(Locale.CHINA, "%.2f", percent) + "%）";
        } else {
            return "0.00%";
        }
    }

    /**
     * 展示子界面
     */
    private void showSubFragment(Class<? extends BaseFragment> fragmentClass) {
        // Toggles a child panel. If the panel is not shown, the header and bottom bars are hidden
        // (INVISIBLE keeps their space), the content margins become 44 dp top and 50 dp bottom,
        // the panel slides in and its button is selected. If it is already shown, the margins
        // return to 44/110 dp, the bars come back, the back stack is popped and the button is
        // deselected.
        int headerDiff = ScreenUtils.dip2px(this.context, 44.0F);
        FragmentManager manager = this.getChildFragmentManager();
        this.engineActivity.popFragmentsUntil(manager, fragmentClass);
        // The lookup uses the class name, which is also the tag passed to showFragmentInManager
        // below, so the two must stay the same.
        if (this.engineActivity.findFragment(manager, fragmentClass.getName()) == null) {
            if (EpubMenuMainFragment.this.bottomLayout.getVisibility() == View.VISIBLE) {
                EpubMenuMainFragment.this.bottomLayout.setVisibility(View.INVISIBLE);
            }

            if (EpubMenuMainFragment.this.headerLayout.getVisibility() == View.VISIBLE) {
                EpubMenuMainFragment.this.headerLayout.setVisibility(View.INVISIBLE);
            }

            EpubMenuMainFragment.this.progressTipLayout.setVisibility(View.GONE);
            int bottomDiff = ScreenUtils.dip2px(this.context, 50.0F);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.contentLayout.getLayoutParams();
            params.setMargins(0, headerDiff, 0, bottomDiff);
            this.contentLayout.setLayoutParams(params);

            this.engineActivity.showFragmentInManager(manager, fragmentClass, fragmentClass.getName(), R.id.menu_main_content_layout, true, (Bundle) null, R.anim.push_bottom_in, R.anim.push_bottom_out);
            if (fragmentClass == EpubMenuLightFragment.class) {
                this.bottomLight.setSelected(true);
                this.bottomFont.setSelected(false);
            } else if (fragmentClass == EpubMenuPageFragment.class) {
                this.bottomLight.setSelected(false);
                this.bottomFont.setSelected(true);
            }
        } else {
            int bottomDiff = ScreenUtils.dip2px(this.context, 110.0F);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.contentLayout.getLayoutParams();
            params.setMargins(0, headerDiff, 0, bottomDiff);
            this.contentLayout.setLayoutParams(params);

            if (bottomLayout.getVisibility() == View.INVISIBLE) {
                EpubMenuMainFragment.this.bottomLayout.setVisibility(View.VISIBLE);
            }

            if (headerLayout.getVisibility() == View.INVISIBLE) {
                EpubMenuMainFragment.this.headerLayout.setVisibility(View.VISIBLE);
            }

            this.engineActivity.popBackStackSafely(manager);
            if (fragmentClass == EpubMenuLightFragment.class) {
                this.bottomLight.setSelected(false);
            } else if (fragmentClass == EpubMenuPageFragment.class) {
                this.bottomFont.setSelected(false);
            }
        }

    }

    /**
     * Carries the fraction from the last seek release into a delayed secondary-marker update. One
     * instance is reused, so setPercent followed by a new post replaces the value of any task
     * still pending.
     */
    private class ProgressUpdateTask implements Runnable {
        private float percent;

        private ProgressUpdateTask() {
            this.percent = 0.0F;
        }

        void setPercent(float percent) {
            this.percent = percent;
        }

        @Override
        public void run() {
            // Skips the update once the fragment is destroyed, since the task can still fire 80 ms
            // after a release.
            if (!EpubMenuMainFragment.this.isFragmentDestroyed()) {
                EpubMenuMainFragment.this.secondaryProgressPercent = EpubMenuMainFragment.this.updateSecondaryProgress(this.percent);
            }
        }
    }
}
