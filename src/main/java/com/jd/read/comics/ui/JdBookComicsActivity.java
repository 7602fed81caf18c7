/*
 * Runs a full-screen comic reader: it rebuilds the book's fields from saved state or intent extras
 * and builds a ComicsReader over a vertical zoom layout and a horizontal pager. It then loads the
 * book info through the chapter cache and scrolls to a start page. The reader's page callbacks
 * feed one path. Crossing into another chapter opens that chapter, which covers reward requests,
 * preloading nearby chapter images and auto-buy. Each page change also nudges the reading timer,
 * rest reminder and screen timeout. Lifecycle methods pause and resume image loading, save a
 * bookmark and sync reading time. Methods marked @Subscribe react to login, purchase,
 * catalog-update and reader-open events.
 */
package com.jd.read.comics.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.jd.app.reader.menu.panel.ReadTimer;
import com.jd.app.reader.menu.panel.RestReminder;
import com.jd.app.reader.menu.panel.ScreenTimeout;
import com.jd.app.reader.menu.panel.StatusBarHelper;
import com.jd.read.comics.R;
import com.jd.read.comics.cache.ComicsCacheFactory;
import com.jd.read.comics.cache.ComicsChapterCache;
import com.jd.read.comics.request.ComicsInfoRequest;
import com.jd.read.comics.controller.ComicsConfig;
import com.jd.read.comics.controller.DrawerController;
import com.jd.read.comics.menu.ComicsMenuMainFragment;
import com.jd.read.comics.model.ComicsChapter;
import com.jd.read.comics.model.ComicsImage;
import com.jd.read.comics.model.ComicsInfo;
import com.jd.read.comics.reader.ComicsReader;
import com.jd.read.comics.reader.PageMode;
import com.jd.read.comics.widget.ZoomFrameLayout;
import com.weltetia.app.reader.data.account.UserManager;
import com.weltetia.app.reader.data.database.dao.book.JDBookMark;
import com.weltetia.app.reader.data.database.dao.sync.SyncJDReadingTime;
import com.weltetia.app.reader.res.dialog.CommonDialog;
import com.weltetia.app.reader.res.dialog.DialogHelper;
import com.weltetia.app.reader.res.dialog2.BottomDialog;
import com.weltetia.app.reader.res.dialog2.BottomDialogBase;
import com.weltetia.app.reader.res.dialog2.BottomDialogListener;
import com.weltetia.app.reader.res.views.PhotoViewPager;
import com.weltetia.app.reader.router.data.DataRequest;
import com.weltetia.app.reader.router.data.RequestDispatcher;
import com.weltetia.app.reader.router.book.SaveBookMarkEvent;
import com.weltetia.app.reader.router.event.comics.UpdateChapterStatusEvent;
import com.weltetia.app.reader.router.event.logs.ProductClickLog;
import com.weltetia.app.reader.router.page.ActivityLauncher;
import com.weltetia.app.reader.router.page.ActivityTag;
import com.weltetia.app.reader.router.pay.AutoBuyChapterBranchEvent;
import com.weltetia.app.reader.router.request.bookshelf.CheckBookPayBackEvent;
import com.weltetia.app.reader.router.request.bookshelf.DeleteBookEvent;
import com.weltetia.app.reader.router.request.bookshelf.EbookId;
import com.weltetia.app.reader.router.request.bookshelf.UpdateBookFieldEvent;
import com.weltetia.app.reader.router.sync.AddSyncBookRewardEvent;
import com.weltetia.app.reader.router.sync.SyncBookMarkEvent;
import com.weltetia.app.reader.router.sync.SyncBookRewardEvent;
import com.weltetia.app.reader.router.sync.SyncReadingTimeEvent;
import com.weltetia.app.reader.tools.base.CoreActivity;
import com.weltetia.app.reader.tools.event.BookCatalogUpdateEvent;
import com.weltetia.app.reader.tools.event.BookChangeEvent;
import com.weltetia.app.reader.tools.event.BookInfoChangeEvent;
import com.weltetia.app.reader.tools.event.LoginEvent2;
import com.weltetia.app.reader.tools.event.ReaderCloseEvent;
import com.weltetia.app.reader.tools.event.ReaderOpenEvent;
import com.weltetia.app.reader.tools.net.NetWorkUtils;
import com.weltetia.app.reader.tools.sp.SpKey;
import com.weltetia.app.reader.tools.sp.SpUtils;
import com.weltetia.app.reader.tools.util.BookUtils;
import com.weltetia.app.reader.tools.util.CollectionUtil;
import com.weltetia.app.reader.tools.util.ScreenUtils;
import com.weltetia.app.reader.tools.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 漫画阅读页
 */
public class JdBookComicsActivity extends CoreActivity {
    /**
     * Local row id of the book. It is used for bookmark saves and syncs, reading-time records and
     * deleting the book from the shelf.
     */
    private long bookRowId;
    private String bookServerId;
    private String bookName;

    /**
     * Defaults to -1 when the extra is missing. It is compared with 1 in onDestroy and with 2 in
     * requestChapterPayInfo. A purchase event sets it to 3 and a catalog update sets it to 1.
     */
    private int bookSource;
    private boolean serial;

    /**
     * Taken from the loaded info. It chooses the whole-book pay page over the per-chapter one, is
     * passed to getAllImages, and turns off auto-buy.
     */
    private boolean fullBuy;

    private String bookFormat;
    private String bookCover;
    private int bookFrom;
    /**
     * Defaults to -1. The network is used for the first load only when this is 0 or more, and a
     * value above 0 triggers a book-field update once network data arrives.
     */
    private int bookUpdate;
    /**
     * While true, leaving the reader shows the add-to-shelf dialog instead of finishing at once.
     * Purchase and catalog-update events clear it.
     */
    private boolean tryRead;
    private long timestamp;

    /**
     * The bundle the fields were read from. It is kept so onSaveInstanceState can store it under
     * "SaveState", and addBookmark writes the latest position into it so a recreated activity
     * resumes there.
     */
    private Bundle bookArgs;
    private DrawerController drawerController;
    private ComicsReader reader;
    private ComicsConfig comicsConfig;
    private ComicsChapterCache chapterCache;
    private StatusBarHelper brightnessHelper;
    private ReadTimer timeTracker;
    private ScreenTimeout screenLockTimer;
    private RestReminder restReminder;

    /**
     * Number of unloaded chapters requested on each side of the current one by loadChapterAround.
     */
    private int preloadCount = 5;

    /**
     * Decided once in onCreate and passed to every image request, so a reader opened offline keeps
     * loading images without the network.
     */
    boolean useNetwork;

    protected ZoomFrameLayout zoomLayout;
    protected PhotoViewPager photoPager;
    protected FrameLayout menuLayout;
    protected FrameLayout leftDrawerLayout;
    protected DrawerLayout drawerLayout;

    private View nightLayout;

    /**
     * 最后一次阅读章节id
     */
    private String lastChapterId;
    /**
     * 最后一次阅读章节页码
     */
    private int lastPageIndex;

