/*
 * Hosts the reading view for one book and coordinates everything around it. The launch intent or
 * the saved bundle fills the book fields. onCreate then builds the views, drawer, timers and
 * battery/time listener, and starts remote loads for permissions, cloud progress and notes. Back
 * presses work down through the drawer, the menu fragments and the add-to-shelf prompt before the
 * activity finishes. Most reader work goes through the controller that BookReadView returns,
 * guarded by isUnavailable because the view can be released. EventBus subscribers reload chapters
 * after purchases, logins, catalog updates and free-window changes, while onPause and onDestroy
 * save the position and dispatch sync requests.
 */
package com.jd.read.engine.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.core.base.events.reader.InsetsEvent;
import app.reader.font.data.action.FontConstants;
import app.common.book.api.access.ReaderPermissionRequest;

import com.jd.app.reader.menu.panel.MenuTipHelper;
import com.jd.app.reader.menu.panel.RateReminder;
import com.jd.app.reader.menu.panel.ReadTimer;
import com.jd.app.reader.menu.panel.ReaderMenuManager;
import com.jd.app.reader.menu.panel.RestReminder;
import com.jd.app.reader.menu.panel.ScreenTimeout;
import com.jd.read.engine.entity.EngineBookmarkType;
import com.jd.read.engine.entity.ReaderPermission;
import com.jd.read.engine.jni.BookmarkInfo;
import com.jd.read.engine.jni.CatalogNewJ;
import com.jd.read.engine.menu.EpubAutoReaderFragment;
import com.jd.read.engine.menu.EpubMenuMainFragment;
import com.jd.read.engine.reader.DrawerMenuController;
import com.jd.read.engine.reader.PageCalculator;
import com.jd.read.engine.reader.ReaderController;
import com.jd.read.engine.reader.ReaderMode;
import com.jd.read.engine.reader.SystemUiHelper;
import com.jd.read.engine.reader.chapter.ChapterLoader;
import com.jd.read.engine.reader.chapter.NetChapterLoader;
import com.jd.read.engine.reader.layout.ReaderDisplaySettings;
import com.jd.read.engine.reader.receiver.VolumeKeyController;
import com.jd.read.engine.ui.BookReadView;
import com.jd.read.engine.ui.ReadLoadingView;
import com.weltetia.app.reader.data.account.UserManager;
import com.weltetia.app.reader.data.database.dao.book.JDBookMark;
import com.weltetia.app.reader.data.database.dao.sync.SyncJDReadingTime;
import com.weltetia.app.reader.data.entity.reader.ChapterInfo;
import com.weltetia.app.reader.data.entity.reader.NetNovelChapter;
import com.weltetia.app.reader.epub.R;
import com.weltetia.app.reader.res.dialog.CommonDialog;
import com.weltetia.app.reader.res.dialog.DialogHelper;
import com.weltetia.app.reader.res.dialog2.BottomDialog;
import com.weltetia.app.reader.res.dialog2.BottomDialogBase;
import com.weltetia.app.reader.res.dialog2.BottomDialogListener;
import com.weltetia.app.reader.router.data.DataRequest;
import com.weltetia.app.reader.router.data.RequestDispatcher;
import com.weltetia.app.reader.router.event.logs.ProductClickLog;
import com.weltetia.app.reader.router.book.CheckPublicBookEvent;
import com.weltetia.app.reader.router.book.LocalFileAddBookEvent;
import com.weltetia.app.reader.router.book.ReadingTimeEvent;
import com.weltetia.app.reader.router.book.SaveBookMarkEvent;
import com.weltetia.app.reader.router.request.bookshelf.CheckBookPayBackEvent;
import com.weltetia.app.reader.router.request.bookshelf.DeleteBookEvent;
import com.weltetia.app.reader.router.request.bookshelf.EbookId;
import com.weltetia.app.reader.router.sync.BookUpdateRemindEvent;
import com.weltetia.app.reader.router.sync.SyncBookMarkEvent;
import com.weltetia.app.reader.router.sync.SyncBookRewardEvent;
import com.weltetia.app.reader.router.sync.SyncDocumentEvent;
import com.weltetia.app.reader.router.sync.SyncGetBookNoteEvent;
import com.weltetia.app.reader.router.sync.SyncPostBookNoteEvent;
import com.weltetia.app.reader.router.sync.SyncReadTimeAndPageNumEvent;
import com.weltetia.app.reader.router.sync.SyncReadingTimeEvent;
import com.weltetia.app.reader.router.page.ActivityLauncher;
import com.weltetia.app.reader.router.page.ActivityTag;
import com.weltetia.app.reader.tools.base.CoreActivity;
import com.weltetia.app.reader.tools.event.BookCatalogUpdateEvent;
import com.weltetia.app.reader.tools.event.BookChangeEvent;
import com.weltetia.app.reader.tools.event.BookFileDeletedEvent;
import com.weltetia.app.reader.tools.event.BookInfoChangeEvent;
import com.weltetia.app.reader.tools.event.BookNotesChangedEvent;
import com.weltetia.app.reader.tools.event.LoginEvent;
import com.weltetia.app.reader.tools.event.ReaderDestroyEvent;
import com.weltetia.app.reader.tools.event.ReaderOpenEvent;
import com.weltetia.app.reader.tools.net.NetWorkUtils;
import com.weltetia.app.reader.tools.network.DownloadClient;
import com.weltetia.app.reader.tools.network.NetRequests;
import com.weltetia.app.reader.tools.sp.SpKey;
import com.weltetia.app.reader.tools.sp.SpUtils;
import com.weltetia.app.reader.tools.util.BookUtils;
import com.weltetia.app.reader.tools.util.CollectionUtil;
import com.weltetia.app.reader.tools.util.DateUtils;
import com.weltetia.app.reader.tools.util.DeviceModelUtil;
import com.weltetia.app.reader.tools.util.ScreenUtils;
import com.weltetia.app.reader.tools.util.ToastUtils;
import com.weltetia.app.reader.tools.cache.CacheUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Reader activity that hosts the engine read view and manages menus, drawer panels,
 * helper controllers and data synchronization flows.
 */
public class EngineReaderActivity extends CoreActivity {

    /**
     * Keys read by restoreBundleState from the launch extras or the saved bundle. That bundle
     * itself is kept as readerArgs, handed to BookReadView, and sent to the controller again when
     * a new intent arrives.
     */
    private static final String ARG_ROW_ID = "bookRowIdTag";
    private static final String ARG_SERVER_ID = "bookServerIdTag";
    private static final String ARG_BOOK_PATH = "bookPathTag";
    private static final String ARG_BOOK_NAME = "bookNameTag";
    private static final String ARG_BOOK_AUTHOR = "bookAuthorTag";
    private static final String ARG_BOOK_FROM = "bookFromTag";
    private static final String ARG_BOOK_FORMAT = "bookFormatTag";
    private static final String ARG_BOOK_COVER = "bookCoverTag";
    private static final String ARG_MARK_CHAPTER_INDEX = "bookMarkChapterIndexTag";
    private static final String ARG_MARK_CHAPTER_ID = "bookMarkChapterIdTag";
    private static final String ARG_MARK_PARAGRAPH = "bookMarkParagraphTag";
    private static final String ARG_MARK_OFFSET = "bookMarkOffsetTag";
    private static final String ARG_TRY_READ = "bookTryReadTag";
    private static final String ARG_BOOK_UPDATE = "bookUpdateTag";
    private static final String ARG_BOOK_SOURCE = "bookSourceTag";
    private static final String ARG_BOOK_FULL_DOWNLOAD = "bookFullDownloadTag";
    private static final String ARG_BOOK_SIZE = "bookSizeTag";
    private static final String ARG_TARGET_CHAPTER_ID = "targetBookMarkChapterIdTag";
    private static final String ARG_TARGET_PARAGRAPH = "targetBookMarkParagraphTag";
    private static final String ARG_TARGET_OFFSET = "targetBookMarkOffsetTag";
    private static final String ARG_BOOK_OWN = "bookCanBuyTAG";

