/*
 * Runs a PDF reader screen. onCreate first checks that a native library file exists. It then fills
 * the book fields from the saved bundle or the intent extras, builds the settings helpers and
 * views, and opens the document through MuPDFCore inside a MuPDFReaderView subclass. That subclass
 * routes swipes, taps and page turns to the menu, reading-time tracking, reward reporting and the
 * first-page and last-page handlers. The page fields markPdfPage and lastPage are shared by the
 * timer, bookmarking and reward reporting, and the outline is loaded lazily to map pages to
 * titles. onResume starts the timer and reminders, onPause stops them and saves a progress
 * bookmark, and onDestroy dispatches the sync and exit events.
 */
package com.weltetia.app.reader.pdf.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.artifex.mupdfdemo.MuPDFCore;
import com.artifex.mupdfdemo.MuPDFPageAdapter;
import com.artifex.mupdfdemo.MuPDFReaderView;
import com.artifex.mupdfdemo.OutlineItem;
import com.jd.app.reader.menu.panel.MenuTipHelper;
import com.jd.app.reader.menu.panel.RestReminder;
import com.jd.app.reader.menu.panel.ReadTimer;
import com.jd.app.reader.menu.panel.RateReminder;
import com.jd.app.reader.menu.panel.ScreenTimeout;
import com.jd.app.reader.menu.panel.StatusBarHelper;
import com.weltetia.app.reader.data.database.dao.book.JDBookMark;
import com.weltetia.app.reader.data.database.dao.sync.SyncJDReadingTime;
import com.weltetia.app.reader.data.database.dao.util.JDPluginTag;
import com.weltetia.app.reader.data.account.UserManager;
import com.weltetia.app.reader.pdf.PDFDeviceInfo;
import com.weltetia.app.reader.pdf.R;
import com.weltetia.app.reader.pdf.font.FontDownloader;
import com.weltetia.app.reader.pdf.menu.PDFMenuMainFragment;
import com.weltetia.app.reader.res.dialog.DialogHelper;
import com.weltetia.app.reader.router.book.LocalFileAddBookEvent;
import com.weltetia.app.reader.router.book.SaveBookMarkEvent;
import com.weltetia.app.reader.router.request.bookshelf.CheckBookPayBackEvent;
import com.weltetia.app.reader.router.request.bookshelf.EbookId;
import com.weltetia.app.reader.router.sync.AddSyncBookRewardEvent;
import com.weltetia.app.reader.router.sync.SyncBookMarkEvent;
import com.weltetia.app.reader.router.sync.SyncBookRewardEvent;
import com.weltetia.app.reader.router.sync.SyncDocumentEvent;
import com.weltetia.app.reader.router.sync.SyncReadTimeAndPageNumEvent;
import com.weltetia.app.reader.router.sync.SyncReadingTimeEvent;
import com.weltetia.app.reader.router.data.DataRequest;
import com.weltetia.app.reader.router.data.RequestDispatcher;
import com.weltetia.app.reader.router.event.logs.ProductClickLog;
import com.weltetia.app.reader.router.page.ActivityLauncher;
import com.weltetia.app.reader.router.page.ActivityTag;
import com.weltetia.app.reader.tools.base.BaseApplication;
import com.weltetia.app.reader.tools.base.CoreActivity;
import com.weltetia.app.reader.tools.event.BookCatalogUpdateEvent;
import com.weltetia.app.reader.tools.event.LoginEvent;
import com.weltetia.app.reader.tools.event.ReaderExitEvent;
import com.weltetia.app.reader.tools.event.ReaderOpenEvent;
import com.weltetia.app.reader.tools.io.FileUtils;
import com.weltetia.app.reader.tools.util.BookUtils;
import com.weltetia.app.reader.tools.util.CollectionUtil;
import com.weltetia.app.reader.tools.util.DeviceModelUtil;
import com.weltetia.app.reader.tools.util.PathManager;
import com.weltetia.app.reader.tools.util.ScreenUtils;
import com.weltetia.app.reader.tools.util.ToastUtils;
import com.weltetia.app.reader.tools.sp.SpKey;
import com.weltetia.app.reader.tools.sp.SpUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PDFActivity extends CoreActivity
{
    /**
     * Native document handle. openDocument replaces it, and onDestroy and the next openDocument
     * release it; while it is null, page queries fall back to 0.
     */
    private MuPDFCore core;
    private MuPDFReaderView readerView;
    private MuPDFPageAdapter pageAdapter;

    /**
     * Bundle returned by restoreState. saveBookmark updates its page entry, and
     * onSaveInstanceState stores it under "SaveState", so a recreated screen reopens at the last
     * saved page.
     */
    private Bundle savedState;                  // 当前页面状态
    private String bookServerId;                // 书籍服务端ID
    private String bookCover;                   // 书籍封面
    private String bookFormat;                  // 书籍格式
    /**
     * -1 when the extra is missing. Value 0 turns on reward sync, the end page and per-page reward
     * reports; 1 triggers document sync when there is no server id; 1 or 2 with no cover re-adds
     * the local file on destroy.
     */
    private int bookFrom;                       // 书籍来源
    /**
     * Value 2 enables per-page reward reports, and 1 triggers the pay-back check on destroy. It is
     * changed at runtime by the catalog-update event (to 1) and the login event (to 5).
     */
    private int bookSource;                     // 二次来源
    private long bookRowId;                     // 书籍唯一标识符
    private String bookName;                    // 书籍名称
    private String bookPath;                    // 本地路径
    /**
     * Holds the start page from the extras before opening, then the start page of the current
     * reading-time segment. The timer's onStart sets it, and recordReadingTime moves it to the
     * page where each segment ended.
     */
    private int markPdfPage;                    // 书签

    /**
     * openMuPdf turns these three values into byte arrays on PDFDeviceInfo before opening; null or
     * empty values become "".
     */
    private String decryptKey;                  // 解密key
    private String deviceKey;                   // 设备Key
    private String decryptRandom;               // 随机key

    /**
     * Cached copy of the document outline. Null means it is not loaded yet; openDocument resets it
     * so a new document rebuilds it.
     */
    private ArrayList<OutlineItem> outline;     // 书籍目录
    /**
     * Lets onResume restore the orientation state only when it follows a pause, not on the first
     * resume after creation.
     */
    private boolean wasPaused;                  // 记录上次生命周期状态

    private PdfBookmarkManager menuHelper;

    private ReadTimer readingTimer;
    private ScreenTimeout screenLockMenu;
    private RestReminder lockTimeMenu;
    private RateReminder settingsMenu;
    private StatusBarHelper screenLightMenu;
    
    private boolean bookCanBuy;

    private boolean oneScreenTouch;
    private boolean volumePageEnabled;

    /**
     * Page shown before the latest jump or turn, with -1 right after opening. reportPageChange
     * compares against it to skip reporting the same page twice.
     */
    int lastPage = -1;
    /**
     * Zoom step from 1 to 9. The value 1 makes getZoomLevel derive the step from the view's
     * current scale.
     */
    private int zoomLevel = 1;

    private com.weltetia.app.reader.pdf.menu.PDFMenuTabs pdfMenu;
    private DrawerLayout drawerLayout;
    private FrameLayout readViewLayout;
    private FrameLayout menuViewLayout;
    private FrameLayout leftDrawerLayout;
    private FrameLayout guideLayout;


    /**
     * Collects the names in PDFDeviceInfo.NonStandardFontsName whose font file is missing, adding
     * one to NonStandardFontsNumb for each. If any are missing, it asks the user, and the positive
     * button downloads that set.
     */
    private void downloadFonts(){
        final HashSet<String> fontsToDownload = new HashSet<>();
        final HashSet<String> NonStandardFontsName;
        String path = PDFDeviceInfo.NonStandardFontsPath;
        // If the font directory path has not been set, creatPath is tried once; if the path is
        // still null, no font check or download happens.
        if (path == null) {
            PDFDeviceInfo.creatPath();
            path = PDFDeviceInfo.NonStandardFontsPath;
            if (path == null) return;
        }//生成必要的路径
        FileUtils.createDirectory(path);

        NonStandardFontsName = PDFDeviceInfo.NonStandardFontsName;
        if(NonStandardFontsName == null || NonStandardFontsName.isEmpty())return;
        // 查找不存在的字体
        for (String NonStandardFontsNam : NonStandardFontsName) {
            if (!TextUtils.isEmpty(NonStandardFontsNam) && !new File(FontDownloader.getFontFilePath(NonStandardFontsNam)).exists()) {
                fontsToDownload.add(NonStandardFontsNam);
                PDFDeviceInfo.NonStandardFontsNumb++;
            }
        }
        // With nothing missing no dialog appears, so documents that need no extra fonts open
        // without a prompt.
        if(CollectionUtil.isCollectionEmpty(fontsToDownload))return;
        DialogInterface.OnClickListener clickListener4 = new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // The negative button only closes the dialog; both branches then dismiss it.
                switch (which)
                {
                    case DialogInterface.BUTTON_NEGATIVE:
                        break;
                    case DialogInterface.BUTTON_POSITIVE:
                        FontDownloader.downloadFonts(getApplication(), fontsToDownload);
                        break;
                }
                dialog.dismiss();
            }
        };
        DialogHelper.createBuilder(this, "", "需要下载字体以获得正确显示", "", "", clickListener4).create().show();
    }

    private boolean shouldInterceptKey()
    {
        // A back press is consumed if handleBack finished the screen or any fragment was popped.
        // Because of short-circuiting, the fragments are popped only when handleBack returned
        // false.
        return handleBack() || popAllFragments();
    }
    private ReadTimer getReadingTimer()
    {
        // Created lazily so lifecycle callbacks and the reader view share one timer. The listener
        // ignores callbacks until both core and readerView exist.
        if (readingTimer == null)
        {
            readingTimer = new ReadTimer(this, new ReadTimer.TickListener()
            {
                @Override
                public void onTick(long startTime, long currentTime, long tick, int tickCount)
                {
                    if (core != null && readerView != null)
                    {
                        recordReadingTime(startTime, currentTime, tick, tickCount);
                    }
                }

                @Override
                public void onStart()
                {
                    if (core != null && readerView != null)
                    {
                        // Records the page where timing starts, which is the start page of the
                        // next reading-time record.
                        markPdfPage = getCurrentPage();
                    }
                }

                @Override
                public boolean isActive()
                {
                    return false;
                }
            });
        }
        return readingTimer;
    }
    /**
     * Tears down any previous document and opens bookPath, finishing the screen if that fails. It
     * then builds the reader view, applies the saved scroll orientation (PDF_READ_MODE, default 0)
     * and the touch setting, and jumps to markPdfPage. It needs readViewLayout from initViews and
     * oneScreenTouch from initMenus.
     */
    private void openDocument() {
        lastPage = -1;
        outline = null;
        if (core != null) {
            core.onDestroy();
        }
        // The previous core was released just above, so each reopen (for example from onNewIntent)
        // leaves only one native document in use.
        core = openMuPdf(bookPath);
        if (core == null ){
            finish();
            return;
        }
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        readerView = new MuPDFReaderView(this, metrics) {
            @Override
            protected void onChildOnScreen(int screenId) {
                super.onChildOnScreen(screenId);
                // Runs each time a page comes on screen: reports the page for rewards, resumes the
                // reading timer and counts as user activity for the screen timeout.
                reportPageChange(screenId);
                getReadingTimer().resume();
                getScreenLockMenu().onUserAction();
            }
            @Override
            public boolean onMovedTapUp(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // 0 为横向翻页
                if (oritation == 0) {
                    if(e2.getX() - e1.getX() < -100 || (velocityX) < -1000){
                        handleLastPage();
                    } else if(e2.getX() - e1.getX() > 100 || (velocityX) > 1000){
                        handleFirstPage();
                    }
                } else {
                    if(e2.getY() - e1.getY() < -100 || (velocityY) < -1000){
                        handleLastPage();
                    } else if(e2.getY() - e1.getY() > 100 || (velocityY) > 1000){
                        handleFirstPage();
                    }
                }
                return super.onMovedTapUp(e1, e2, velocityX, velocityY);
            }

            @Override
            protected void onTapMainDocArea() {
                super.onTapMainDocArea();
                showMenu();
            }

            @Override
            public void smartMoveBackwards() {
                // The current page is saved before moving, so reportPageChange can compare the new
                // page against it.
                rememberCurrentPage();
                // On page 0 there is nowhere to go back, so the first-page toast is shown instead
                // of scrolling.
                if (getCurrentPage() - 1 >= 0) {
                    super.smartMoveBackwards();
                } else {
                    handleFirstPage();
                }
            }

            @Override
            public void smartMoveForwards() {
                rememberCurrentPage();
                // Moves forward only if a next page exists; on the last page the end-of-book
                // handling runs instead.
                if (getCurrentPage() + 1 < getPageCount()) {
                    super.smartMoveForwards();
                } else {
                    handleLastPage();
                }
            }
        };

        pageAdapter = new MuPDFPageAdapter(this, core);
        readerView.setAdapter(pageAdapter);
        int readMode = SpUtils.get(this, SpKey.PDF_READ_MODE, 0);
        readerView.setOritation(readMode);
        readerView.setPageTurnBothEnabled(oneScreenTouch);
        if (core != null && readerView != null) {
            readerView.setDisplayedViewIndex(markPdfPage);
        }
        readViewLayout.addView(readerView);
        // Turns on hardware layer rendering for the new reader view.
        setHardwareLayer(true);
        // Marks this book as the one being read; onDestroy removes the key.
        SpUtils.put(this, SpKey.READ_BOOK_ID, bookRowId);
    }
    /**
     * Must run before openDocument, which reads oneScreenTouch, and before the key handlers, which
     * read volumePageEnabled.
     */
    private void initMenus()
    {
        screenLockMenu = new ScreenTimeout(this, SpKey.READER_SETTING_SCREEN_LOCK_TIME);
        lockTimeMenu = new RestReminder(this, SpKey.READER_SETTING_REST_REMINDER_TIME);
        settingsMenu = new RateReminder(this);
        menuHelper = new PdfBookmarkManager(this);
        readingTimer = getReadingTimer();
        refreshVolumeSetting();

        oneScreenTouch = SpUtils.get(this, SpKey.READER_SETTING_ONE_SCREEN_TOUCH, false);
    }
    private void initViews()
    {
        drawerLayout = findViewById(R.id.pdf_reader_drawer_layout);
        readViewLayout = findViewById(R.id.pdf_read_view_layout);
        menuViewLayout = findViewById(R.id.pdf_menu_view_layout);
        guideLayout = findViewById(R.id.pdf_guide_layout);

        // The drawer stays locked closed so edge swipes on the page never open it; the listener
        // below unlocks it while open, so it can be swiped shut, and locks it again when it
        // closes.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        drawerLayout.setDrawerShadow(R.mipmap.res_shadow_left, Gravity.START);
        leftDrawerLayout = findViewById(R.id.pdf_reader_drawer_left_layout);

        findViewById(R.id.pdf_menu_background_night);

        pdfMenu = new com.weltetia.app.reader.pdf.menu.PDFMenuTabs(this, drawerLayout);
        //用户引导层
        MenuTipHelper.showReaderGuidePage(guideLayout);
        // The recommendation overlay is shown only when reading starts from the beginning (stored
        // page 0 or less).
        if (markPdfPage<=0) MenuTipHelper.showRecommendation(guideLayout, getIntent().getExtras());
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener()
        {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset)
            {

            }

            @Override
            public void onDrawerOpened(View drawerView)
            {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNDEFINED);
            }

            @Override
            public void onDrawerClosed(View drawerView)
            {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            }

            @Override
            public void onDrawerStateChanged(int newState)
            {

            }
        });

        // Consumes every touch on the drawer panel so it does not fall through to the reader view
        // underneath.
        leftDrawerLayout.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {

                // 拦截侧边栏上的触摸事件
                return true;
            }
        });
    }
    /**
     * Applies the menu visibility through the status-bar helper and fixes the top margin before
     * showing the main menu fragment, so the menu lays out below the status bar when not full
     * screen.
     */
    private void showMenu() {
        setMenuVisible(true);
        updateMenuMargin();
        // 显示菜单
        showFragmentInContainer(PDFMenuMainFragment.class, PDFMenuMainFragment.class.getName(),
                R.id.pdf_menu_view_layout, true, null, -1, -1);
    }
    private void initScreenLight()
    {
        screenLightMenu = new StatusBarHelper(this);
        screenLightMenu.resetOrientation(this);
        // A stored value of -1 (the default) means follow the system brightness; see
        // setScreenBrightness.
        setScreenBrightness(SpUtils.get(this, SpKey.READER_SCREEN_LIGHT, -1));

    }
    /**
     * A server id of 0 or less for a bookFrom 1 book is first requested through SyncDocumentEvent,
     * and the callback stores it and then syncs progress. A positive id syncs progress directly. A
     * null or non-numeric id throws NumberFormatException and skips both; the font check and click
     * log run in every case.
     */
    private void syncBookInfo()
    {
        try {
            if (Long.parseLong(bookServerId) <= 0) {
                if (getBookFrom() == 1) {
                    DataRequest syncDocumentEvent = new SyncDocumentEvent(getBookRowId());
                    syncDocumentEvent.setCallBack(new SyncDocumentEvent.SyncDocumentCallback(this) {
                        @Override
                        public void onSuccess(Long serverId)
                        {
                            bookServerId = Long.toString(serverId);
                            syncReadProgress();
                        }

                        @Override
                        public void onFail(int errorId, String errorMsg) {

                        }
                    });
                    RequestDispatcher.dispatch(syncDocumentEvent);
                }
            } else {
                syncReadProgress();
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        downloadFonts();
        // The click log is sent only when a server id string exists, because BookUtils.parseBookId
        // needs it.
        if (!TextUtils.isEmpty(bookServerId)) {
            ProductClickLog cl = new ProductClickLog();
            cl.setSourceType(2);
            cl.setTimestamp(System.currentTimeMillis());
            cl.setBizId(1L);
            cl.setModuleId(13);
            cl.setPageId(12);
            cl.setPosition(0);
            cl.setBookId(BookUtils.parseBookId(bookServerId));
            cl.setPageIndex(1);
            cl.setBookName(bookName);
            RequestDispatcher.dispatch(cl);
        }
    }
    private void syncReadProgress()
    {
        // Cloud progress is fetched only when the user setting allows it (default true). A result
        // arriving after the screen started finishing is dropped, so no dialog is shown on a
        // closing activity.
        if (SpUtils.get(this, SpKey.SYNC_READ_PROGRESS, true))
        {
            SyncBookMarkEvent event = new SyncBookMarkEvent(getBookRowId());
            event.setCallBack(new SyncBookMarkEvent.SyncBookMarkCallback(this)
            {
                @Override
                public void onSuccess(JDBookMark mark)
                {
                    if (!isFinishing())
                    {
                        promptJumpToCloud(mark);
                    }
                }

                @Override
                public void onFail(int errorId, String errorMsg)
                {

                }
            });
            RequestDispatcher.dispatch(event);
        }
    }
    private void syncBookReward()
    {
        // Reward sync applies only to books with bookFrom 0.
        if(bookFrom == 0){
            RequestDispatcher.dispatch(new SyncBookRewardEvent());
        }
    }
    public void refreshBookmarks()
    {
        if (readerView != null)
        {
            readerView.refreshBookMark();
        }
    }
    public void rememberCurrentPage() {
        lastPage = getCurrentPage();
    }

    public void updateMenuMargin()
    {
        ViewGroup.MarginLayoutParams linearParams = (ViewGroup.MarginLayoutParams) menuViewLayout.getLayoutParams();
        // In full screen the menu sits at the top edge; otherwise it is pushed down by the status
        // bar height.
        if(isFullScreen()){
            linearParams.setMargins(0, 0, 0, 0);
        }else {
            linearParams.setMargins(0, ScreenUtils.getStatusBarHeight(this), 0, 0);
        }
        menuViewLayout.setLayoutParams(linearParams);
    }
    public void initScreenMenu() {
        this.screenLightMenu.loadPreferences(this);
        this.screenLightMenu.isNightMode();
    }
    public void toggleOrientation()
    {
        // Requests landscape unless landscape is already requested, so each call toggles between
        // landscape and the other mode.
        this.getOrientationMenu().setLandscape(this, getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }
    public void refreshTouchSetting()
    {
        oneScreenTouch = SpUtils.get(this, SpKey.READER_SETTING_ONE_SCREEN_TOUCH, false);
        if (readerView != null)
        {
            readerView.setPageTurnBothEnabled(oneScreenTouch);
        }
    }
    public void refreshVolumeSetting()
    {
        volumePageEnabled = SpUtils.get(this, SpKey.READER_SETTING_VOLUME_PAGE, true);
    }
    // 跳转到某一页
    public void goToPage(int position) {
        // Saves the page before the jump so getLastPage can return where the reader came from.
        rememberCurrentPage();
        if (core != null && readerView != null) {
            readerView.setDisplayedViewIndex(position);
        }
    }
    public String getBookServerId()
    {
        return this.bookServerId;
    }
    public int getCurrentPage() {
        // Returns 0 while no document is open, so callers treat that case as the first page.
        if (core != null && readerView != null) {
            return readerView.getDisplayedViewIndex();
        }
        return 0;
    }
    public int getBookFrom()
    {
        return this.bookFrom;
    }

    public int getLastPage() {
        return this.lastPage;
    }

    // 加载目录
    public  ArrayList<OutlineItem> loadOutline() {
        // Built once per document from core.getOutline(); a null or empty outline leaves an empty
        // list, which stays cached. This needs an open core.
        if (this.outline == null) {
            this.outline = new ArrayList<>();
            OutlineItem[] mOutlineItems = core.getOutline();
            if (mOutlineItems != null && mOutlineItems.length > 0) {
                for(OutlineItem item:mOutlineItems){
                    this.outline.add(new OutlineItem(item.level, item.title, item.page));
                }
            }
        }

        return this.outline;
    }

    public PdfBookmarkManager getMenuHelper() {
        return this.menuHelper;
    }

    public int getPageCount() {
        if (core != null) {
            return core.countPages();
        }
        return 0;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Replays the side menu's entrance animation after rotation and similar changes so it lays
        // out for the new size.
        super.onConfigurationChanged(newConfig);
        if (pdfMenu != null) {
            pdfMenu.playEntranceAnimation();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle SavedInstanceState) {
        super.onCreate(SavedInstanceState);
        // The reader cannot work without the native library file for the installed plugin version,
        // so the screen closes at once if that file is absent.
        String path = PathManager.getPdfSoPath(JDPluginTag.getPdfSoVersion(getApplication()));
        File dest = new File(path);
        if (!dest.exists()){
            finish();
            return;
        }
        initScreenLight();
        // Uses only the nested bundle written by onSaveInstanceState. When one exists it wins over
        // the intent extras, so a recreated screen keeps the page saved by saveBookmark.
        SavedInstanceState = (SavedInstanceState == null ? null : SavedInstanceState.getBundle("SaveState"));
        if (SavedInstanceState != null) {
            savedState = restoreState(SavedInstanceState);
        } else {
            savedState = restoreState(getIntent().getExtras());
        }
        // 检查基础参数
        if (savedState == null) {
            finish();
            return;
        }
        initMenus();
        // The layout must be set before initViews looks up its views, and initViews must run
        // before openDocument adds the reader view to readViewLayout.
        setContentView(R.layout.pdf_reader_view_layout);
        initViews();
        initScreenMenu();
        openDocument();
        syncBookInfo();
    }

    @Override
    protected void onDestroy() {
        if (this.core != null) {
            core.onDestroy();
        }
        // Local files (bookFrom 1 or 2) that still have no cover are submitted again to the
        // add-book request.
        if ((2 == getBookFrom() || 1 == getBookFrom()) && TextUtils.isEmpty(bookCover)) {
            RequestDispatcher.dispatch(new LocalFileAddBookEvent(true, new File[]{new File(bookPath)}));
        }
        RequestDispatcher.dispatch(new SyncReadingTimeEvent(true));
        RequestDispatcher.dispatch(new SyncBookMarkEvent(getBookRowId()));
        EventBus.getDefault().post(new ReaderExitEvent());
        //推送EBookId
        EventBus.getDefault().post(new EbookId(getBookServerId()));
        // The pay-back check runs only for store books in PDF format whose bookSource is 1.
        if (getBookFrom() == 0 && "pdf".equals(this.bookFormat)
                && bookSource == 1) {
            RequestDispatcher.dispatch(new CheckBookPayBackEvent(getBookServerId()));
        }
        SpUtils.remove(this,SpKey.READ_BOOK_ID);
        super.onDestroy();
        System.gc();
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ReaderOpenEvent event)
    {
        // When an open event of the PDF type arrives, this reader closes.
        if (event.getType() == ReaderOpenEvent.PDF)
        {
            finish();
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            if (shouldInterceptKey())
            {
                return true;
            }
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)
        {
            // Volume key presses are consumed on key down when volume paging is on, so the system
            // volume does not change; the page turn happens in onKeyUp.
            if (volumePageEnabled)
            {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        // Volume up goes to the previous page and volume down to the next. At either end the
        // first-page or last-page handler runs instead of moving.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP)
        {
            if (volumePageEnabled)
            {
                if (getCurrentPage() - 1 >= 0) {
                    readerView.moveToPrevious();
                } else {
                    handleFirstPage();
                }
                return true;
            }
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)
        {
            if (volumePageEnabled)
            {
                if (getCurrentPage() + 1 < getPageCount()) {
                    readerView.moveToNext();
                } else {
                    handleLastPage();
                }
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }
    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // Reloads the book fields from the new intent. The old reader view is removed before
        // openDocument adds a fresh one, so only one view sits in the layout.
        savedState = restoreState(intent.getExtras());
        // 检查基础参数
        if (savedState == null)
        {
            finish();
            return;
        }
        readViewLayout.removeAllViews();
        openDocument();
        syncBookInfo();
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Stops timing and reminders while hidden. It saves bookmark type 0, the automatic
        // progress mark, then sets wasPaused for the next onResume.
        syncBookReward();
        getReadingTimer().stop();
        settingsMenu.cancel();
        addBookmark(0);
        if (screenLockMenu != null) {
            screenLockMenu.stop();
        }
        wasPaused = true;
    }


    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);


        // Pops every fragment restored by the system, so a recreated screen starts with no menu
        // open.
        popAllFragments();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // startFromState(1) restarts timing, whose onStart records the current page as the segment
        // start.
        getReadingTimer().startFromState(1);
        settingsMenu.schedule();
        if (screenLockMenu != null) {
            screenLockMenu.start();
        }
        if (wasPaused) {
            getOrientationMenu().restoreLastState(this);
            wasPaused = false;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (savedState != null) {
            outState.putBundle("SaveState", savedState);
        }
    }

    public boolean isLandscapeMode()
    {
        // True when the reader view's oritation is 1, the mode that onMovedTapUp handles on the
        // vertical axis.
        return readerView != null && readerView.getOritation() == 1;
    }
    public RestReminder getLockTimeMenu()
    {
        if (lockTimeMenu == null)
        {
            lockTimeMenu = new RestReminder(this, SpKey.READER_SETTING_REST_REMINDER_TIME);
        }
        return lockTimeMenu;
    }

    /**
     * With zoomLevel 1, the step is derived from the view scale rounded up and cached. Scale 3.2
     * rounds to 4, and 4/2+1 gives 3. A scale of 16 or more returns 9 without caching. Once
     * cached, later scale changes are not re-read until setZoom changes the value.
     */
    public int getZoomLevel() {
        if (zoomLevel == 1) {
            int scale = (int) Math.ceil(readerView.getScale());
            if (scale == 1) {
                return zoomLevel;
            } else {
                if (scale >= 16) {
                    return 9;
                } else {
                    zoomLevel = (scale/2)+1;
                }
            }
        }
        return zoomLevel;
    }

    public int getScreenBrightness()
    {
        try
        {
            // Reads the system brightness setting, which Android keeps as 0 to 255; 150 is used
            // when the setting cannot be read.
            return Settings.System.getInt(this.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException exception)
        {
            return 150;
        }
    }
    public ScreenTimeout getScreenLockMenu()
    {
        if (screenLockMenu == null)
        {
            screenLockMenu = new ScreenTimeout(this, SpKey.READER_SETTING_SCREEN_LOCK_TIME);
        }
        return screenLockMenu;
    }
    public StatusBarHelper getOrientationMenu()
    {
        if (screenLightMenu == null)
        {
            screenLightMenu = new StatusBarHelper(this);
        }
        return screenLightMenu;
    }
    public void handleLastPage()
    {
        // Acts only on the last page. Books with bookFrom 0 close all menu fragments and open the
        // end page with the numeric server id; a server id that cannot be parsed opens nothing.
        // Other books get a toast.
        if (getCurrentPage() == getPageCount() - 1)
        {
            if (getBookFrom() == 0)
            {
                popAllFragments();

                Bundle bundle = new Bundle();
                try
                {
                    long bookId = Long.parseLong(bookServerId);
                    bundle.putLong("bookServerIdTag", bookId);
                } catch (NumberFormatException e)
                {
                    e.printStackTrace();
                    return;
                }
                bundle.putString("bookFormatTag", "pdf");
                ActivityLauncher.startActivity(this, ActivityTag.JD_BOOK_ENDPAGE_ACTIVITY, bundle);
            } else
            {
                ToastUtils.showToastThrottled(getApplication(), "已经是最后一页");
            }
        }
    }
    public void handleFirstPage() {
        // Shows the toast only on page 0; other pages are left to the caller's normal movement.
        if (getCurrentPage() == 0) {
            ToastUtils.showToastThrottled(getApplication(), "已经是第一页");
        }
    }

    public boolean isBookCanBuy() {
        return bookCanBuy;
    }
    public boolean isFullScreen()
    {
        return getOrientationMenu().isStatusSetting();
    }
    public final boolean popAllFragments()
    {
        // Passing no class pops every entry on the activity's fragment back stack.
        return popFragmentsUntil(getSupportFragmentManager(), null);
    }
    private void setHardwareLayer(boolean value)
    {
        try
        {
            // A hardware layer is set only if not already active, so it is not set again; false
            // switches to a software layer. Any failure is logged and the current layer is left as
            // is.
            synchronized (readerView)
            {
                if (value)
                {
                    if (readerView.getLayerType() != View.LAYER_TYPE_HARDWARE)
                    {
                        readerView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                    }
                } else
                {
                    readerView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void setMenuTitle(String selectedText) {

        pdfMenu.setSelectedText(selectedText);
    }

    public String getPageTitle(int index) {
        // Falls back to the 1-based page number. With outline entries at pages 0, 5 and 12, index
        // 7 maps to outline index 1 and returns that entry's title; with an empty outline, index 7
        // returns "8".
        String pageNumber = ""+(index +1) +"";
        int outlineIndex = getOutlineIndex(index);
        if (this.outline != null && outlineIndex >= 0 && outlineIndex < this.outline.size()){
            OutlineItem item = this.outline.get(outlineIndex);
            return item.title;
        }
        return pageNumber;
    }

    /**
     * Returns the index of the last entry whose page is not beyond pageNumber, stopping at the
     * first entry that is. This relies on the outline being in ascending page order. A page before
     * the first entry, or an empty outline, gives 0.
     */
    public int getOutlineIndex(int pageNumber) {
        if (this.outline == null){
            loadOutline();
        }
        int outlineIndex = 0;
        if (this.outline != null) {
            int size = this.outline.size();
            for (int index = 0; index < size; ++index){
                OutlineItem item = this.outline.get(index);
                if (item != null) {
                    if (pageNumber < item.page)
                        break;
                    outlineIndex = index;
                }
            }
        }
        return outlineIndex;
    }

    public void addBookmark(int bookMarkType) {
        saveBookmark(bookMarkType, null);
    }
    public String getBookName() {
        return bookName;
    }
    public void reportPageChange(int pageNum) {
        // Rewards are reported only for store books (bookFrom 0) with bookSource 2, and only when
        // the page differs from lastPage.
        if (getBookFrom() == 0) {
            if (2 ==bookSource) {
                if (lastPage != pageNum) {
                    RequestDispatcher.dispatch(new AddSyncBookRewardEvent(bookServerId, pageNum));
                }
            }
        }
    }

    public void setZoom(int zoom) {
        if (readerView != null) {
            // Zoom steps run from 1 to 9; out-of-range requests only show a toast and keep the
            // current level.
            if (zoom < 1) {
                ToastUtils.showToastThrottled(getApplication(), "已调整至最小");
            } else if (zoom > 9) {
                ToastUtils.showToastThrottled(getApplication(), "已调整至最大");
            } else {
                readerView.scaleView(zoom, 9);
                zoomLevel = zoom;
            }
        }
    }

    public void setDrawerOpen(boolean openDrawer) {
        // Before opening, the side menu is refreshed for night mode, reset to the catalog tab and
        // animated. Each branch acts only when the drawer is not already in the requested state.
        if (openDrawer && !drawerLayout.isDrawerOpen(Gravity.START)) {
            // 打开侧边栏
            pdfMenu.applyNightMode();
            pdfMenu.resetToCatalog();
            pdfMenu.playEntranceAnimation();
            drawerLayout.openDrawer(Gravity.START);
        } else if (!openDrawer && drawerLayout.isDrawerOpen(Gravity.START)) {
            // 关闭侧边栏
            drawerLayout.closeDrawer(Gravity.START);
        }
    }

    public boolean handleBack() {
        Fragment fragment = findFragment(PDFMenuMainFragment.class.getName());
        boolean isFinished = false;
        // Acts only when the single back-stack entry is the main menu. If the menu has child
        // fragments they are popped and false is returned, so shouldInterceptKey then pops the
        // main menu too. With no children, the screen finishes.
        if (getBackStackCount() == 1 && fragment != null) {
            // 菜单栈清理
            if (fragment instanceof PDFMenuMainFragment) {
                FragmentManager fm = ((PDFMenuMainFragment) fragment).getChildFragmentManager();
                if (getFragmentBackStackCount(fm) > 0) {
                    popFragmentStack(fm);
                    return false;
                }
            }
            finish();
            isFinished = true;
        }
        return isFinished;

    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BookCatalogUpdateEvent event)
    {
        // Code 2 only shows a toast. Otherwise the server id is compared as text against each
        // updated id, and a match marks this book as bookSource 1.
        if (event.isSuccess())
        {
            if (event.getCode() == 2)
            {
                ToastUtils.showToastThrottled(application, "");
            } else
            {
                List<Long> bookIds = event.getBookIds();
                if (bookIds != null)
                {
                    for (Long bookId : bookIds)
                    {
                        if (bookId != null && (bookId + "").equals(bookServerId))
                        {
                            bookSource = 1;
                            ToastUtils.showToastThrottled(application, "");
                            return;
                        }
                    }
                }
            }
        }
    }

    public long getBookRowId()
    {
        return this.bookRowId;
    }
    public void setEditMode(boolean isEditMode, View.OnClickListener listener) {
        if (isEditMode) {
            // 编辑模式
            pdfMenu.setEditMode(true);
            pdfMenu.setEditModeCancel(listener);

        } else {
            pdfMenu.setEditMode(false);
            pdfMenu.setEditModeCancel(null);
        }

    }
    private  MuPDFCore openMuPdf(String path)
    {
        // Returns null for an empty path, a missing file or a constructor exception. Before
        // constructing, it resets PDFDeviceInfo and stores the key strings there as bytes in the
        // platform default charset.
        if (!TextUtils.isEmpty(path)) {
            if (new File(path).exists()) {
                MuPDFCore core = null;
                //重置PDF信息
                PDFDeviceInfo.resetInfo();
                //初始化PDF解密参数
                if (TextUtils.isEmpty(decryptKey)) decryptKey = "";
                if (TextUtils.isEmpty(deviceKey)) deviceKey = "";
                if (TextUtils.isEmpty(decryptRandom)) decryptRandom = "";
                PDFDeviceInfo.KeyBook = decryptKey.getBytes();
                PDFDeviceInfo.KeyUUID = deviceKey.getBytes();
                PDFDeviceInfo.KeyRand = decryptRandom.getBytes();
                try {
                    core = new MuPDFCore(path);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return core;
            }
        }

        return null;
    }
    public void toggleScrollMode() {
        if (readerView != null) {
            // Flips the view between 0 and 1 and persists the result to PDF_READ_MODE, so the next
            // openDocument uses it.
            int orientation = readerView.getOritation() == 0 ? 1 : 0;
            readerView.changeScrollOrientation(orientation);
        }
        SpUtils.put(this, SpKey.PDF_READ_MODE, readerView.getOritation());
    }
    /**
     * Copies the book extras into fields, using defaults where missing: bookFrom and bookSource
     * -1, the row id and page 0, bookCanBuy false. It returns the same bundle, and a null return
     * tells the caller to finish.
     */
    private Bundle restoreState(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return null;
        }
        bookRowId = savedInstanceState.getLong("bookRowIdTag", 0);
        bookServerId = savedInstanceState.getString("bookServerIdTag");
        bookPath = savedInstanceState.getString("bookPathTag");
        bookFrom = savedInstanceState.getInt("bookFromTag", -1);
        bookName = savedInstanceState.getString("bookNameTag");
        savedInstanceState.getString("bookAuthorTag");
        bookSource = savedInstanceState.getInt("bookSourceTag", -1);
        bookFormat = savedInstanceState.getString("bookFormatTag");
        bookCover = savedInstanceState.getString("bookCoverTag");
        markPdfPage = savedInstanceState.getInt("bookMarkPdfPageTag", 0);
        decryptKey = savedInstanceState.getString("BookDecryptKeyTag");
        deviceKey = savedInstanceState.getString("bookDeviceKeyTag");
        decryptRandom = savedInstanceState.getString("BookDecryptRandomTag");

        bookCanBuy = savedInstanceState.getBoolean("bookCanBuyTAG", false);
        return savedInstanceState;
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginEvent event)
    {
        // After a login event, bookSource is set to 5, which turns off the source-1 and source-2
        // paths above.
        bookSource = 5;
    }

    // 获取目录跳转
    public int getOutlinePage(int position)  {
        // Returns the outline entry's page when it is a valid page; an out-of-range position or a
        // page outside 0 to count-1 gives 0.
        if (this.outline != null && position >= 0 && position < outline.size()){
            int pdfPage = outline.get(position).page;

            if (pdfPage >= 0 && pdfPage < getPageCount()) {
                return pdfPage;
            } else {
                return 0;
            }
        }
        return 0;
    }

    public void setMenuVisible(boolean visible) {
        getOrientationMenu().applyNightMode(this, visible);
    }
    public void setScreenBrightness(float brightness) {
        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        // -1 means follow the system brightness; if the window already follows it, nothing
        // changes.
        float systemAdaptation = -1F;
        if (brightness == systemAdaptation){
            if (attributes.screenBrightness == systemAdaptation)
                return;
            brightness = systemAdaptation;
        } else {
            // Converts a 0 to 255 value to the window's 0 to 1 scale with a floor of 0.05. For
            // example, 10 becomes 0.039 and is raised to 0.05, while 200 becomes about 0.78.
            brightness = brightness / 255;
            if (brightness <= 0.05F){
                brightness = 0.05F;
            }
        }
        attributes.screenBrightness = brightness;
        window.setAttributes(attributes);
    }


    /*
     *  栈管理操作
     */
    // 弹出所有回退栈
    public final boolean popFragmentStack(FragmentManager fm) {
        return popFragmentsUntil(fm, null);
    }
    // 弹出回退栈
    public final boolean popFragmentByClass(Class<? extends Fragment> clazz) {
        return popFragmentsUntil(getSupportFragmentManager(), clazz);
    }
    // 弹出回退栈
    public final boolean popFragmentsUntil(FragmentManager fm, Class<? extends Fragment> clazz) {
        // Collects the name of each entry except those named after clazz, then pops each name
        // inclusively. Popping an entry inclusively also removes every entry above it, so later
        // names may already be gone. It returns false only when nothing was collected, and each
        // failed pop is logged before the loop continues.
        int backCount = fm.getBackStackEntryCount();
        if (backCount <= 0) {
            return false;
        }
        List<String> fragmentNames = new ArrayList<>();
        for (int entry = 0; entry < backCount; entry++) {
            FragmentManager.BackStackEntry backEntry = fm.getBackStackEntryAt(entry);
            if (clazz == null || !clazz.getName().equals(backEntry.getName())) {
                fragmentNames.add(backEntry.getName());
            }
        }

        if (fragmentNames.size() == 0) {
            return false;

        }
        for (String name : fragmentNames) {
            try {
                fm.popBackStackImmediate(name, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * Builds one reading-time record from markPdfPage to the current page. Millisecond times
     * become seconds rounded up, so a tick of 61500 ms is sent as 62. tickCount is passed as the
     * record type.
     */
    private void recordReadingTime(long startTime, long currentTime, long tick, int tickCount)
    {
        int pageCount = getCurrentPage();

        final SyncJDReadingTime jdReadingTime = new SyncJDReadingTime();
        jdReadingTime.setAction(0);
        jdReadingTime.setUserId(UserManager.getInstance().getPin());
        jdReadingTime.setTeamId(UserManager.getInstance().getTeamId());
        jdReadingTime.setBookRowId(getBookRowId());
        jdReadingTime.setBookServerId(BookUtils.parseBookId(getBookServerId()));
        jdReadingTime.setFrom(getBookFrom());
        jdReadingTime.setStartChapter("");
        jdReadingTime.setEndChapter("");
        jdReadingTime.setStartParaIndex(0);
        jdReadingTime.setEndParaIndex(0);

        jdReadingTime.setStartPdfPage(markPdfPage);
        jdReadingTime.setEndPdfPage(pageCount);

        jdReadingTime.setStartTime((long) Math.ceil(startTime / 1000d));
        jdReadingTime.setEndTime((long) Math.ceil(currentTime / 1000d));
        jdReadingTime.setLength((long) Math.ceil(tick / 1000d));
        jdReadingTime.setType(tickCount);
        RequestDispatcher.dispatch(new SyncReadingTimeEvent(jdReadingTime, true));

        // An extra time-and-page event is sent on the first tick only on one device model.
        if (tickCount <= 1 && DeviceModelUtil.isHisenseA5()) {
            SyncReadTimeAndPageNumEvent event = new SyncReadTimeAndPageNumEvent(tick, getReadingTimer().getCount());
            RequestDispatcher.dispatch(event);
        }

        // The next segment starts where this one ended.
        markPdfPage = pageCount;
    }
    public void saveBookmark(int bookMarkType, SaveBookMarkEvent.SaveBookMarkRequest saveBookMarkRequest) {
        if (core != null && readerView != null) {
            int pdfPage = getCurrentPage();
            String pageTitle = getPageTitle(pdfPage);
            // Progress is the 1-based page over the page count; page index 9 of 40 gives 0.25.
            float progress = (pdfPage + 1) * 1.0f /getPageCount();
            String progressTitle = pageTitle +" "+ String.format("", progress * 100) +"%";
            DataRequest event = new SaveBookMarkEvent(bookRowId, bookMarkType, pdfPage, pageTitle, pdfPage, progressTitle, progress);
            event.setCallBack(saveBookMarkRequest);
            RequestDispatcher.dispatch(event);
            // Keeps the saved bundle in step, so recreation opens at this page.
            if (savedState != null) {
                savedState.putInt("bookMarkPdfPageTag", pdfPage);
            }
        }
    }
    // 提示跳转到云端进度
    private void promptJumpToCloud(final JDBookMark mark)
    {
        // A null mark means no cloud progress, so no dialog appears.
        if (mark == null)
        {
            return;
        }
        // Sets the mark's chapter index to the outline entry covering its page before the dialog
        // is built.
        mark.setChapterIndex(getOutlineIndex(mark.getPdfPage()));
        SpUtils.get(BaseApplication.getJDApplication(), SpKey.APP_NIGHT_MODE, false);
        DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                switch (which)
                {
                    case DialogInterface.BUTTON_NEGATIVE:
                        break;
                    case DialogInterface.BUTTON_POSITIVE:
                        // Jumps only while a document is open, and removes the last guide page so
                        // it does not cover the restored position.
                        if (core != null && readerView != null)
                        {
                            readerView.setDisplayedViewIndex(mark.getPdfPage());
                            MenuTipHelper.removeLastPager(guideLayout);
                        }
                        break;
                }
                dialog.dismiss();
            }
        };

        DialogHelper.createBuilder(this,
                "",
                "是否跳转到云端进度：" + mark.getChapterTitle(),
                "",
                "",
                clickListener).create().show();
    }
}