    /**
     * 发起支付的章节id
     */
    private String currentChapterId;
    /**
     * The start position read from the args, where -1 or null means unset. loadComicsInfo checks
     * markChapterId before markChapterIndex. markParagraph is the page inside the chapter and is
     * also sent as the start page in reading-time records.
     */
    private int markChapterIndex = -1;
    private String markChapterId = null;
    private int markParagraph = -1;

    /**
     * When set, this chapter wins over markChapterId and markChapterIndex while choosing where to
     * open.
     */
    private String targetMarkChapterId;

    /**
     * True while a loadChapterImages request is pending. loadChapterAround and the preload in
     * onPageChanged do nothing meanwhile, so overlapping image requests are not issued.
     */
    boolean loadingImages;

    /**
     * Set in onPause so onResume restores brightness and resumes image loading only after a real
     * pause, not on the first resume.
     */
    boolean paused;

    /**
     * Always false here.
     */
    public boolean isEmbeddedReader() {
        return false;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // initSettings runs before setContentView so orientation and window brightness are set
        // before the layout is shown.
        super.onCreate(savedInstanceState);

        //使用系统动画
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);

        initSettings();

        setContentView(R.layout.comics_reader_activity_layout);

        // Saved state wins over the intent because addBookmark keeps bookArgs updated with the
        // last read position.
        Bundle savedState = savedInstanceState == null ? null : savedInstanceState.getBundle("SaveState");
        if (savedState != null) {
            bookArgs = restoreBookArgs(savedState);
        } else {
            bookArgs = restoreBookArgs(getIntent().getExtras());
        }

        // Without args there is no book to show, so the activity finishes before any controller or
        // view is created.
        if (bookArgs == null) {
            finish();
            return;
        }

        // The controllers come first because initViews and loadComicsInfo use comicsConfig, and
        // the reader's callbacks use the timers.
        initControllers();

        initViews();
        setupDrawer();

        // A missing bookUpdate extra (-1) forces a load from local data even when a network is
        // available.
        useNetwork = bookUpdate >= 0 && NetWorkUtils.isNetworkConnected(this);
        loadComicsInfo(useNetwork, null, -1);