    private DrawerLayout drawerLayout;
    private FrameLayout readViewContainer;
    private FrameLayout menuViewContainer;
    private FrameLayout guideContainer;
    private FrameLayout drawerLeftContainer;
    private ReadLoadingView loadingView;
    private BookReadView bookReadView;
    /**
     * Stays at this default until the permission request in loadBookInfo returns a non-null value;
     * getReaderPermission rebuilds the default if the field is ever null.
     */
    private ReaderPermission readerPermission = new ReaderPermission(true, true);
    private DrawerMenuController drawerMenuController;
    /**
     * Despite its name, this object decides whether system UI should be visible and whether the
     * screen is landscape, and applies the theme used by setMenuVisible.
     */
    private ReaderMenuManager orientationHelper;
    private VolumeKeyController volumeKeyController;
    private ScreenTimeout screenLockTimer;
    private ReadTimer speechController;
    private RestReminder restReminderTimer;
    private RateReminder popupMenu;
    private SystemUiHelper systemUiHelper;

    /**
     * Filled only by restoreBundleState. bookServerId is a numeric string; loadBookInfo replaces
     * it after a document sync when it does not parse to a positive number.
     */
    private long bookRowId;
    private String bookServerId;
    private String bookPath;
    private String bookName;
    private String bookAuthor;
    private int bookFrom;
    private String bookFormat;
    private String bookCover;
    private int bookSource;
    private boolean bookFullDownload;
    private long bookSize;
    private boolean bookCanBuy;
    private int bookUpdate;

    /**
     * Start position from the launch bundle, where -1 or null means none. reportReadingTime reuses
     * the chapter id and paragraph as the start of each reported interval and moves them to the
     * end of that interval after it reports.
     */
    private int bookMarkChapterIndex = -1;
    private String bookMarkChapterId = null;
    private int bookMarkParagraph = -1;
    private int bookMarkOffset = -1;
    private String targetMarkChapterId;
    private int targetMarkParagraph;
    private int targetMarkOffset;

    /**
     * Set in onPause only when the read view is still available. It lets onResume restore the
     * helper's last state and restart auto reading exactly once per pause.
     */
    private boolean wasPaused;
    private Bundle readerArgs;
    /**
     * Set by the add-to-shelf dialog. onLeaveReader deletes a try-read book from the shelf when
     * this is true.
     */
    boolean keepOutOfShelf;
    private boolean tryRead;
    private boolean txtAllowed = false;
    /**
     * Position recorded by setPendingChapter. LoginEvent and BookCatalogUpdateEvent request it
     * again once access to the book changes.
     */
    private int pendingChapterIndex;
    private int pendingParagraphIndex;
    private Object pendingExtra;
    /**
     * While true, the delayed re-hide that follows system UI reappearing is skipped.
     * jumpToCloudProgress sets it for the lifetime of its dialog.
     */
    private boolean suppressAutoHide;
    /**
     * Blocks a second end-page launch while the first is waiting out its 100 ms delay.
     */
    private boolean endPageOpening = false;
    /**
     * Set from outside the activity. onResume consumes it to resume text-to-speech when the reader
     * is still in speech mode.
     */
    private boolean speechPending = false;

    /**
     * Returns true when the back key was consumed. While the read view is unavailable, nothing is
     * intercepted and the key goes to the default handling.
     */
    private boolean interceptBackPress() {
        if (bookReadView.isUnavailable()) {
            return false;
        }
        return closeTopLayerOnBack();
    }

    /**
     * Layers are checked in order: the drawer, then the fragment back stack. With the stack empty,
     * a busy controller swallows the key; otherwise the activity exits. When the single entry is
     * the main menu and the menu has child fragments, both stacks are cleared and the reader stays
     * open. With no child fragments it exits. A single auto-reader fragment resumes auto reading
     * before it is popped.
     */
    private boolean closeTopLayerOnBack() {
        if (closeDrawerIfOpen()) {
            return true;
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        int count = fragmentManager.getBackStackEntryCount();
        if (count <= 0) {
            // exitReader returns false after it calls finish, so the key then also reaches
            // super.onKeyDown.
            return getReaderController().isBusy() || exitReader();
        }
        if (count == 1 && fragmentManager.findFragmentByTag(EpubMenuMainFragment.class.getName()) != null) {
            Fragment menu = fragmentManager.findFragmentByTag(EpubMenuMainFragment.class.getName());
            if (menu instanceof EpubMenuMainFragment) {
                EpubMenuMainFragment mainFragment = (EpubMenuMainFragment) menu;
                FragmentManager childManager = mainFragment.getChildFragmentManager();
                if (getFragmentBackStackCount(childManager) > 0) {
                    popAllFragmentsIn(childManager);
                    popAllFragmentsIn(fragmentManager);
                    return true;
                }
            }
            return exitReader();
        }
        if (count == 1 && fragmentManager.findFragmentByTag(EpubAutoReaderFragment.class.getName()) != null) {
            getReaderController().getAutoReader().resume();
            return popAllFragments();
        }
        // Any other stack is popped entirely; the key counts as consumed if something was popped
        // or the controller is busy.
        return popAllFragments() || getReaderController().isBusy();
    }

    private void refreshDrawerLayout() {
        drawerMenuController.refreshLayout();
    }

    /**
     * Feeds the current page, chapter and paragraph into a PageCalculator built on the chapter
     * loader. The paragraph falls back to 0 when there is no current bookmark. The result is 0
     * when the view is released, the activity is destroyed or no loader exists.
     */
    private float getReadProgressPercent() {
        if (bookReadView.isUnavailable() || isActivityDestroyed()) {
            return 0.0F;
        }
        int currentChapter = getReaderController().getCurrentChapter();
        BookmarkInfo current = getReaderController().getCurrentBookmark();
        int currentParagraph = current == null ? 0 : current.iparagraph;
        int currentPage = getReaderController().getCurrentPage();
        ChapterLoader chapterLoader = getReaderController().getChapterLoader();
        if (chapterLoader == null) {
            return 0.0F;
        }
        List<ChapterInfo> chapters = chapterLoader.getChapters();
        PageCalculator pageCalculator = new PageCalculator(chapterLoader);
        pageCalculator.setPage(currentPage);
        pageCalculator.setPosition(currentChapter, currentParagraph);
        float percent = pageCalculator.computeProgress(chapters);
        // Partially downloaded store epubs report only a fraction of the progress
        if (getBookFrom() == 0 && "epub".equals(getBookFormat()) &&
                new File(bookPath).exists() && chapters != null && chapters.size() > 0 &&
                !chapters.get(chapters.size() - 1).isExists()) {
            // Example: a computed 0.50 is reported as 0.10 while the last chapter's file is
            // absent.
            percent *= 0.2F;
        }
        return percent;
    }

    /**
     * Pops every menu first and launches the end page only after 100 ms. When the server id does
     * not parse as a long, the launch is skipped.
     */
    private void openEndPage() {
        if (endPageOpening) {
            return;
        }
        popAllFragments();
        endPageOpening = true;
        postDelayedOnMain(new Runnable() {
            @Override
            public void run() {
                Bundle extras = new Bundle();
                long serverId;
                try {
                    serverId = Long.parseLong(bookServerId);
                } catch (NumberFormatException ex) {
                    ex.printStackTrace();
                    return;
                }
                // These literals hold the same values as ARG_SERVER_ID and ARG_BOOK_FORMAT.
                extras.putLong("bookServerIdTag", serverId);
                extras.putString("bookFormatTag", getBookFormat());
                ActivityLauncher.startActivity(
                        EngineReaderActivity.this,
                        ActivityTag.JD_BOOK_ENDPAGE_ACTIVITY,
                        extras
                );
                endPageOpening = false;
            }
        }, 100);
    }

    /**
     * Each tick is forwarded to reportReadingTime. onStart records the chapter found for the
     * current page as the start of the next reported interval. isActive is true only in speech
     * mode while text-to-speech is playing.
     */
    private ReadTimer createSpeechMenu() {
        ReadTimer menu = new ReadTimer(this, new ReadTimer.TickListener() {
            @Override
            public void onTick(long startTimestamp, long endTimestamp, long durationMillis, int tag) {
                reportReadingTime(startTimestamp, endTimestamp, durationMillis, tag);
            }

            @Override
            public void onStart() {
                if (!bookReadView.isUnavailable() && getReaderController().isBookOpened()) {
                    int page = bookReadView.getReadViewManager().getCurrentPage();
                    ChapterInfo info = bookReadView.getReadViewManager().getChapterLoader().getChapterAt(page);
                    if (info != null) {
                        bookMarkChapterId = info.getChapterId();
                        bookMarkChapterIndex = info.getIndex();
                    }
                }
            }

            @Override
            public boolean isActive() {
                return bookReadView.getReaderMode() == ReaderMode.SPEECH &&
                        getReaderController() != null &&
                        getReaderController().getTtsController() != null &&
                        getReaderController().getTtsController().isTtsPlaying();
            }
        });
        return menu;
    }

    /**
     * Must run after bindViews, because the listeners below dereference bookReadView. The
     * volume-key controller registered here is unregistered in onDestroy.
     */
    private void initMenuControllers() {
        screenLockTimer = new ScreenTimeout(this, SpKey.READER_SETTING_SCREEN_LOCK_TIME);
        restReminderTimer = getRestReminderTimer();
        volumeKeyController = new VolumeKeyController(new VolumeKeyController.VolumeKeyListener() {
            @Override
            public void onLevelChanged(Context context, int page, int totalPage) {
                // Values are forwarded only when 0 < page <= totalPage; for example 45 of 100
                // passes, while 0 or 120 of 100 is dropped. Before a controller exists, the value
                // goes to the static ReaderController setter so it is there once one is created.
                if (page > 0 && totalPage > 0 && page <= totalPage) {
                    if (bookReadView.getReadViewManager() == null) {
                        ReaderController.setBatteryLevel(page);
                    } else {
                        bookReadView.getReadViewManager().onBatteryChanged(page);
                    }
                }
            }

            @Override
            public void onTimeChanged(Context context) {
                if (!bookReadView.isUnavailable()) {
                    bookReadView.getReadViewManager().reloadIfStale();
                }
            }
        });
        volumeKeyController.register(this);
        speechController = createSpeechMenu();
        // The rate reminder shows the menu and system UI while it is on screen and hides them
        // again on dismiss.
        popupMenu = new RateReminder(this);
        popupMenu.setListener(new RateReminder.Listener() {
            @Override
            public void onShow() {
                setMenuVisible(true);
            }

            @Override
            public void onDismiss() {
                setMenuVisible(false);
            }
        });
    }

    /**
     * The drawer starts locked closed; registerUiListeners unlocks it only while it is open.
     * BookReadView is built from readerArgs, so restoreBundleState must run first.
     */
    private void bindViews() {
        drawerLayout = (DrawerLayout) findViewById(R.id.reader_drawer_layout);
        readViewContainer = (FrameLayout) findViewById(R.id.read_view_layout);
        menuViewContainer = (FrameLayout) findViewById(R.id.menu_view_layout);
        guideContainer = (FrameLayout) findViewById(R.id.read_guide_layout);
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        drawerLayout.setDrawerShadow(R.mipmap.res_shadow_left, Gravity.START);
        drawerLeftContainer = (FrameLayout) findViewById(R.id.reader_drawer_left_layout);
        loadingView = (ReadLoadingView) findViewById(R.id.reader_loading_view);
        bookReadView = new BookReadView(this, readerArgs);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        );
        readViewContainer.addView(bookReadView, params);
        drawerMenuController = new DrawerMenuController(this, drawerLayout);
        MenuTipHelper.showReaderGuidePage(guideContainer);
        // The recommendation is shown only when the start position is at the very beginning. The
        // defaults -1, -1, -1 qualify, and so does chapter 0, paragraph 0, offset 1; offset 2 does
        // not.
        if (bookMarkChapterIndex <= 0 && bookMarkParagraph <= 0 && bookMarkOffset <= 1) {
            MenuTipHelper.showRecommendation(guideContainer, getIntent().getExtras());
        }
    }