        syncReadProgress();
    }

    private void initViews() {
        drawerLayout = findViewById(R.id.comics_reader_drawer_layout);
        // The drawer starts locked closed so a swipe cannot open it. setupDrawer unlocks it only
        // while it is open, and it is otherwise opened through setDrawerOpen.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        drawerLayout.setDrawerShadow(R.mipmap.res_shadow_left, GravityCompat.START);

        FrameLayout readViewLayout = findViewById(R.id.comics_read_view_layout);
        zoomLayout = findViewById(R.id.comics_read_vertical_layout);
        photoPager = findViewById(R.id.comics_read_horizontal_layout);
        menuLayout = findViewById(R.id.comics_menu_view_layout);
        FrameLayout guideLayout = findViewById(R.id.comics_read_guide_layout);
        leftDrawerLayout = findViewById(R.id.comics_reader_drawer_left_layout);

        nightLayout = findViewById(R.id.comics_read_night_layout);
        // Night mode is applied as soon as the overlay view is found, so the dimming layer shows
        // before any page loads.
        updateNightMode();

        drawerController = new DrawerController(this, drawerLayout);
        // The reader owns both layouts and switches between them by page mode. Every page index in
        // this class is a global image index into reader.getImages().
        reader = new ComicsReader(this, bookServerId, zoomLayout, photoPager);
        reader.setListener(new ComicsReader.PageEventListener() {
            // Starts at -1 so the first page reported always opens its chapter. After that
            // openChapterByIndex runs only when paging crosses into a chapter with a different
            // index, not on every page.
            int lastChapterIndex = -1;

            @Override
            public void onPageChanged(int pageIndex) {
                // The cache may not exist yet if a page event arrives early, so it is created
                // lazily the same way getChapterCache does.
                if (chapterCache == null) {
                    chapterCache = ComicsCacheFactory.create(JdBookComicsActivity.this);
                }
                ComicsImage image = getReader().getImage(pageIndex);
                if (image != null) {
                    if (lastChapterIndex != image.getChapterIndex()) {
                        lastChapterIndex = image.getChapterIndex();
                        openChapterByIndex(lastChapterIndex);
                    }
                    // The chapter switch is handled before the per-page work, so a chapter's
                    // preload request is issued before the page preload is scheduled.
                    JdBookComicsActivity.this.onPageChanged(image, pageIndex);
                }
            }

            @Override
            public void onReachEnd() {
                onPageEndReached();
            }

            @Override
            public void onReachStart() {
                onPageStartReached();
            }

            private void openChapterByIndex(int chapterIndex) {
                if (chapterCache == null) {
                    chapterCache = ComicsCacheFactory.create(JdBookComicsActivity.this);
                }
                // An index the cache does not know yields null and is ignored, so no chapter work
                // happens for it.
                ComicsChapter chapter = chapterCache.getChapterByIndex(chapterIndex);
                if (chapter != null) {
                    openChapter(chapter);
                }
            }

            @Override
            public void onCenterTap() {
                // A tap in the centre of the page opens the menu overlay.
                showMenu();
            }
        });
    }

    private void initControllers() {
        // ScreenTimeout and RestReminder are each given a preference key that holds the user's
        // chosen duration.
        comicsConfig = new ComicsConfig(this);
        screenLockTimer = new ScreenTimeout(this, SpKey.READER_SETTING_SCREEN_LOCK_TIME);
        timeTracker = createTimeTracker();
        restReminder = getRestReminder();
    }

    private ReadTimer createTimeTracker() {
        // Each tick from the timer is turned into a reading-time record by reportReadingTime.
        return new ReadTimer(this, new ReadTimer.TickListener() {
            @Override
            public void onTick(long startMs, long endMs, long interval, int type) {
                reportReadingTime(startMs, endMs, interval, type);
            }

            @Override
            public void onStart() {
                // When timing starts, the visible page is recorded as the fallback end position.
                // reportReadingTime uses it when the reader has no image at the current index.
                int index = getCurrentImageIndex();
                ComicsImage image = getReader().getImage(index);
                if (image != null) {
                    lastChapterId = image.getChapterId();
                    lastPageIndex = image.getOnePageIndex();
                }
            }

            @Override
            public boolean isActive() {
                return false;
            }
        });
    }

    private boolean showAddToShelfDialog() {
        // The dialog is shown only for books opened in try-read mode. The method returns true so
        // exitReader does not finish at once, because the dialog's buttons finish the activity
        // themselves.
        if (tryRead) {
            BottomDialog cueWallDialog = new BottomDialog(this, "\u662f\u5426\u52a0\u5165\u4e66\u67b6\uff1f", "",
                    "", new BottomDialogListener() {
                @Override
                public void onButtonClick(BottomDialogBase dialog, int which) {
                    if (which == DialogInterface.BUTTON_NEGATIVE) {
                        // The negative button removes the book's row from the shelf before posting
                        // the change event with false. Any other button keeps the book and posts
                        // true.
                        RequestDispatcher.dispatch(new DeleteBookEvent(CollectionUtil.listOf(new Long[]{bookRowId}), true));
                        EventBus.getDefault().post(new BookInfoChangeEvent(false));
                    } else {
                        EventBus.getDefault().post(new BookInfoChangeEvent(true));
                    }
                    dialog.dismiss();
                    finish();
                }
            });
            // Closing the dialog turns night mode off only when the menu fragment is not showing,
            // because the menu itself keeps it on.
            cueWallDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    //管理回调
                    if (findFragment(ComicsMenuMainFragment.class.getName()) == null) {
                        setNightMode(false);
                    }
                }
            });
            cueWallDialog.show();
            return true;
        }
        return false;
    }

    /**
     * Refreshes book info from the network after a load that came from local data. Only network
     * data replaces the chapters, and failures are ignored so the locally loaded pages stay on
     * screen.
     */
    private void fetchComicsInfo() {
        if (isActivityDestroyed()) {
            return;
        }

        DataRequest request = new ComicsInfoRequest(bookServerId, true);
        request.setCallBack(new ComicsInfoRequest.ComicsInfoCallback(this) {
            @Override
            public void onSuccess(ComicsInfo data) {
                if (data != null && data.isNetData()) {
                    // The old image count is read before the chapters are replaced. A different
                    // count after the refresh means chapters changed, and images around the
                    // current page are then requested again.
                    int count = reader.getImages().size();

                    List<ComicsChapter> chapters = data.getChapterList();
                    // This uses the field directly, so it relies on loadComicsInfo having created
                    // the cache before this request was scheduled.
                    chapterCache.setChapters(chapters);

                    List<ComicsImage> images = chapterCache.getAllImages(fullBuy);

                    // The new image list is applied on the reader's view thread, and the current
                    // page is looked up only after the list has been swapped.
                    reader.postToView(new Runnable() {
                        @Override
                        public void run() {
                            reader.setImages(images);
                            if (count != images.size()) {
                                int index = getCurrentImageIndex();
                                ComicsImage image = getReader().getImage(index);
                                if (image != null) {
                                    loadChapterImages(image.getChapterId());
                                }
                            }
                        }
                    });

                    // The drawer's interaction is re-enabled 200 ms later, after the reader has
                    // taken the new list.
                    leftDrawerLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            drawerController.setInteractive(true);
                        }
                    }, 200L);
                }
            }

            @Override
            public void onFail(int errorId, String errorMessage) {
            }
        });
        RequestDispatcher.dispatch(request);
    }

    private void applyBrightness() {
        // In night mode, unless the user chose to keep normal brightness, the window is capped at
        // 65 on the 0–255 scale. For example, a system value of 120 becomes 65/255 ≈ 0.255, while
        // 40 leaves the window unchanged.
        boolean night = brightnessHelper.isNightMode();
        boolean keepBrightness = SpUtils.getBoolean(application, SpKey.READER_ENABLE_NIGHT_SCREEN_LIGHT, false);
        if (night && !keepBrightness) {
            int value = getScreenBrightness();
            if (value > 65) {
                setScreenBrightness(65);
            }
        } else {
            // Otherwise the saved reader brightness is used. A missing value gives -1, which
            // setScreenBrightness treats as releasing any override.
            int value = SpUtils.getInt(this, SpKey.READER_SCREEN_LIGHT, -1);
            setScreenBrightness(value);
        }
    }

    private void setupDrawer() {
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {
                // Swiping is allowed only while the drawer is open, so it can be dragged shut.
                // Closing it locks it again.
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNDEFINED);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
        // Returning true consumes every touch on the drawer panel so touches do not fall through
        // to the reader underneath.
        leftDrawerLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    private void initSettings() {
        brightnessHelper = new StatusBarHelper(this);
        // Orientation is reset before brightness is applied, and both run before the layout is
        // inflated.
        brightnessHelper.resetOrientation(this);

        applyBrightness();
    }

    /**
     * Decides whether the back key is used up here. An open drawer closes first. With no
     * fragments, or only the menu fragment on the back stack, the reader exits. Otherwise it
     * returns false and onKeyDown falls through to the default handling.
     */
    public boolean handleBackPressed() {
        if (closeDrawerIfOpen()) {
            return true;
        }
        FragmentManager manager = getSupportFragmentManager();
        int entries = manager.getBackStackEntryCount();
        if (entries <= 0) {
            return exitReader();
        }

        // The menu is found by its class-name tag, the same tag showMenu uses when it adds it.
        if (entries == 1 && manager.findFragmentByTag(ComicsMenuMainFragment.class.getName()) != null) {
            return exitReader();
        }
        return false;
    }

    private void openEndPage() {
        // All overlay fragments are removed before the end page starts, so returning here shows
        // the bare reader.
        clearBackStack();
        Bundle args = new Bundle();
        long longId;
        try {
            // The end page needs a numeric id. A non-numeric bookServerId is logged and the end
            // page is not opened.
            longId = Long.parseLong(bookServerId);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return;
        }
        args.putLong("bookServerIdTag", longId);
        args.putString("bookFormatTag", bookFormat);
        ActivityLauncher.startActivity(this, ActivityTag.JD_BOOK_ENDPAGE_ACTIVITY, args);
    }

    private void syncReadProgress() {
        // Cloud progress sync is on unless the user turned it off. The result only offers a jump,
        // so the local position stays until the user accepts.
        boolean syncReadProgress = SpUtils.getBoolean(this, SpKey.SYNC_READ_PROGRESS, true);
        if (syncReadProgress) {
            DataRequest request = new SyncBookMarkEvent(bookRowId);
            request.setCallBack(new SyncBookMarkEvent.SyncBookMarkCallback(this) {
                @Override
                public void onSuccess(final JDBookMark syncMark) {
                    // The sync can finish after the screen is closed, so the prompt is skipped for
                    // a destroyed activity.
                    if (!isActivityDestroyed()) {
                        promptJumpToCloudProgress(syncMark);
                    }
                }

                @Override
                public void onFail(int errorId, String errorMessage) {
                }
            });
            RequestDispatcher.dispatch(request);
        }

        if (!TextUtils.isEmpty(bookServerId)) {
            // A product-click log entry is sent each time a book with a server id is opened or
            // switched to through onNewIntent.
            ProductClickLog productClickLog = new ProductClickLog();
            productClickLog.setLogType(2);
            productClickLog.setTime(System.currentTimeMillis());
            productClickLog.setCount(1L);
            // 固定值，无需修改
            productClickLog.setPageId(13);
            productClickLog.setEventCode(12);
            productClickLog.setPosition(0);
            productClickLog.setBookId(BookUtils.parseBookId(bookServerId));
            productClickLog.setSource(1);
            productClickLog.setBookName(bookName);
            RequestDispatcher.dispatch(productClickLog);
        }
    }

    private void reportBookOpen() {
        // Runs on every pause, and the reward sync is sent only for books with bookFrom 0.
        if (getBookFrom() == 0) {
            RequestDispatcher.dispatch(new SyncBookRewardEvent());
        }
    }

    public void showMenu() {
        // Night mode is forced on while the menu is up. The dialogs' dismiss listeners switch it
        // off only when this fragment is gone.
        setNightMode(true);
        updateMenuMargin();
        // The fragment is tagged with its class name, which handleBackPressed, popBackStackExcept
        // and the dismiss listeners rely on to find it.
        showFragmentInContainer(ComicsMenuMainFragment.class, ComicsMenuMainFragment.class.getName(),
                R.id.comics_menu_view_layout, true, null, -1, -1);
    }

    //清除栈内所有的fragment
    public final boolean clearBackStack() {
        // A null target means no entry is kept, so every back-stack entry is popped.
        return popBackStackExcept(getSupportFragmentManager(), null);
    }

    public void updateMenuMargin() {
        // With auto night enabled the menu fills the screen from the top. Otherwise it is pushed
        // down by the status-bar height so the status bar does not cover it.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) menuLayout.getLayoutParams();
        if (isAutoNightEnabled()) {
            layoutParams.setMargins(0, 0, 0, 0);
        } else {
            layoutParams.setMargins(0, ScreenUtils.getStatusBarHeight(this), 0, 0);
        }
        menuLayout.setLayoutParams(layoutParams);
    }

    public void updateNightMode() {
        // The overlay dims the reader only when the app-wide night-mode preference is on. It is
        // checked again each time this method is called.
        boolean isNightMode = SpUtils.getBoolean(this, SpKey.APP_NIGHT_MODE, false);
        nightLayout.setVisibility(isNightMode ? View.VISIBLE : View.GONE);
    }

    @Override
    public void finish() {
        // The closing animation mirrors the one set in onCreate.
        super.finish();
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }

    @Override
    protected void onDestroy() {
        if (reader != null) {
            // The image loader is released first so no image work continues against views that are
            // being torn down.
            reader.releaseImageLoader();
        }

        // A final reading-time sync and bookmark sync are sent on every close, after onPause has
        // already saved a bookmark of type 0.
        RequestDispatcher.dispatch(new SyncReadingTimeEvent(true));

        RequestDispatcher.dispatch(new SyncBookMarkEvent(bookRowId));

        EventBus.getDefault().post(new ReaderCloseEvent());
        EventBus.getDefault().post(new EbookId(bookServerId));
        // The pay check runs only for books with bookFrom 0, format "comic" and bookSource 1.
        if (bookFrom == 0 && "comic".equals(bookFormat) && bookSource == 1) {
            RequestDispatcher.dispatch(new CheckBookPayBackEvent(bookServerId));
        }
        // The open-book marker is cleared so other screens no longer see this book as open.
        SpUtils.remove(this, SpKey.READ_BOOK_ID);
        super.onDestroy();
        System.gc();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginEvent2 loginEvent) {
        // After a login the info is reloaded from the network and reopened at the current chapter
        // and page, so access tied to the new account is refreshed in place.
        int index = getCurrentImageIndex();
        ComicsImage image = getReader().getImage(index);
        if (image != null) {
            loadComicsInfo(true, image.getChapterId(), image.getOnePageIndex());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && handleBackPressed()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // The previous id is copied before restoreBookArgs overwrites the fields. String.valueOf
        // turns a null id into the text "null".
        String prevId = String.valueOf(bookServerId);

        bookArgs = restoreBookArgs(intent.getExtras());
        if (bookArgs == null) {
            finish();
            return;
        }
        boolean sameBook = bookServerId.equals(prevId);
        // The reader is reset only for a different book. The same book keeps its views and is
        // refreshed by the load below.
        if (reader != null && !sameBook) {
            reader.reload(bookServerId);
        }

        //重新获取最新的数据
        loadComicsInfo(true, null, -1);

        if (!sameBook) {
            // Cloud progress and the click log are handled only for a newly opened book.
            syncReadProgress();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (reader != null) {
            // Loading is paused first so no image work runs while the screen is hidden.
            reader.pauseLoading();
        }

        reportBookOpen();

        getTimeTracker().stop();
        getScreenLockTimer().stop();
        // Type 0 is the automatic bookmark. It stores the first visible page so the book reopens
        // there.
        addCurrentBookmark(0);

        paused = true;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restored fragments such as the menu are removed, so the reader comes back without stale
        // overlays.
        clearBackStack();
    }

    @Override
    protected void onResume() {
        super.onResume();

        ReadTimer tracker = getTimeTracker();
        // Timing starts on every resume, including the first one.
        tracker.startFromState(1);
        getScreenLockTimer().start();
        // Brightness and loading are restored only after an actual pause.
        if (paused) {
            getBrightnessHelper().restoreLastState(this);
            paused = false;
            if (reader != null) {
                reader.resumeLoading();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (bookArgs != null) {
            outState.putBundle("SaveState", bookArgs);
        }
    }

    public ScreenTimeout getScreenLockTimer() {
        if (screenLockTimer == null) {
            screenLockTimer = new ScreenTimeout(this, SpKey.READER_SETTING_SCREEN_LOCK_TIME);
        }
        return screenLockTimer;
    }

    public int getScreenBrightness() {
        // 150 is returned when the system setting cannot be read.
        int screenBrightness = 150;
        try {
            screenBrightness = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);

        } catch (Settings.SettingNotFoundException exception) {
        }
        return screenBrightness;
    }

    public ReadTimer getTimeTracker() {
        if (timeTracker == null) {
            timeTracker = createTimeTracker();
        }
        return timeTracker;
    }

    public RestReminder getRestReminder() {
        // The reminder is built lazily, and initControllers calls this once up front. Its listener
        // turns night mode on while the reminder is showing and off when it is dismissed.
        if (restReminder == null) {
            restReminder = new RestReminder(this, SpKey.READER_SETTING_REST_REMINDER_TIME);

            restReminder.setListener(new RestReminder.RestReminderListener() {
                @Override
                public void onConfirm() {

                }

                @Override
                public void onShow() {
                    setNightMode(true);

                }

                @Override
                public void onExit() {

                }

                @Override
                public void onDismiss() {
                    //管理回调
                    setNightMode(false);
                }
            });
        }
        return restReminder;
    }

    public void onPageEndReached() {
        // At the last page, books with bookFrom 0 go to payment or the end page, and other sources
        // only get a throttled toast.
        if (bookFrom == 0) {

            if (fullBuy) {
                // In whole-book purchase mode the last visible image is checked. If it is still
                // locked, the pay page opens instead of the end page.
                int index = getCurrentPageIndex();
                ComicsImage image = getReader().getImage(index);
                if (image != null && !image.isCanRead()) {
                    openPayPageById(image.getChapterId());
                } else {
                    openEndPage();
                }
            } else {
                openEndPage();
            }
        } else {
            ToastUtils.showToastThrottled(getApplication(), "\u5df2\u7ecf\u662f\u6700\u540e\u4e00\u9875");
        }
    }

    public void onPageStartReached() {
        // Only an actual first image, global index 0, shows the toast. Reaching the start of a
        // chapter that is not the first one shows nothing.
        int index = getCurrentImageIndex();
        if (index == 0) {
            ToastUtils.showToastThrottled(getApplication(), "\u5df2\u7ecf\u662f\u7b2c\u4e00\u9875");
        }
    }

    public boolean closeDrawerIfOpen() {
        // Returns true when it closed the drawer, so the back press is consumed.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawers();
            return true;
        }
        return false;
    }

    public boolean isFullBuy() {
        return fullBuy;
    }

    public boolean isSerial() {
        return serial;
    }

    public boolean isAutoNightEnabled() {
        return getComicsConfig().isAutoNight();
    }

    /**
     * Runs once per chapter change: the reward request is sent first, then images on both sides
     * are preloaded, then the next chapter may be auto-bought.
     */
    private void openChapter(@NonNull ComicsChapter chapter) {
        requestChapterPayInfo(chapter);
        loadChapterAround(chapter.getChapterId());
        autoBuyChapter(chapter);
    }

    /**
     * 请求图片数据
     */

    public void loadChapterImages(String chapterId) {
        // Asks for unloaded chapters near chapterId: up to 3 with the true flag and up to 2 with
        // the false flag. This is the same split loadChapterAround uses with preloadCount on each
        // side.
        List<String> chapterIds = getChapterCache().getUnloadedChapterIds(chapterId, true, 3);
        List<String> nextChapterIds = getChapterCache().getUnloadedChapterIds(chapterId, false, 2);
        if (nextChapterIds != null) {
            chapterIds.addAll(nextChapterIds);
        }
        // While this flag is set, loadChapterAround and the page preload stay idle until the
        // callback below clears it on success, on an empty result or on failure.
        loadingImages = true;
        getChapterCache().requestImages(bookServerId, chapterIds, useNetwork, new ComicsChapterCache.ImagesCallback() {

            @Override
            public void onSuccess(Map<String, List<ComicsImage>> data) {
                Set<Map.Entry<String, List<ComicsImage>>> entrySet = data.entrySet();

                // An empty result only clears the flag, and the reader is left untouched.
                if (entrySet.size() <= 0) {
                    loadingImages = false;
                    return;
                }

                for (Map.Entry<String, List<ComicsImage>> entry : entrySet) {
                    String chapterId = entry.getKey();
                    // cachePages stores the chapter's images and returns the global start indexes
                    // to replace. The reader then swaps in the chapter's full image list at those
                    // positions.
                    List<Integer> startIndexes = chapterCache.cachePages(chapterId, entry.getValue());

                    List<ComicsImage> images = chapterCache.getChapterImages(chapterId);
                    reader.updateImages(startIndexes, images);
                }

                // The adapters are refreshed once after every returned chapter is merged, not once
                // per chapter.
                reader.refreshAdapters();
                loadingImages = false;
            }

            @Override
            public void onFailure(int code, String message, List<String> chapterIds) {
                //清除所有 回收或者删除
                reader.recycleAdapters();
                // The flag is cleared on failure too. Otherwise later loadChapterAround calls and
                // preloads would stay blocked.
                loadingImages = false;
            }
        });
    }

    public void openPayPageById(String chapterId) {
        // An unknown chapter id gives null, which openPayPage ignores.
        openPayPage(getChapterCache().getChapterById(chapterId));
    }

    public int getBookFrom() {
        return bookFrom;
    }

    public String getBookName() {
        return bookName;
    }

    public String getBookId() {
        return bookServerId;
    }

    public ComicsChapterCache getChapterCache() {
        if (chapterCache == null) {
            // Created on first use. Other methods that use the chapterCache field directly rely on
            // this or the page listener having run first.
            chapterCache = ComicsCacheFactory.create(this);
        }
        return chapterCache;
    }

    public ComicsReader getReader() {
        return reader;
    }

    public ComicsConfig getComicsConfig() {
        return comicsConfig;
    }

    public int getCurrentChapterIndex() {
        int index = getCurrentImageIndex();
        // Returns -1 when the reader has no image at the first visible index.
        ComicsImage image = getReader().getImage(index);
        if (image != null) {
            return image.getChapterIndex();
        }
        return -1;
    }

    public int getCurrentPageIndex() {
        // Returns the last visible index, which onPageEndReached uses to find the page the reader
        // stopped on.
        if (reader == null) {
            return -1;
        }
        return reader.getLastVisibleIndex();
    }

    public int getCurrentImageIndex() {
        // Returns the first visible index, which most position logic here uses, such as bookmarks,
        // reading time and mode switches.
        if (reader == null) {
            return -1;
        }
        return reader.getFirstVisibleIndex();
    }

    public StatusBarHelper getBrightnessHelper() {
        if (brightnessHelper == null) {
            brightnessHelper = new StatusBarHelper(this);
        }
        return brightnessHelper;
    }

    /**
     * 服务端获取图片前后章节
     *
     * @param chapterId 当前章节ID
     */
    public void loadChapterAround(String chapterId) {
        // Skipped while loadChapterImages is pending. Unlike that method, this one never sets the
        // flag, so several of these requests can overlap.
        if (loadingImages) {
            return;
        }

        List<String> chapterIds = new ArrayList<>();
        // With preloadCount 5 this asks for up to 10 chapters, 5 from each direction. A null list
        // from the cache counts as empty.
        List<String> prevList = getChapterCache().getUnloadedChapterIds(chapterId, true, preloadCount);
        if (prevList != null) {
            chapterIds.addAll(prevList);
        }

        List<String> nextList = getChapterCache().getUnloadedChapterIds(chapterId, false, preloadCount);
        if (nextList != null) {
            chapterIds.addAll(nextList);
        }

        getChapterCache().requestImages(bookServerId, chapterIds, useNetwork, new ComicsChapterCache.ImagesCallback() {

            @Override
            public void onSuccess(Map<String, List<ComicsImage>> data) {
                Set<Map.Entry<String, List<ComicsImage>>> entrySet = data.entrySet();

                // An empty result changes nothing.
                if (entrySet.size() <= 0) {
                    return;
                }

                for (Map.Entry<String, List<ComicsImage>> entry : entrySet) {
                    String chapterId = entry.getKey();
                    // The merge is the same as in loadChapterImages: cache the pages, then update
                    // the reader at the returned start indexes.
                    List<Integer> startIndexes = chapterCache.cachePages(chapterId, entry.getValue());

                    List<ComicsImage> images = chapterCache.getChapterImages(chapterId);
                    reader.updateImages(startIndexes, images);
                }

                reader.refreshAdapters();
            }

            @Override
            public void onFailure(int code, String message, List<String> chapterIds) {
                //清除所有 回收或者删除
                reader.recycleAdapters();
            }
        });
    }

    public void requestChapterPayInfo(ComicsChapter chapter) {
        // The reward request is sent only for books with bookFrom 0 and bookSource 2, and only
        // when a chapter is given.
        if (bookFrom == 0
                && 2 == bookSource
                && chapter != null) {
            RequestDispatcher.dispatch(new AddSyncBookRewardEvent(bookServerId, 20, chapter.getChapterId()));
        }
    }

    public boolean exitReader() {
        // Always returns true, so the back key is consumed whether the dialog is shown or the
        // activity finishes.
        if (showAddToShelfDialog()) {
            return true;
        }
        finish();
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ReaderOpenEvent event) {
        // Another comics reader being opened closes this one. Other reader types do not.
        if (event.getType() == ReaderOpenEvent.COMICS) {
            finish();
        }
    }

    public void addCurrentBookmark(int type) {
        addBookmark(type, null);
    }

    public void openPayPage(ComicsChapter chapter) {
        if (chapter == null) {
            return;
        }
        // The chapter is remembered so a later catalog update reloads at it.
        currentChapterId = chapter.getChapterId();
        int count = getChapterCache().getChapterCount();
        // Without a valid login token, the login screen opens instead of any pay page.
        if (UserManager.getInstance().hasValidToken()) {
            if (fullBuy) {
                // In whole-book mode the pay screen gets a one-item array holding the book id.
                long[] ebookIds = new long[1];
                ebookIds[0] = Long.valueOf(bookServerId);
                Bundle args = new Bundle();
                args.putLongArray("ids", ebookIds);
                args.putInt("paySourceType", 1);
                args.putString("tagPayFrom", "");
                args.putString("tagPayFormat", "comic");
                ActivityLauncher.startActivity(this, ActivityTag.JD_PAY_PUBLISH_ACTIVITY, args, Intent.FLAG_ACTIVITY_NEW_TASK);
            } else {
                Bundle args = new Bundle();
                // Per-chapter payment starts at this chapter and is given the total chapter count
                // from the cache.
                args.putLong("ebookId", Long.valueOf(bookServerId));
                args.putString("startChapterId", chapter.getChapterId());
                args.putString("title_name", chapter.getTitle());
                args.putInt("startChapterIndex", chapter.getIndex());
                args.putInt("chapterCount", count);
                args.putString("tagPayFrom", "");
                args.putString("tagPayFormat", "comic");
                ActivityLauncher.startActivity(this, ActivityTag.JD_PAY_NETNOVEL_ACTIVITY, args, Intent.FLAG_ACTIVITY_NEW_TASK);
            }
        } else {
            //未登录调起登录
            ActivityLauncher.startActivity(this, ActivityTag.JD_LOGIN_ACTIVITY, null, Intent.FLAG_ACTIVITY_NEW_TASK);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final BookChangeEvent bookChangeEvent) {
        // Only events for this book apply. The id is compared as text because the event's id is
        // numeric.
        if (BookUtils.isSameId(bookServerId, "" + bookChangeEvent.getBookId())) {
            // A purchase ends try-read mode, so leaving later no longer asks about the shelf.
            tryRead = false;
            bookSource = 3;
            List<String> orderChapters = bookChangeEvent.getChapterIds();
            if (orderChapters != null && orderChapters.size() > 0) {
                // 通知Reader更新资源等
                getChapterCache().markChaptersPaid(orderChapters);
                List<ComicsImage> images = getChapterCache().getAllImages(fullBuy);
                reader.setImages(images);

                // The reader jumps to the first bought chapter and loads its images only for a
                // non-silent event while the screen is in front. A silent or background purchase
                // just updates the list.
                if (!bookChangeEvent.isSilent() && isResumed()) {
                    String chapterId = orderChapters.get(0);
                    ComicsChapter chapter = getChapterCache().getChapterById(chapterId);
                    if (chapter != null) {
                        reader.scrollToIndex(chapter.getPageNum());
                    }
                    loadChapterImages(chapterId);
                }

                // Chapter status is updated whenever any chapter ids were bought, whether or not
                // the reader jumped.
                RequestDispatcher.dispatch(new UpdateChapterStatusEvent(bookServerId, orderChapters));
            }
        }
    }

    /**
     * Loads book info through the cache, from the network or from local data, fills the reader and
     * scrolls to a start page. A non-null chapterId with pageIndex picks that exact position, for
     * example after login or a catalog update. Otherwise the start marks from the args decide it.
     */
    private void loadComicsInfo(boolean useNetwork, String chapterId, int pageIndex) {
        getChapterCache().requestComicsInfo(bookServerId, useNetwork, new ComicsChapterCache.InfoCallback() {
            @Override
            public void onSuccess(ComicsInfo data) {
                // Null data and an empty chapter list both go to onFailure, which shows a toast
                // and closes the reader.
                if (data == null) {
                    onFailure(-2, "data is NULL");
                    return;
                }

                comicsConfig.applyInfo(data);

                List<ComicsChapter> chapters = data.getChapterList();
                // Missing name or cover are filled from the values passed in, so the welcome page
                // always has the book's own details.
                if (data.getName() == null) {
                    data.setName(bookName);
                }
                if (data.getCoverUrl() == null) {
                    data.setCoverUrl(bookCover);
                }
                if (chapters == null || chapters.size() == 0) {
                    onFailure(-2, "data is NULL");
                    return;
                }

                // The config's page list fills the reader first. It is replaced by the cache's
                // images once the chapters are stored.
                reader.setImages(comicsConfig.getPageList());

                // fullBuy must be set before getAllImages is called, because that call takes it as
                // an argument.
                fullBuy = data.isFullBuyType();

                timestamp = data.getTimestamp();

                serial = data.isSerial();

                chapterCache.setChapters(chapters);

                List<ComicsImage> images = chapterCache.getAllImages(fullBuy);

                reader.saveWelcomeInfo(data.getName(), data.getCoverUrl(), data.getSummary(), data.getSortArray());
                reader.setImages(images);

                // The start chapter is chosen in this order: the chapterId argument, then
                // targetMarkChapterId, then markChapterId, then markChapterIndex. If none of them
                // matches a chapter, the first chapter is used.
                ComicsChapter chapter = null;
                if (chapterId != null) {
                    chapter = chapterCache.getChapterById(chapterId);
                    // The page given with chapterId is kept only if it exists in that chapter. For
                    // example, pageIndex 7 in a 5-page chapter becomes 0, and so does -1.
                    if (chapter != null && pageIndex != -1 && pageIndex < chapter.getPageCount()) {
                        markParagraph = pageIndex;
                    } else {
                        markParagraph = 0;
                    }
                } else if (!TextUtils.isEmpty(targetMarkChapterId)) {
                    chapter = chapterCache.getChapterById(targetMarkChapterId);
                } else if (!TextUtils.isEmpty(markChapterId)) {
                    chapter = chapterCache.getChapterById(markChapterId);
                } else if (markChapterIndex != -1) {
                    chapter = chapterCache.getChapterByIndex(markChapterIndex);
                }
                if (chapter == null) {
                    chapter = chapters.get(0);
                    markParagraph = 0;
                    // With no matching chapter the reader is scrolled to -1, while images are
                    // still loaded around the first chapter.
                    reader.scrollToIndex(-1);
                } else {
                    // A mark page outside the chapter falls back to its first page. Otherwise the
                    // target is the chapter's first global index plus the page. For example,
                    // pageNum 40 and markParagraph 3 scroll to image 43.
                    if (markParagraph <= -1 || markParagraph >= chapter.getPageCount()) {
                        markParagraph = 0;
                    }
                    reader.scrollToIndex(chapter.getPageNum() + markParagraph);
                }
                loadChapterImages(chapter.getChapterId());

                // The drawer becomes interactive 200 ms later, unless the activity was destroyed
                // in the meantime.
                leftDrawerLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isActivityDestroyed()) {
                            return;
                        }
                        drawerController.setInteractive(true);
                    }
                }, 200L);

                // Once network data arrives for a book with bookUpdate above 0, a field update is
                // sent for the book.
                if (bookUpdate > 0 && data.isNetData()) {
                    UpdateBookFieldEvent.FieldUpdate fieldUpdate = new UpdateBookFieldEvent.FieldUpdate();
                    fieldUpdate.setIntField(-1);
                    fieldUpdate.setBoolField(true);
                    RequestDispatcher.dispatch(new UpdateBookFieldEvent(bookServerId, fieldUpdate));
                }

                // Local data is shown at once, and fetchComicsInfo asks the network for a fresh
                // copy 320 ms later.
                if (!data.isNetData()) {
                    postDelayedOnMain(new Runnable() {
                        @Override
                        public void run() {
                            fetchComicsInfo();
                        }
                    }, 320L);
                }
            }

            @Override
            public void onFailure(int code, String message) {
                ToastUtils.showToastThrottled(getApplication(), getResources().getString(R.string.network_connect_error));
                finish();
            }
        });
    }

    public void setDrawerOpen(boolean open) {
        // The drawer is made non-interactive and prepared before it opens, and afterOpen runs
        // right after openDrawer. The info loaders turn interaction back on after their 200 ms
        // delay.
        if (open && !drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerController.setInteractive(false);
            drawerController.prepare();
            drawerLayout.openDrawer(GravityCompat.START);
            drawerController.afterOpen();
        } else if (!open && drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        }
    }

    public void setNightMode(boolean night) {
        getBrightnessHelper().applyNightMode(this, night);
    }

    /**
     * Takes a value on the 0–255 scale, or -1 to release the override and follow the system.
     * Positive values are divided by 255 and floored at 0.05. For example, 65 gives about 0.255,
     * and 10 gives about 0.039, which is raised to 0.05.
     */
    public void setScreenBrightness(float value) {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        float target;
        if (value == -1) {
            // The window is not updated when it already follows the system brightness.
            if (params.screenBrightness == WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE) {
                return;
            }
            target = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        } else {
            target = value / 255.0f;
            if (target <= 0.05f) {
                target = 0.05f;
            }
        }
        params.screenBrightness = target;
        window.setAttributes(params);
    }

    public void addBookmark(int type, SaveBookMarkEvent.SaveBookMarkRequest callback) {
        // Does nothing when the reader, the current image or its chapter is missing, so a book
        // that has not finished loading never saves a bookmark.
        if (reader == null) {
            return;
        }
        int index = getCurrentImageIndex();
        ComicsImage image = getReader().getImage(index);
        if (image == null) {
            return;
        }
        ComicsChapter chapter = getChapterCache().getChapterById(image.getChapterId());
        if (chapter == null) {
            return;
        }
        String chapterTitle = chapter.getTitle();

        // The percent counts the visible image as read. For example, index 9 of 200 images gives
        // 10/200 = 0.05.
        float percent = ((index + 1) * 1.0f) / reader.getImages().size();
        String text = chapterTitle + " " + String.format("", Float.valueOf(100.0f * percent)) + "%";
        DataRequest event = new SaveBookMarkEvent(bookRowId, type,
                chapter.getIndex(), chapterTitle, chapter.getChapterId(), image.getOnePageIndex(), -1, text, percent, null);
        event.setCallBack(callback);
        RequestDispatcher.dispatch(event);
        // The position is also written into bookArgs, so onSaveInstanceState and a later
        // recreation reopen at this page.
        if (bookArgs != null) {
            bookArgs.putString("bookMarkChapterIdTag", chapter.getChapterId());
            bookArgs.putInt("bookMarkChapterIndexTag", chapter.getIndex());
            bookArgs.putInt("bookMarkParagraphTag", image.getOnePageIndex());
        }
    }

    private void reportReadingTime(long startMs, long endMs, long length, int type) {
        // The end position starts from the last recorded one and is replaced by the current image
        // when there is one, so a tick still has an end point while no image is available.
        String endChapterId = lastChapterId;
        int endParaIndex = lastPageIndex;
        int index = getCurrentImageIndex();
        ComicsImage image = getReader().getImage(index);
        if (image != null) {
            endChapterId = image.getChapterId();
            endParaIndex = image.getOnePageIndex();
        }
        SyncJDReadingTime readingTime = new SyncJDReadingTime();
        readingTime.setAction(0);
        readingTime.setUserId(UserManager.getInstance().getPin());
        readingTime.setTeamId(UserManager.getInstance().getTeamId());
        readingTime.setBookRowId(bookRowId);
        readingTime.setBookServerId(BookUtils.parseBookId(bookServerId));
        readingTime.setFrom(bookFrom);
        // The start of each record is always the position the book was opened at, from the mark
        // fields, not the end of the previous tick.
        readingTime.setStartChapter(markChapterId);
        readingTime.setEndChapter(endChapterId);
        readingTime.setStartParaIndex(markParagraph);
        readingTime.setEndParaIndex(endParaIndex);
        // 毫秒转为秒，向上取整
        readingTime.setStartTime((long) Math.ceil(startMs / 1000.0));
        readingTime.setEndTime((long) Math.ceil(endMs / 1000.0));
        readingTime.setLength((long) Math.ceil(length / 1000.0));
        readingTime.setType(type);
        RequestDispatcher.dispatch(new SyncReadingTimeEvent(readingTime, true));
        // The end position is kept so the next tick can fall back to it.
        lastChapterId = endChapterId;
        lastPageIndex = endParaIndex;
    }

    private void promptJumpToCloudProgress(final JDBookMark mark) {
        // No cloud bookmark means no prompt.
        if (mark == null) {
            return;
        }

        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        break;
                    case DialogInterface.BUTTON_POSITIVE:
                        dialog.dismiss();
                        // The activity may have been destroyed while the dialog was open, and then
                        // the jump is skipped.
                        if (isActivityDestroyed()) {
                            return;
                        }
                        String chapterId = mark.getChapterId();
                        int paraIndex = mark.getStartParaIndex();
                        // The cloud position is opened by chapter id and page. An id the cache
                        // does not know is ignored by openChapterById.
                        openChapterById(chapterId, paraIndex);
                        break;
                    default:
                        break;
                }
            }
        };
        CommonDialog dialog = DialogHelper.createBuilder(this, "",
                "\u662f\u5426\u8df3\u8f6c\u5230\u4e91\u7aef\u8fdb\u5ea6\uff1a" + mark.getChapterTitle(),
                "", "", listener).create();
        // As with the shelf dialog, night mode is turned off on dismiss only when the menu is not
        // showing.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                //管理回调
                if (findFragment(ComicsMenuMainFragment.class.getName()) == null) {
                    setNightMode(false);
                }
            }
        });
        dialog.show();
    }

    public void openChapterById(String chapterId, int paragraph) {
        // Chapters not in the cache are ignored without any message.
        ComicsChapter chapter = getChapterCache().getChapterById(chapterId);
        if (chapter != null) {
            openChapterAtPage(chapter, paragraph);
        }
    }

    public void openChapterFromStart(@NonNull ComicsChapter chapter) {
        openChapterAtPage(chapter, 0);
    }

    public void openChapterAtRatio(@NonNull ComicsChapter chapter, float percent) {
        int pageCount = chapter.getPageCount();
        // The ratio is turned into a page inside the chapter and clamped to the last page. For
        // example, 20 pages at 0.5 gives page 10, and 1.0 gives 20, clamped to 19.
        int index = (int) (pageCount * percent);
        if (index >= pageCount) {
            index = pageCount - 1;
        }
        openChapterAtPage(chapter, index);
    }

    public void openChapterAtPage(@NonNull ComicsChapter chapter, int index) {
        // A readable chapter whose images are not present is loaded first. A locked chapter opens
        // the pay page, but the scroll below still happens in both cases.
        if (chapter.isCanRead()) {
            if (!chapter.isExists()) {
                loadChapterImages(chapter.getChapterId());
            }
        } else {
            openPayPage(chapter);
        }

        int pageNum = chapter.getPageNum();
        // pageNum is the chapter's first global index. A page past the chapter's end falls back to
        // that first page.
        if (index < chapter.getPageCount()) {
            reader.scrollToIndex(pageNum + index);
        } else {
            reader.scrollToIndex(pageNum);
        }
    }

    /**
     * 目录更新
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BookCatalogUpdateEvent event) {
        // A catalog update for this book ends try-read mode and reloads from the network at the
        // chapter last sent to payment, on its first page.
        if (event.getBookIds().contains(Long.valueOf(bookServerId))) {
            tryRead = false;
            bookSource = 1;
            loadComicsInfo(true, currentChapterId, 0);
        }
    }

    private void onPageChanged(@NonNull ComicsImage image, int index) {
        // Every page change resumes timing, gives the rest reminder a chance to show and resets
        // the screen-off countdown.
        getTimeTracker().resume();
        getRestReminder().tryShow();
        getScreenLockTimer().onUserAction();

        // Page preloading is deferred while a chapter image request is pending.
        if (loadingImages) {
            return;
        }

        if (reader != null) {
            reader.schedulePreload(index);
        }
    }

    public void setPageMode(PageMode pageMode) {
        List<ComicsImage> data = reader.getImages();
        // The list is copied before the mode switch, and the reader is refilled with it at the
        // same first visible image, so the reading position survives the change.
        List<ComicsImage> images = new ArrayList<>(data);
        int index = reader.getFirstVisibleIndex();
        reader.setPageMode(pageMode);
        reader.setImagesAndScrollTo(images, index);
    }

    /**
     * Copies the extras into the fields and returns the same bundle, or null when there are none.
     * In that case callers finish the activity. Missing extras default to 0, -1, null or false as
     * shown. A few values are read without being stored.
     */
    private Bundle restoreBookArgs(Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        bookRowId = bundle.getLong("bookRowIdTag", 0);
        bookServerId = bundle.getString("bookServerIdTag");
        bookName = bundle.getString("bookNameTag");
        bundle.getString("bookAuthorTag");

        bookFrom = bundle.getInt("bookFromTag", 0);
        bookFormat = bundle.getString("bookFormatTag");
        bookSource = bundle.getInt("bookSourceTag", -1);
        bookCover = bundle.getString("bookCoverTag");

        markChapterIndex = bundle.getInt("bookMarkChapterIndexTag", -1);
        markChapterId = bundle.getString("bookMarkChapterIdTag");
        markParagraph = bundle.getInt("bookMarkParagraphTag", -1);

        tryRead = bundle.getBoolean("bookTryReadTag");
        bookUpdate = bundle.getInt("bookUpdateTag", -1);
        bundle.getLong("bookSizeTag", 0);
        bundle.getBoolean("bookCanBuyTAG", false);
        targetMarkChapterId = bundle.getString("targetBookMarkChapterIdTag", null);

        return bundle;
    }

    /**
     * Pops every back-stack entry except the one named after target.
     */
    public final boolean popFragment(Class<? extends Fragment> target) {
        return popBackStackExcept(getSupportFragmentManager(), target);
    }

    /**
     * Collects every entry name except target's before popping, so the loop does not walk a stack
     * that is shrinking. Each pop is inclusive and removes that entry and everything above it. For
     * example, with [menu, A, B] and the menu as target, popping A removes A and B. The pop for B
     * then finds nothing. Returns false when the stack is empty or holds only the target.
     */
    public final boolean popBackStackExcept(FragmentManager manager, Class<? extends Fragment> target) {
        int entries = manager.getBackStackEntryCount();
        if (entries <= 0) {
            return false;
        }

        List<String> names = new ArrayList<>();
        for (int i = 0; i < entries; i++) {
            FragmentManager.BackStackEntry entry = manager.getBackStackEntryAt(i);
            if (target == null || !target.getName().equals(entry.getName())) {
                names.add(entry.getName());
            }
        }

        if (names.size() == 0) {
            return false;
        }

        for (String fragmentName : names) {
            try {
                manager.popBackStackImmediate(fragmentName, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return true;
    }

    /**
     * 自动购买下一章
     */
    public void autoBuyChapter(ComicsChapter currentChapter) {
        // Buys the next chapter automatically only when the book is sold by chapter, the current
        // chapter is readable, a next chapter exists and is locked, and this book is in the user's
        // auto-buy list.
        if (currentChapter == null) {
            return;
        }
        if (isFullBuy()) {
            //全本购买的
            return;
        }
        if (!currentChapter.isCanRead()) {
            //当前章节未购买，不触发自动购买
            return;
        }
        ComicsChapter nextChapter = getChapterCache().getNextChapter(currentChapter.getChapterId());
        if (nextChapter == null) {
            return;
        }
        if (nextChapter.isCanRead()) {
            //下一章可读
            return;
        }
        // The auto-buy list is a stored set of book ids. A missing set means auto-buy is off for
        // every book.
        Set<String> bookIds = SpUtils.getStringSet(this, SpKey.AUTO_BUY_BOOK_LIST, null);
        boolean allow = bookIds != null && bookIds.contains(bookServerId);
        if (!allow) {
            return;
        }
        long ebookId = BookUtils.parseBookId(bookServerId);
        String nextChapterId = nextChapter.getChapterId();
        // The purchase is only requested here. Its result reaches this screen through a purchase
        // event.
        RequestDispatcher.dispatch(new AutoBuyChapterBranchEvent(ebookId, nextChapterId));
    }
}