    /**
     * Only try-read books get the prompt. It returns true so that exitReader leaves finishing to
     * the dialog. The negative button sets keepOutOfShelf and any other button clears it, and
     * either way the activity finishes.
     */
    private boolean showAddToShelfDialog() {
        if (!tryRead) {
            return false;
        }
        BottomDialog dialog = new BottomDialog(this,
                "\u662f\u5426\u52a0\u5165\u4e66\u67b6\uff1f",
                "",
                "",
                new BottomDialogListener() {
                    @Override
                    public void onButtonClick(BottomDialogBase dialog, int id) {
                        if (id == DialogInterface.BUTTON_NEGATIVE) {
                            keepOutOfShelf = true;
                        } else {
                            keepOutOfShelf = false;
                        }
                        dialog.dismiss();
                        finish();
                    }
                });
        // Hides system UI again after the dialog closes, unless the main menu is still open.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (findFragment(EpubMenuMainFragment.class.getName()) == null) {
                    setMenuVisible(false);
                }
            }
        });
        dialog.show();
        return true;
    }

    /**
     * An open drawer always consumes the back key: the drawer controller may handle it itself, for
     * example to leave a nested state, and otherwise every drawer closes.
     */
    public boolean closeDrawerIfOpen() {
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            if (drawerMenuController == null || !drawerMenuController.handleBack()) {
                drawerLayout.closeDrawers();
            }
            return true;
        }
        return false;
    }

    public boolean isReadViewUnavailable() {
        return bookReadView == null || bookReadView.isUnavailable();
    }

    public boolean isSpeechPending() {
        return speechPending;
    }

    /**
     * Reports the helper's system-UI-visible flag; updateContentMargins drops every margin when
     * this is true.
     */
    public boolean isPortraitLocked() {
        return getOrientationHelper().isSystemUiVisible();
    }

    public boolean isTxtAllowed() {
        return txtAllowed;
    }

    /**
     * All three pop helpers delegate to popFragmentsUntil, differing only in the manager and the
     * class to keep.
     */
    public final boolean popAllFragments() {
        FragmentManager manager = getSupportFragmentManager();
        return popFragmentsUntil(manager, null);
    }

    public final boolean popAllFragmentsIn(FragmentManager manager) {
        return popFragmentsUntil(manager, null);
    }

    public final boolean popAllFragmentsExcept(Class<? extends Fragment> keepClass) {
        return popFragmentsUntil(getSupportFragmentManager(), keepClass);
    }

    /**
     * Pops every back stack entry of the manager except those named after keepClass.
     */
    public final boolean popFragmentsUntil(FragmentManager manager, Class<? extends Fragment> keepClass) {
        // Returns false when the stack is empty or every entry matches keepClass, and true once at
        // least one pop has been attempted.
        int backStackEntryCount = manager.getBackStackEntryCount();
        if (backStackEntryCount <= 0) {
            return false;
        }
        // Names are gathered before any pop because each pop shrinks the stack and shifts the
        // indices used by getBackStackEntryAt.
        List<String> names = new ArrayList<>();
        for (int index = 0; index < backStackEntryCount; index++) {
            FragmentManager.BackStackEntry entry = manager.getBackStackEntryAt(index);
            if (keepClass == null || !keepClass.getName().equals(entry.getName())) {
                names.add(entry.getName());
            }
        }
        if (names.size() == 0) {
            return false;
        }
        for (String name : names) {
            try {
                // An inclusive pop removes the named entry together with every entry added after
                // it. Exceptions, such as popping after state has been saved, are printed and the
                // loop goes on.
                manager.popBackStackImmediate(name, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    public void showFirstPageToast() {
        ToastUtils.showToastThrottled(getApplication(), "\u5df2\u7ecf\u662f\u7b2c\u4e00\u9875");
    }

    public void sendReaderAction(int type) {
        // Dropped silently while the view is released or while ReaderController reports a
        // transition.
        if (!bookReadView.isUnavailable() && !ReaderController.isTransitioning()) {
            getReaderController().sendMessage(7, new Bundle(), (Object) type);
        }
    }

    /**
     * Runs the same message as scheduleDelayedAction with no delay.
     */
    public void triggerActionNow() {
        scheduleDelayedAction(0L);
    }

    public void scheduleDelayedAction(long delay) {
        // BookNotesChangedEvent uses this with a 3000 ms delay; the same guards as
        // sendReaderAction apply.
        if (bookReadView != null && !bookReadView.isUnavailable() && !ReaderController.isTransitioning()) {
            getReaderController().sendMessage(8, new Bundle(), delay);
        }
    }

    public void sendDefaultAction() {
        sendReaderAction(0);
    }

    /**
     * Called on every global layout of the decor view. The first call creates the helper, and
     * later calls only reattach it when it has detached, so repeated layouts never create further
     * helpers.
     */
    public void refreshSystemUiPadding() {
        if (systemUiHelper == null) {
            systemUiHelper = new SystemUiHelper(this);
        } else if (!systemUiHelper.isAttached()) {
            systemUiHelper.attach(this);
        }
    }

    /**
     * Returns 0 until refreshSystemUiPadding has created the helper.
     */
    private int getSystemUiInset(boolean landscape) {
        if (systemUiHelper != null) {
            return systemUiHelper.getNavigationBarSize(this, landscape);
        } else {
            return 0;
        }
    }

    /**
     * Three cases. When the system-UI flag is set, all margins are 0. When the navigation bar is
     * laid out hidden, the top margin is the status bar height and the navigation size goes on the
     * right in landscape or on the bottom in portrait. Otherwise only the top margin is set.
     * listenWindowInsets reads these margins back to report how much inset is already kept clear.
     */
    public void updateContentMargins() {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) menuViewContainer.getLayoutParams();
        if (isPortraitLocked()) {
            params.setMargins(0, 0, 0, 0);
        } else if ((getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION) != 0) {
            if (orientationHelper.isLandscape()) {
                params.setMargins(0, ScreenUtils.getStatusBarHeight(this), getSystemUiInset(true), 0);
            } else {
                params.setMargins(0, ScreenUtils.getStatusBarHeight(this), 0, getSystemUiInset(false));
            }
        } else {
            params.setMargins(0, ScreenUtils.getStatusBarHeight(this), 0, 0);
        }
        menuViewContainer.setLayoutParams(params);
    }

    /**
     * Changes the view only when the navigation bar is laid out hidden. The top padding is
     * computed from the view's top position plus the status bar height, and the navigation bar
     * size is added on the right in landscape or the bottom in portrait.
     */
    public void setFragmentPadding(View view) {
        if ((getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION) != 0) {
            if (orientationHelper.isLandscape()) {
                view.setPadding(view.getPaddingLeft(), view.getTop() + ScreenUtils.getStatusBarHeight(this),
                        view.getPaddingRight() + getSystemUiInset(true), view.getPaddingBottom());
            } else {
                view.setPadding(view.getPaddingLeft(), view.getTop() + ScreenUtils.getStatusBarHeight(this),
                        view.getPaddingRight(), view.getPaddingBottom() + getSystemUiInset(false));
            }
        }
    }

    public void refreshOrientation() {
        bookReadView.setSizeRefresh(true);
        // The flag is true unless landscape is currently requested, so calls alternate between the
        // two orientations.
        getOrientationHelper().setLandscape(this, getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    public void refreshPageSize() {
        bookReadView.setSizeRefresh(true);
    }

    /**
     * Saves the current position with the given bookmark type and no callback; onPause calls it
     * with the automatic bookmark type.
     */
    public void jumpToBookmark(int originType) {
        saveBookmark(originType, null);
    }

    /**
     * Only books whose bookFrom is 0 can move past the last page. For epub, an empty catalog or
     * any index other than the last opens the end page. At the last catalog entry, the server
     * check decides: a true result opens the chapter and false or a failure opens the end page.
     * Other formats open the end page directly, and every other bookFrom value only shows a toast.
     */
    public void jumpToChapter(final int chapterIndex, final int paragraphIndex) {
        if (getBookFrom() == 0) {
            if (getBookFormat().equalsIgnoreCase("epub")) {
                List<CatalogNewJ> catalogNewJS = getCatalogList();
                if (CollectionUtil.isEmpty(catalogNewJS)) {
                    openEndPage();
                } else if (chapterIndex == catalogNewJS.size() - 1) {
                    String chapterId = catalogNewJS.get(chapterIndex).getId();
                    DataRequest request = new CheckPublicBookEvent(
                            BookUtils.parseId(bookServerId),
                            chapterId,
                            "epub"
                    );
                    request.setCallBack(new CheckPublicBookEvent.CheckPublicBookCallback(this) {
                        @Override
                        public void onSuccess(Boolean result) {
                            if (result) {
                                getReaderController().openChapterAtPage(chapterIndex, paragraphIndex);
                            } else {
                                openEndPage();
                            }
                        }

                        @Override
                        public void onFail(int type, String message) {
                            openEndPage();
                        }
                    });
                    RequestDispatcher.dispatch(request);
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

    public void scheduleMenuRefresh(boolean delay) {
        // The delayed path posts message 10 to the controller after 500 ms; the immediate path
        // only refreshes the drawer selection.
        if (delay) {
            Bundle data = new Bundle();
            getReaderController().sendMessage(10, data, 500L);
        } else {
            postDrawerUpdate(false);
        }
    }

    public void sendChapterAction(boolean changed, String chapterId) {
        // Message 10 carries the chapter id under the key "chapterId".
        if (changed) {
            Bundle data = new Bundle();
            data.putString("chapterId", chapterId);
            getReaderController().sendMessage(10, data);
        } else {
            postDrawerUpdate(false);
        }
    }

    /**
     * Posted to the main looper, so it can be called from any thread. Whether the drawer is open
     * is checked when the runnable runs, not when it is posted.
     */
    public void postDrawerUpdate(final boolean changed) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (drawerLayout.isDrawerOpen(Gravity.START)) {
                    drawerMenuController.updateSelection(changed);
                }
            }
        });
    }

    /**
     * While the read view is unavailable, retries every 2 seconds until it is ready or the
     * activity is destroyed. A chapter id unknown to the local loader ends the attempt quietly. No
     * dialog appears when the current position already matches the chapter and start paragraph.
     */
    private void jumpToCloudProgress(final JDBookMark bookMark) {
        if (bookMark == null || isActivityDestroyed()) {
            return;
        }
        if (bookReadView.isUnavailable()) {
            postDelayedOnMain(new Runnable() {
                @Override
                public void run() {
                    jumpToCloudProgress(bookMark);
                }
            }, 2000);
            return;
        }
        ChapterInfo info = getReaderController().getChapterLoader().findChapter(bookMark.getChapterId());
        if (info != null) {
            // Replaces the synced chapter index with the index the local loader gives for that
            // chapter id, so the comparison and the jump both use this book's catalog order.
            bookMark.setChapterIndex(info.getIndex());
            BookmarkInfo current = getReaderController().getCurrentBookmark();
            if (current != null && current.getiChapterIndex() == bookMark.getChapterIndex() &&
                    current.getIparagraph() == bookMark.getStartParaIndex()) {
                return;
            }
            CommonDialog dialog = DialogHelper.createBuilder(this,
                    "",
                    "\u662f\u5426\u8df3\u8f6c\u5230\u4e91\u7aef\u8fdb\u5ea6\uff1a" + bookMark.getChapterTitle(),
                    "",
                    "",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == DialogInterface.BUTTON_NEGATIVE) {
                                // no-op
                            } else if (which == DialogInterface.BUTTON_POSITIVE) {
                                // The jump target is sent to the controller as message 2, typed as
                                // an automatic bookmark, with the chapter id, paragraph and word
                                // offset from the cloud record.
                                BookmarkInfo jump = new BookmarkInfo();
                                jump.iChapterIndex = bookMark.getChapterIndex();
                                jump.strsectionName = bookMark.getChapterId();
                                jump.iparagraph = bookMark.getStartParaIndex();
                                jump.iWordFirst = bookMark.getStartOffsetInPara();
                                jump.iType = EngineBookmarkType.BK_AUTOBOOKMARK.ordinal();
                                getReaderController().sendMessage(2, new Bundle(), jump);
                                MenuTipHelper.removeLastPager(guideContainer);
                            }
                            dialog.dismiss();
                        }
                    }).create();
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    if (findFragment(EpubMenuMainFragment.class.getName()) == null) {
                        setMenuVisible(false);
                    }
                    setSuppressAutoHide(false);
                }
            });
            // Auto-hide stays suppressed until the dismiss listener above clears it, so the dialog
            // is not covered when system UI re-hides.
            setSuppressAutoHide(true);
            dialog.show();
        }
    }

    /**
     * Returns without saving when the view is released, the activity is destroyed, the catalog is
     * empty or there is no current bookmark. The callback, which may be null, is attached to the
     * dispatched request.
     */
    public void saveBookmark(int originType, SaveBookMarkEvent.SaveBookMarkRequest callback) {
        if (bookReadView.isUnavailable() || isActivityDestroyed()) {
            return;
        }
        List<CatalogNewJ> catalogs = getCatalogList();
        if (CollectionUtil.isEmpty(catalogs)) {
            return;
        }
        BookmarkInfo info = bookReadView.getReadViewManager().getCurrentBookmark();
        if (info == null) {
            return;
        }
        int chapterIndex = info.iChapterIndex;
        String chapterId = info.strsectionName;
        // The default title is the 1-based chapter number, for example index 4 gives "5". It is
        // replaced by the catalog title when the index is in range and the title is not empty; the
        // chapter id is taken from the catalog under the same range check.
        String chapterTitle = "" + (chapterIndex + 1) + "";
        if (chapterIndex >= 0 && chapterIndex < catalogs.size()) {
            CatalogNewJ catalog = catalogs.get(chapterIndex);
            chapterId = catalog.getId();
            if (!TextUtils.isEmpty(catalog.getTitle())) {
                chapterTitle = catalog.getTitle();
            }
        }
        int paragraphIndex = info.iparagraph;
        int offset = info.iWordFirst;
        String content = info.strContent;
        // Writing the position into readerArgs makes a recreated activity, which restores this
        // bundle from onSaveInstanceState, reopen at the saved place.
        if (readerArgs != null) {
            readerArgs.putInt(ARG_MARK_CHAPTER_INDEX, chapterIndex);
            readerArgs.putString(ARG_MARK_CHAPTER_ID, chapterId);
            readerArgs.putInt(ARG_MARK_PARAGRAPH, paragraphIndex);
            readerArgs.putInt(ARG_MARK_OFFSET, offset);
        }
        float progress = getReadProgressPercent();
        String nodePath = info.strStartNodePath;
        DataRequest request = new SaveBookMarkEvent(
                bookRowId,
                originType,
                chapterIndex,
                chapterTitle,
                chapterId,
                paragraphIndex,
                offset,
                content,
                progress,
                nodePath
        );
        request.setCallBack(callback);
        RequestDispatcher.dispatch(request);
    }

    /**
     * Returns true when the shelf dialog took over, since finishing then happens from its buttons.
     * Otherwise it finishes at once and returns false.
     */
    public boolean exitReader() {
        if (showAddToShelfDialog()) {
            return true;
        }
        finish();
        return false;
    }

    public void setEditMode(boolean editing, View.OnClickListener cancelListener) {
        if (editing) {
            // Leaving edit mode also clears the cancel listener, so a stale listener does not
            // outlive the mode.
            drawerMenuController.setEditMode(true);
            drawerMenuController.setEditModeCancel(cancelListener);
        } else {
            drawerMenuController.setEditMode(false);
            drawerMenuController.setEditModeCancel(null);
        }
    }

    public void setDrawerText(String text) {
        drawerMenuController.setText(text);
    }

    public void setSuppressAutoHide(boolean suppress) {
        suppressAutoHide = suppress;
    }

    public void setSpeechPending(boolean pending) {
        speechPending = pending;
    }

    /**
     * Stored only; LoginEvent and BookCatalogUpdateEvent pass these values back to the controller.
     */
    public void setPendingChapter(int index, int paragraph, Object extra) {
        pendingChapterIndex = index;
        pendingParagraphIndex = paragraph;
        pendingExtra = extra;
    }

    /**
     * Data is refreshed and the controller reset before the drawer slides open. The layout refresh
     * runs on every open request, even when the drawer was already open.
     */
    public void toggleDrawer(boolean open) {
        if (open && !drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerMenuController.refreshData();
            drawerMenuController.reset();
            drawerLayout.openDrawer(Gravity.START);
        } else if (!open && drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        }
        if (open) {
            drawerMenuController.refreshLayout();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Applies the slide transition to every finish, including the ones from the back key and
        // the shelf dialog.
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }

    public void setTxtAllowed(boolean allowed) {
        txtAllowed = allowed;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BookNotesChangedEvent event) {
        scheduleDelayedAction(3000);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ReaderOpenEvent event) {
        // Only an EPUB-type open event finishes this reader.
        if (event.getType() == ReaderOpenEvent.EPUB) {
            finish();
        }
    }

    /**
     * Runs before the state is restored and before setContentView; the helper resets the
     * orientation and the stored brightness is applied to the window.
     */
    private void initHelpers() {
        orientationHelper = new ReaderMenuManager(this);
        orientationHelper.resetOrientation(this);
        restoreScreenBrightness();
    }

    /**
     * A server id that parses to a positive number schedules the progress sync directly. A
     * non-positive id with bookFrom 1 first syncs the document to get a server id, and a
     * non-numeric or null id skips this stage. A permission request (epub) or an update check
     * (txt) follows for bookFrom 0. The click log is sent last whenever the server id is not
     * empty.
     */
    private void loadBookInfo() {
        try {
            long serverId = Long.parseLong(bookServerId);
            if (serverId <= 0L) {
                if (getBookFrom() == 1) {
                    DataRequest syncDocument = new SyncDocumentEvent(getBookRowId());
                    syncDocument.setCallBack(new SyncDocumentEvent.SyncDocumentCallback(this) {
                        @Override
                        public void onSuccess(Long syncedServerId) {
                            // Stores the id returned by the sync, so later requests and logs use
                            // it instead of the non-positive id.
                            bookServerId = Long.toString(syncedServerId);
                            scheduleProgressSync();
                        }

                        @Override
                        public void onFail(int type, String message) {
                            // no-op
                        }
                    });
                    RequestDispatcher.dispatch(syncDocument);
                }
            } else {
                scheduleProgressSync();
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        if (getBookFrom() == 0 && getBookFormat().equalsIgnoreCase("epub")) {
            DataRequest permissionRequest = new ReaderPermissionRequest(getBookServerId());
            permissionRequest.setCallBack(new ReaderPermissionRequest.ReaderPermissionCallback(this) {
                @Override
                public void onSuccess(ReaderPermission permission) {
                    if (permission != null) {
                        // A null permission keeps the previous value.
                        readerPermission = permission;
                    }
                }

                @Override
                public void onFail(int type, String message) {
                    // no-op
                }
            });
            RequestDispatcher.dispatch(permissionRequest);
        } else if (getBookFrom() == 0 && getBookFormat().equalsIgnoreCase("txt")) {
            if (!NetWorkUtils.isConnected(this)) {
                // Returning here while offline also skips the click log below.
                return;
            }
            DataRequest updateRequest = new BookUpdateRemindEvent(0, getBookServerId());
            updateRequest.setCallBack(new BookUpdateRemindEvent.BookUpdateRemindCallback(this) {
                @Override
                public void onSuccess(Boolean allowed) {
                    // A null result is treated as not allowed.
                    txtAllowed = allowed == null ? false : allowed;
                }

                @Override
                public void onFail(int type, String message) {
                    // no-op
                }
            });
            RequestDispatcher.dispatch(updateRequest);
        }

        if (!TextUtils.isEmpty(bookServerId)) {
            ProductClickLog clickLog = new ProductClickLog();
            clickLog.setEventType(2);
            clickLog.setClickTime(System.currentTimeMillis());
            clickLog.setCount(1L);
            clickLog.setFromPage(13);
            clickLog.setFromModule(12);
            clickLog.setPosition(0);
            clickLog.setBookId(BookUtils.parseId(bookServerId));
            clickLog.setBookType(1);
            clickLog.setBookName(bookName);
            RequestDispatcher.dispatch(clickLog);
        }
    }

    /**
     * After 1 s, fetches the cloud bookmark and offers a jump, but only when the progress-sync
     * setting is on, which it is by default. The notes request is dispatched either way.
     */
    private void scheduleProgressSync() {
        postDelayedOnMain(new Runnable() {
            @Override
            public void run() {
                if (SpUtils.getBoolean(EngineReaderActivity.this, SpKey.SYNC_READ_PROGRESS, true)) {
                    DataRequest syncRequest = new SyncBookMarkEvent(getBookRowId());
                    syncRequest.setCallBack(new SyncBookMarkEvent.SyncBookMarkCallback(EngineReaderActivity.this) {
                        @Override
                        public void onSuccess(JDBookMark jdBookMark) {
                            jumpToCloudProgress(jdBookMark);
                        }

                        @Override
                        public void onFail(int type, String message) {
                            // no-op
                        }
                    });
                    RequestDispatcher.dispatch(syncRequest);
                }
                RequestDispatcher.dispatch(
                        new SyncGetBookNoteEvent(getBookFrom(), getBookServerId(), 1)
                );
            }
        }, 1000);
    }

    /**
     * Runs from onNewIntent before the next book's state is loaded, and from onDestroy. For
     * bookFrom values other than 1 and 2, a txt book whose network loader is in its free window
     * posts BookFileDeletedEvent. For 1 or 2, a non-txt book with no cover is added as a local
     * file. The cleanup after that runs for every book.
     */
    private void onLeaveReader() {
        if (2 != getBookFrom() && 1 != getBookFrom()) {
            if (getBookFrom() == 0 && "txt".equalsIgnoreCase(getBookFormat()) && !isReadViewUnavailable()) {
                ChapterLoader loader = getReaderController().getChapterLoader();
                if (loader instanceof NetChapterLoader) {
                    NetChapterLoader netLoader = (NetChapterLoader) loader;
                    if (netLoader.isInFreeWindow()) {
                        EventBus.getDefault().post(new BookFileDeletedEvent());
                    }
                }
            }
        } else if (TextUtils.isEmpty(getBookCover()) && !"txt".equalsIgnoreCase(getBookFormat())) {
            RequestDispatcher.dispatch(new LocalFileAddBookEvent(true, new File[]{new File(bookPath)}));
        }
        DownloadClient client = DownloadClient.getInstance(getApplication());
        client.cancel(getBookServerId());
        client.cancel(FontConstants.DOWNLOAD_TAG);
        NetRequests.cancel(getBookServerId());
        EventBus.getDefault().post(new EbookId(getBookServerId()));
        // Clears the search keyword cached under this book's row id.
        CacheUtils.remove("engineSearchKey" + bookRowId);
        // For a try-read book, keepOutOfShelf deletes the shelf entry and posts the change event
        // with false; otherwise the event carries true.
        if (tryRead) {
            if (keepOutOfShelf) {
                RequestDispatcher.dispatch(new DeleteBookEvent(CollectionUtil.asList(new Long[]{bookRowId}), true));
                EventBus.getDefault().post(new BookInfoChangeEvent(false));
            } else {
                EventBus.getDefault().post(new BookInfoChangeEvent(true));
            }
        }
    }

    private void restoreScreenBrightness() {
        SpUtils.getBoolean(application, SpKey.READER_ENABLE_NIGHT_SCREEN_LIGHT, false);
        // A stored value of -1, which is also the default, leaves the window following the system
        // brightness; see setScreenBrightness.
        setScreenBrightness(SpUtils.getInt(this, SpKey.READER_SCREEN_LIGHT, -1));
    }

    private void registerUiListeners() {
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                // The drawer is unlocked only while it is open and locked closed again when it
                // closes, so it cannot be swiped open from the reading page.
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNDEFINED);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                drawerMenuController.reset();
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }
        });
        drawerLeftContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consuming every touch stops touches on empty drawer space from reaching the read
                // view beneath.
                return true;
            }
        });
        View decorView = getWindow().getDecorView();
        if (decorView != null) {
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    // When system UI turns visible on its own while the helper expects it hidden,
                    // and no fragment is on the stack, it is hidden again after 800 ms unless
                    // auto-hide is suppressed at that moment.
                    if (bookReadView != null && !bookReadView.isUnavailable() &&
                            visibility == View.SYSTEM_UI_FLAG_VISIBLE && !orientationHelper.isSystemUiVisible()) {
                        if (getBackStackCount() == 0) {
                            postDelayedOnMain(new Runnable() {
                                @Override
                                public void run() {
                                    if (suppressAutoHide) {
                                        return;
                                    }
                                    setMenuVisible(false);
                                }
                            }, 800);
                        }
                    }
                }
            });
        }
    }

    /**
     * Every field is assigned before the path check, so a bundle without a path still overwrites
     * the current book fields before null is returned; callers finish the activity on null. The
     * target position is read only for bundles that have a path. The returned bundle is the source
     * object itself.
     */
    private Bundle restoreBundleState(Bundle source) {
        if (source == null) {
            return null;
        }
        bookRowId = source.getLong(ARG_ROW_ID, 0);
        bookServerId = source.getString(ARG_SERVER_ID);
        bookPath = source.getString(ARG_BOOK_PATH);
        bookName = source.getString(ARG_BOOK_NAME);
        bookAuthor = source.getString(ARG_BOOK_AUTHOR);
        bookFrom = source.getInt(ARG_BOOK_FROM, 0);
        bookFormat = source.getString(ARG_BOOK_FORMAT);
        bookSource = source.getInt(ARG_BOOK_SOURCE, -1);
        bookFullDownload = source.getBoolean(ARG_BOOK_FULL_DOWNLOAD, false);
        bookCover = source.getString(ARG_BOOK_COVER);
        bookMarkChapterIndex = source.getInt(ARG_MARK_CHAPTER_INDEX, -1);
        bookMarkChapterId = source.getString(ARG_MARK_CHAPTER_ID);
        bookMarkParagraph = source.getInt(ARG_MARK_PARAGRAPH, -1);
        bookMarkOffset = source.getInt(ARG_MARK_OFFSET, -1);
        tryRead = source.getBoolean(ARG_TRY_READ);
        bookUpdate = source.getInt(ARG_BOOK_UPDATE, -1);
        bookSize = source.getLong(ARG_BOOK_SIZE, 0);
        bookCanBuy = source.getBoolean(ARG_BOOK_OWN, false);
        if (TextUtils.isEmpty(bookPath)) {
            return null;
        }
        targetMarkChapterId = source.getString(ARG_TARGET_CHAPTER_ID, null);
        targetMarkParagraph = source.getInt(ARG_TARGET_PARAGRAPH, -1);
        targetMarkOffset = source.getInt(ARG_TARGET_OFFSET, -1);
        return source;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BookCatalogUpdateEvent event) {
        if (!event.isSuccess()) {
            return;
        }
        // Type 2 only shows a toast. For other types, the ids are compared as decimal strings, so
        // 123L matches "123". A match ends try-read, sets source 1, clears the buy flag and
        // requests the pending chapter in full.
        if (event.getType() == 2) {
            ToastUtils.showToastThrottled(application, "");
        } else {
            List<Long> ids = event.getBookIds();
            if (ids != null) {
                for (Long id : ids) {
                    if (id != null && (id + "").equals(bookServerId)) {
                        tryRead = false;
                        bookSource = 1;
                        bookCanBuy = false;
                        getReaderController().requestChapterFull(pendingChapterIndex, pendingParagraphIndex, true, false, pendingExtra);
                        break;
                    }
                }
            }
        }
    }

    public ReaderPermission getReaderPermission() {
        if (readerPermission == null) {
            readerPermission = new ReaderPermission(true, true);
        }
        return readerPermission;
    }

    /**
     * Falls back to 150 when the system brightness setting cannot be found.
     */
    public int getScreenBrightness() {
        int brightness = 150;
        try {
            brightness = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
        }
        return brightness;
    }

    /**
     * Returns null while the view is released; saveBookmark and jumpToChapter test the result with
     * CollectionUtil.isEmpty.
     */
    public List<CatalogNewJ> getCatalogList() {
        if (bookReadView.isUnavailable()) {
            return null;
        }
        return bookReadView.getReadViewManager().getCatalogList();
    }

    public List<ChapterInfo> getChapterList() {
        if (bookReadView.isUnavailable()) {
            return null;
        }
        return bookReadView.getReadViewManager().getChapterInfos();
    }

    /**
     * Only books with bookFrom 0 in epub format send the reward sync; onPause calls this on every
     * pause while the view is available.
     */
    public void sendReadExitRecord() {
        if (getBookFrom() == 0 && "epub".equals(getBookFormat())) {
            RequestDispatcher.dispatch(new SyncBookRewardEvent());
        }
    }

    public boolean isCanBuy() {
        return bookCanBuy;
    }

    public boolean isFullDownload() {
        return bookFullDownload;
    }

    public int getBookSource() {
        return bookSource;
    }

    /**
     * Null when the activity is destroyed or the view is released.
     */
    public ReaderDisplaySettings getReaderPageInfo() {
        if (!isActivityDestroyed() && !isReadViewUnavailable()) {
            return bookReadView.getReadViewManager().getDisplaySettings();
        }
        return null;
    }

    /**
     * initMenuControllers normally creates this; the lazy path covers calls made before that.
     */
    public ScreenTimeout getScreenLockTimer() {
        if (screenLockTimer == null) {
            screenLockTimer = new ScreenTimeout(this, SpKey.READER_SETTING_SCREEN_LOCK_TIME);
        }
        return screenLockTimer;
    }

    /**
     * While the reminder shows, auto reading is paused when the book is open in auto mode. Confirm
     * resumes it, exit stops it, and dismiss hides the menu again.
     */
    public RestReminder getRestReminderTimer() {
        if (restReminderTimer == null) {
            restReminderTimer = new RestReminder(this, SpKey.READER_SETTING_REST_REMINDER_TIME);
            restReminderTimer.setListener(new RestReminder.RestReminderListener() {
                @Override
                public void onShow() {
                    setMenuVisible(true);
                    if (bookReadView.isUnavailable()) {
                        return;
                    }
                    if (getReaderController().isBookOpened() && bookReadView.getReaderMode() == ReaderMode.AUTO) {
                        getReaderController().getAutoReader().pause();
                    }
                }

                @Override
                public void onConfirm() {
                    if (bookReadView.isUnavailable()) {
                        return;
                    }
                    if (getReaderController().isBookOpened() && bookReadView.getReaderMode() == ReaderMode.AUTO) {
                        getReaderController().getAutoReader().resume();
                    }
                }

                @Override
                public void onExit() {
                    if (bookReadView.isUnavailable()) {
                        return;
                    }
                    if (getReaderController().isBookOpened() && bookReadView.getReaderMode() == ReaderMode.AUTO) {
                        getReaderController().getAutoReader().stop();
                    }
                }

                @Override
                public void onDismiss() {
                    setMenuVisible(false);
                }
            });
        }
        return restReminderTimer;
    }

    public ReadTimer getSpeechController() {
        if (speechController == null) {
            speechController = createSpeechMenu();
        }
        return speechController;
    }

    public void setReaderMode(ReaderMode readerMode) {
        bookReadView.setReaderMode(readerMode);
    }

    public ReadLoadingView getLoadingView() {
        if (loadingView == null) {
            loadingView = new ReadLoadingView(this);
        }
        return loadingView;
    }

    /**
     * Every reader call goes through BookReadView, so callers check isUnavailable before using the
     * result.
     */
    public ReaderController getReaderController() {
        return bookReadView.getReadViewManager();
    }

    /** The menus' name for the reader controller. */
    public ReaderController getReadViewManager() {
        return getReaderController();
    }

    /**
     * Reports one interval, from the stored start chapter and paragraph to the current bookmark,
     * which falls back to the start when absent. An empty start chapter is taken from the first
     * chapter, or "" if that lookup throws, and a negative start paragraph becomes 0. Afterwards
     * the end becomes the start of the next interval.
     */
    private void reportReadingTime(long start, long end, long duration, int type) {
        if (bookReadView.isUnavailable() || !getReaderController().isBookOpened()) {
            return;
        }
        try {
            if (TextUtils.isEmpty(bookMarkChapterId)) {
                bookMarkChapterId = getReaderController().getChapterLoader().getChapterAt(0).getChapterId();
            }
        } catch (Exception e) {
            e.printStackTrace();
            bookMarkChapterId = "";
        }
        if (bookMarkParagraph < 0) {
            bookMarkParagraph = 0;
        }
        String endChapterId = bookMarkChapterId;
        int endParagraph = bookMarkParagraph;
        BookmarkInfo info = bookReadView.getReadViewManager().getCurrentBookmark();
        if (info != null) {
            endChapterId = info.getStrsectionName();
            endParagraph = info.getiStartParagraph();
        }
        SyncJDReadingTime data = new SyncJDReadingTime();
        data.setAction(0);
        data.setUserId(UserManager.getInstance().getPin());
        data.setTeamId(UserManager.getInstance().getTeamId());
        data.setBookRowId(getBookRowId());
        data.setBookServerId(BookUtils.parseId(getBookServerId()));
        data.setFrom(getBookFrom());
        data.setStartChapter(bookMarkChapterId);
        data.setEndChapter(endChapterId);
        data.setStartParaIndex(bookMarkParagraph);
        data.setEndParaIndex(endParagraph);
        // Milliseconds become seconds rounded up: 1500 ms gives 2, 2000 ms gives 2 and 1 ms gives
        // 1.
        data.setStartTime((long) Math.ceil((double) start / 1000));
        data.setEndTime((long) Math.ceil((double) end / 1000));
        data.setLength((long) Math.ceil((double) duration / 1000));
        data.setType(type);
        RequestDispatcher.dispatch(new SyncReadingTimeEvent(data, true));
        // Page-count reporting goes out only for types 0 and 1 on supported devices, together with
        // the speech timer's count.
        if (type <= 1 && DeviceModelUtil.isSupported()) {
            RequestDispatcher.dispatch(
                    new SyncReadTimeAndPageNumEvent(start, end, duration, getSpeechController().getCount())
            );
        }
        bookMarkChapterId = endChapterId;
        bookMarkParagraph = endParagraph;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ReadingTimeEvent event) {
        // Only events for this book's server id and a network chapter loader go further.
        if (isReadViewUnavailable() && getReaderController() == null) {
            return;
        }
        String serverId = getBookServerId();
        if (serverId == null || !serverId.equals(event.getBookId())) {
            return;
        }
        ChapterLoader loader = getReaderController().getChapterLoader();
        if (!(loader instanceof NetChapterLoader)) {
            return;
        }
        NetChapterLoader netLoader = (NetChapterLoader) loader;
        // The previous free state is captured before the window is updated, so the branches below
        // can detect a change. A window of -1 values clears it.
        boolean hadFreeRead = netLoader.isInFreeWindow();
        if (event.isLimitFree()) {
            netLoader.setFreeWindow(event.getStartTime(), event.getCurrentTime(), event.getEndTime());
        } else {
            netLoader.setFreeWindow(-1L, -1L, -1L);
        }
        boolean hasBuy = netLoader.getChaptersSynced();
        if (!hadFreeRead && event.isLimitFree()) {
            long remaining = event.getEndTime() - System.currentTimeMillis();
            // Prompts once when the free window opens with more than a minute left: 90 000 ms left
            // shows the toast, 60 000 ms does not. tryMarkPrompt decides whether this window has
            // already prompted.
            if (remaining > 60000 && !isActivityDestroyed() && netLoader.tryMarkPrompt()) {
                String display = DateUtils.formatRemaining(remaining);
                ToastUtils.showToastThrottled(getApplication(), "\u9650\u514d\u5269\u4f59\u65f6\u95f4\uff1a" + display);
            }
        }
        // Any change in free state on a loader with synced chapters posts BookFileDeletedEvent.
        if (hadFreeRead != event.isLimitFree() && hasBuy) {
            EventBus.getDefault().post(new BookFileDeletedEvent());
        }

        // When a free window opens, the current chapter is re-requested from paragraph 0 if it
        // exists, is neither bought nor flagged by isFeel, and its content type is neither normal
        // nor limit.
        if (!hadFreeRead && event.isLimitFree() && hasBuy) {
            BookmarkInfo info = getReaderController().getCurrentBookmark();
            if (info != null && netLoader.getChaptersSynced()) {
                NetNovelChapter chapter = netLoader.getOrCreateChapter(info.getStrsectionName());
                if (chapter != null && chapter.isExists() && !chapter.isBuy() && !chapter.isFeel()) {
                    int contentType = chapter.getContentType();
                    if (contentType == NetNovelChapter.CONTENT_NORMAL || contentType == NetNovelChapter.CONTENT_LIMIT) {
                        return;
                    }
                    getReaderController().requestChapter(chapter.getIndex(), 0, true, false);
                }
            }
        }
    }

    /** True while the main menu is open. */
    public boolean isMenuShowing() {
        return getSupportFragmentManager().findFragmentByTag(EpubMenuMainFragment.class.getName()) != null;
    }

    /** Closes whatever other menu is open before the main menu shows. */
    public void prepareMenu() {
        popAllFragments();
    }

    /**
     * Hide requests are ignored while the main menu fragment exists, so a dialog or timer
     * dismissing does not hide system UI under the open menu. Show requests always pass.
     */
    public void setMenuVisible(boolean visible) {
        if (!visible && getSupportFragmentManager().findFragmentByTag(EpubMenuMainFragment.class.getName()) != null) {
            return;
        }
        getOrientationHelper().applyTheme(this, visible);
    }

    /**
     * -1 returns the window to the system brightness and does nothing when no override is set.
     * Other values run 0 to 255 and are scaled to 0 to 1 with a floor of 0.05: 128 gives about
     * 0.502, while 10 gives 0.039 and 0 gives 0, both raised to 0.05.
     */
    public void setScreenBrightness(float brightness) {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        float target;
        if (brightness == -1.0F) {
            if (params.screenBrightness == WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE) {
                return;
            }
            target = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        } else {
            target = brightness / 255.0F;
            if (target <= 0.05F) {
                target = 0.05F;
            }
        }
        params.screenBrightness = target;
        window.setAttributes(params);
    }

    public ReaderMenuManager getOrientationHelper() {
        if (orientationHelper == null) {
            orientationHelper = new ReaderMenuManager(this);
        }
        return orientationHelper;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BookChangeEvent event) {
        // Events are matched by comparing bookServerId with the event's book id in decimal string
        // form.
        if (!event.isSuccess() || !bookServerId.equals("" + event.getBookId())) {
            return;
        }
        if (bookReadView.isUnavailable()) {
            return;
        }
        String chapterId = event.getChapterId();
        List<String> chapterList = event.getChapterIds();
        ChapterLoader loader = getReaderController().getChapterLoader();
        // The listed chapters are marked bought on a network loader. When the event names a
        // chapter the loader knows, try-read ends and that chapter is requested from paragraph 0,
        // jumping to it as the event says.
        if (loader instanceof NetChapterLoader) {
            ((NetChapterLoader) loader).markBought(chapterList);
        }
        if (!TextUtils.isEmpty(chapterId)) {
            ChapterInfo chapter = loader.findChapter(chapterId);
            if (chapter != null) {
                tryRead = false;
                getReaderController().requestChapter(chapter.getIndex(), 0, false, event.shouldJump());
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginEvent event) {
        // After login, the pending chapter is requested again with source 5 and try-read cleared.
        tryRead = false;
        bookSource = 5;
        getReaderController().requestChapter(pendingChapterIndex, pendingParagraphIndex, true, false);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The drawer layout is recomputed, and system UI visibility is re-applied from the
        // helper's flag, for the new configuration.
        refreshDrawerLayout();
        setMenuVisible(orientationHelper.isSystemUiVisible());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initHelpers();
        // A saved bundle under "SaveState" takes priority over the intent extras, so recreation
        // reopens at the position saveBookmark last wrote.
        Bundle saved = savedInstanceState == null ? null : savedInstanceState.getBundle("SaveState");
        if (saved != null) {
            readerArgs = restoreBundleState(saved);
        } else {
            readerArgs = restoreBundleState(getIntent().getExtras());
        }
        if (readerArgs == null) {
            finish();
            return;
        }
        // The order below matters: the views must exist before the controllers and listeners that
        // dereference them, and loadBookInfo runs last.
        setContentView(R.layout.reader_view_layout);
        bindViews();
        initMenuControllers();
        registerUiListeners();
        listenWindowInsets();
        loadBookInfo();
        getWindow().getDecorView().getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        refreshSystemUiPadding();
                    }
                });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The volume keys are consumed on both press and release when the read view handles them,
        // so the system volume does not change.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (interceptBackPress()) {
                return true;
            }
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            if (bookReadView.handleVolumeKey(false, false)) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // On release, the second argument tells volume up (false) from volume down (true);
        // key-down passes false for both.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            if (bookReadView.handleVolumeKey(true, false)) {
                return true;
            }
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            if (bookReadView.handleVolumeKey(true, true)) {
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The old book is cleaned up before its fields are overwritten by the new intent. An
        // invalid bundle finishes the activity.
        onLeaveReader();
        readerArgs = restoreBundleState(intent.getExtras());
        if (readerArgs == null) {
            finish();
            return;
        }
        loadBookInfo();
        if (isReadViewUnavailable()) {
            return;
        }
        // The chapter loader is rebuilt for the new book before message 0 hands the new arguments
        // to the controller.
        getReaderController().initChapterLoader(this);
        getReaderController().sendMessage(0, readerArgs);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The timers stop before the availability check, so they stop even when the view is
        // released.
        screenLockTimer.stop();
        restReminderTimer.cancel();
        popupMenu.cancel();
        if (isReadViewUnavailable()) {
            return;
        }
        // Saves the current position as an automatic bookmark, pauses auto reading and stops the
        // speech timer before the pause is recorded.
        this.jumpToBookmark(EngineBookmarkType.BK_AUTOBOOKMARK.ordinal());
        getReaderController().pauseAutoReader();
        this.getSpeechController().stop();
        wasPaused = true;
        sendReadExitRecord();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        popAllFragments();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The timers restart on every resume; the work below runs only after a pause in which the
        // view was still available.
        screenLockTimer.start();
        restReminderTimer.restart();
        popupMenu.schedule();
        // The speech timer starts from the current reader mode's type.
        getSpeechController().startFromState(bookReadView.getReaderMode().getType());
        if (wasPaused) {
            getOrientationHelper().applyLastState(this);
            if (bookReadView == null || bookReadView.isUnavailable()) {
                return;
            }
            getReaderController().startAutoReader();
            if (speechPending && bookReadView.getReaderMode() == ReaderMode.SPEECH) {
                getReaderController().getTtsController().resumeOrStart();
                speechPending = false;
            }
            wasPaused = false;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (readerArgs != null) {
            // readerArgs already holds the latest position written by saveBookmark.
            outState.putBundle("SaveState", readerArgs);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (isReadViewUnavailable()) {
            return;
        }
        if (bookReadView.getReadViewManager().isBookOpened()) {
            // The row id of an opened book is stored here; onDestroy removes it on devices that
            // DeviceModelUtil does not support.
            SpUtils.putLong(this, SpKey.READ_BOOK_ID, bookRowId);
        }
    }

    @Override
    protected void onDestroy() {
        // The view is released first, then shared cleanup runs. After that come the final sync
        // requests for reading time, bookmark and notes, and the destroy event.
        if (bookReadView != null) {
            bookReadView.release();
        }
        onLeaveReader();

        if (volumeKeyController != null) {
            volumeKeyController.unregister(this);
        }
        RequestDispatcher.dispatch(new SyncReadingTimeEvent(true));
        RequestDispatcher.dispatch(new SyncBookMarkEvent(getBookRowId()));
        RequestDispatcher.dispatch(new SyncPostBookNoteEvent(getBookRowId()));
        EventBus.getDefault().post(new ReaderDestroyEvent());
        // Only epub books with bookFrom 0 and source 1 trigger the pay-back check.
        if (bookFrom == 0 && "epub".equals(bookFormat) && bookSource == 1) {
            RequestDispatcher.dispatch(new CheckBookPayBackEvent(getBookServerId()));
        }
        if (!DeviceModelUtil.isSupported()) {
            SpUtils.remove(this, SpKey.READ_BOOK_ID);
        }
        super.onDestroy();
        System.gc();
    }

    public String getBookPath() {
        return bookPath;
    }

    public long getBookRowId() {
        return bookRowId;
    }

    public String getBookServerId() {
        return bookServerId;
    }

    public long getBookSize() {
        return bookSize;
    }

    public String getBookName() {
        return bookName;
    }

    public String getBookAuthor() {
        return bookAuthor;
    }

    public String getBookCover() {
        return bookCover;
    }

    public String getBookFormat() {
        return bookFormat;
    }

    public int getBookFrom() {
        return bookFrom;
    }

    public int getBookUpdate() {
        return bookUpdate;
    }

    public String getTargetMarkChapterId() {
        return targetMarkChapterId;
    }

    public int getTargetMarkOffset() {
        return targetMarkOffset;
    }

    public int getTargetMarkParagraph() {
        return targetMarkParagraph;
    }

    /** True until the reader has opened the book (or after its view is released). */
    public boolean isBookLoading() {
        // Short-circuiting keeps getReaderController from being called while the view is
        // unavailable.
        return isReadViewUnavailable() || !getReaderController().isBookOpened();
    }

    /**
     * Tells the menus, on each insets change, how far the navigation bar reaches into the window
     * and how much of it the menu container's margin already keeps clear.
     */
    private void listenWindowInsets() {
        getWindow().getDecorView().setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                // A positive right inset is taken as a navigation bar on the right, otherwise the
                // bottom inset is used. Example: right 0, bottom 126 and a bottom margin of 126
                // post (126, 126, false).
                boolean onRight = insets.getSystemWindowInsetRight() > 0;
                int inset = onRight ? insets.getSystemWindowInsetRight() : insets.getSystemWindowInsetBottom();
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) menuViewContainer.getLayoutParams();
                int consumed = onRight ? params.rightMargin : params.bottomMargin;
                EventBus.getDefault().post(new InsetsEvent(inset, consumed, onRight));
                // Passing the insets to the view's default handling keeps normal inset dispatch
                // working.
                return v.onApplyWindowInsets(insets);
            }
        });
    }
}
