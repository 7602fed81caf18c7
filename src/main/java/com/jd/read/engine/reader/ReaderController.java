/*
 * Drives the native DocView for one reader screen. The constructor builds the engine view, the
 * settings, the note manager and the speech and auto-reading helpers, and starts an "engine"
 * HandlerThread whose CommandHandler runs book work by message code, such as 0 to open the book,
 * 17 to load a chapter's data and 8 to redraw. Callers post through sendMessage, which first drops
 * any pending message with the same code. Native events come back through readerCallback, whose
 * bit mask decides which menus, notes, links, bookmark writes and chapter-change steps run. A
 * chapter that is not yet available goes through requestChapterFull, message 17 and
 * loadChapterData, which posts message 1 or 2 to open the chapter or a bookmark once the loader
 * reports files. A static ReentrantLock serializes DocView access across the engine thread, the
 * main thread and chapter merges, and the static destroyed and animating flags tell late work to
 * stop and redraws to wait.
 */
package com.jd.read.engine.reader;

import com.jd.read.engine.reader.gesture.ReaderTouchListener;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;

import com.jd.read.engine.activity.EngineReaderActivity;
import com.jd.read.engine.entity.EngineBookMark;
import com.jd.read.engine.entity.EngineBookNote;
import com.jd.read.engine.entity.EngineBookmarkType;
import com.jd.read.engine.entity.OtherNote;
import com.jd.read.engine.jni.BookmarkInfo;
import com.jd.read.engine.jni.CatalogNewJ;
import com.jd.read.engine.jni.ChapterImageInfo;
import com.jd.read.engine.jni.DocView;
import com.jd.read.engine.jni.Engine;
import com.jd.read.engine.jni.EventCallBackData;
import com.jd.read.engine.jni.LVEvent;
import com.jd.read.engine.jni.LinkInfo;
import com.jd.read.engine.jni.OpenBookType;
import com.jd.read.engine.jni.ReaderCallback;
import com.jd.read.engine.jni.ReaderCommand;
import com.jd.read.engine.jni.SearchFullTextInfo;
import com.jd.read.engine.jni.TextLabel;
import com.jd.read.engine.menu.EpubAutoReaderFragment;
import com.jd.read.engine.menu.EpubMenuMainFragment;
import com.jd.read.engine.menu.EpubMenuTTSControllerFragment;
import com.jd.read.engine.menu.ReaderOtherNotesFragment;
import com.jd.read.engine.reader.animation.PageAnimMode;
import com.jd.read.engine.reader.auto.AutoReader;
import com.jd.read.engine.reader.chapter.CachedChapterLoader;
import com.jd.read.engine.reader.chapter.ChapterLoader;
import com.jd.read.engine.reader.chapter.ChapterSourceFactory;
import com.jd.read.engine.reader.chapter.NetChapterLoader;
import com.jd.read.engine.reader.chapter.NetNovelReader;
import com.jd.read.engine.reader.chapter.NovelEpubWriter;
import com.jd.read.engine.reader.layout.ReaderDisplaySettings;
import com.jd.read.engine.reader.layout.ReaderSettings;
import com.jd.read.engine.reader.note.NoteManager;
import com.jd.read.engine.reader.tts.TTSController;
import com.jd.read.engine.ui.BookReadView;
import com.jd.read.engine.ui.FootNotePopup;
import com.jd.read.engine.ui.ImagePreviewDialog;
import com.jd.read.engine.util.NoteConverter;
import com.jd.read.engine.util.catalog.ChapterEntry;
import com.weltetia.app.reader.data.database.dao.book.JDBookMark;
import com.weltetia.app.reader.data.database.dao.book.JDBookNote;
import com.weltetia.app.reader.data.database.dao.util.JDBookNoteTag;
import com.weltetia.app.reader.data.entity.reader.ChapterInfo;
import com.weltetia.app.reader.data.entity.reader.NetNovelChapter;
import com.weltetia.app.reader.epub.R;
import com.weltetia.app.reader.res.dialog.LoadingDialog;
import com.weltetia.app.reader.router.data.DataRequest;
import com.weltetia.app.reader.router.data.RequestDispatcher;
import com.weltetia.app.reader.router.book.DeleteBookMarkEvent;
import com.weltetia.app.reader.router.book.GetEngineMarkEvent;
import com.weltetia.app.reader.router.book.GetEngineNoteEvent;
import com.weltetia.app.reader.router.book.SaveBookMarkEvent;
import com.weltetia.app.reader.router.request.bookshelf.GetNetLimitTimeEvent;
import com.weltetia.app.reader.router.pay.AutoBuyChapterBranchEvent;
import com.weltetia.app.reader.router.sync.AddSyncBookRewardEvent;
import com.weltetia.app.reader.router.sync.DeleteFailBookFileEvent;
import com.weltetia.app.reader.router.page.ActivityLauncher;
import com.weltetia.app.reader.router.page.ActivityTag;
import com.weltetia.app.reader.tools.net.NetWorkUtils;
import com.weltetia.app.reader.tools.network.DownloadClient;
import com.weltetia.app.reader.tools.sp.SpKey;
import com.weltetia.app.reader.tools.sp.SpUtils;
import com.weltetia.app.reader.tools.util.BitmapUtil;
import com.weltetia.app.reader.tools.util.BookUtils;
import com.weltetia.app.reader.tools.util.CollectionUtil;
import com.weltetia.app.reader.tools.util.DateUtils;
import com.weltetia.app.reader.tools.util.PathManager;
import com.weltetia.app.reader.tools.util.ScreenUtils;
import com.weltetia.app.reader.tools.util.ToastUtils;
import com.weltetia.app.reader.tools.zip.ZipUtils;
import reader.core.base.download.event.BackgroundDownloadEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * One instance per reader activity; the static fields (destroyed, lock, batteryLevel, animating)
 * are shared by every instance, so a new controller resets destroyed to false in its constructor
 * and a destroyed one sets it back to true.
 */
public class ReaderController {

    private EngineReaderActivity activity;
    private Engine engine;
    private BookReadView readView;
    private ReaderSettings readerSettings;
    private ReaderDisplaySettings displaySettings;
    private ChapterLoader chapterLoader;
    private NoteManager noteManager;
    private TTSController ttsController;
    private AutoReader autoReader;
    private DocView docView;

    /**
     * Starts true, so before any controller exists isDestroyed() reports true and sendMessage
     * drops every message.
     */
    private static boolean destroyed = true;
    /**
     * Shared with lockReader/unlockReader and onMergeStart/onMergeEnd. Because it is reentrant, a
     * thread that already holds it, for example between onMergeStart and onMergeEnd, can still
     * call the locked methods here on that same thread without deadlocking.
     */
    private static Lock lock = new ReentrantLock();

    /**
     * Width and height drive the double-screen choice, DocView.resize and the bounds for decoding
     * preview images; viewWidth stays 0 until a size is known, which onSizeChanged uses to detect
     * its first call.
     */
    private int viewWidth;
    private int viewHeight;
    /**
     * False until openBook has opened a chapter; most handlers and getCurrentBookmark return early
     * while it is false.
     */
    private boolean bookOpened;

    /**
     * Static so a level reported before a controller exists (setBatteryLevel) is pushed into the
     * new DocView by the constructor; 50 is used until a level arrives.
     */
    private static int batteryLevel = 50;

    /**
     * Raised while a lock-holding DocView operation or a delayed render is running. refreshRender
     * skips non-mandatory redraws while it is set, and openPrevChapter/switchChapter ignore calls
     * that bring no continuation.
     */
    private static boolean animating = false;
    /**
     * Filled from DocView.getEpubCatalog in openBook; the list position is used as the chapter
     * index everywhere in this class. It stays null before the open, which getCatalogSize reports
     * as 0.
     */
    private ArrayList<CatalogNewJ> catalogList;
    private ImagePreviewDialog imageDialog;
    /**
     * Set when openBook finishes; reloadIfStale reloads the page only when more than 5000 ms have
     * passed since then.
     */
    private long lastOpenTime;
    private List<EngineBookMark> engineBookMarks = new ArrayList<>();

    /**
     * Number of outstanding bookmark and note requests for the current chapter. refreshBookmarks
     * sets it to 2, and each success or failure callback decrements it; when it reaches 0 or less
     * a forced redraw (message 8) is posted after 100 ms.
     */
    private int pendingLoads;

    /**
     * Keys are the ids handed to DocView: the nextNoteId value in loadBookNotes, or the caller's
     * info.iId in loadNoteById. Request callbacks write to it while other threads read it.
     */
    private Map<Integer, EngineBookNote> bookNotes = new ConcurrentHashMap<>();

    /**
     * findPageNotes looks in this list first and then in pageNotesAdded; addPageNote appends only
     * to the added list.
     */
    private List<OtherNote> pageNotes = new ArrayList<>();
    private List<OtherNote> pageNotesAdded = new ArrayList<>();

    /**
     * Searched the same way as the page lists by findChapterNotes; addSelectedNote appends only to
     * chapterNotesAdded.
     */
    private List<OtherNote> chapterNotes = new ArrayList<>();
    private List<OtherNote> chapterNotesAdded = new ArrayList<>();

    /**
     * Snapshot taken by saveCurrentPosition just before a jump, so callers can read where the
     * reader was; all three stay -1 until the first snapshot.
     */
    private int savedChapter = -1;
    private int savedPage = -1;
    private int savedPageCount = -1;
    /**
     * Last chapter passed to onChapterChanged. The native callback compares against it to tell a
     * real chapter change from an event inside the same chapter.
     */
    private int lastNotifiedChapter = -1;

    /**
     * First id handed out by nextNoteId; calls return 1000, 1001, 1002 and so on.
     */
    private int noteIdSeed = 1000;

    /**
     * Started in the constructor and quit in destroy; commandHandler runs on its looper.
     */
    private final HandlerThread handlerThread;
    private final CommandHandler commandHandler;
    /**
     * Bound to the main looper; used for message 117, for loading-view updates and for
     * continuations that must run on the UI thread.
     */
    private final Handler renderHandler;

    /**
     * Runs on the engine thread and dispatches each message code to one operation. Since
     * sendMessage removes a pending message with the same code before posting, only the newest
     * request of each kind is waiting here at any time.
     */
    private class CommandHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int cmd = msg.what;
            // Codes 0 to 18 and 118 are used by this class; any other code is ignored.
            switch (cmd) {
                case 0:
                    loadBookFromBundle(msg.getData());
                    break;
                case 1:
                    openChapterFromBundle(msg.getData());
                    break;
                case 2:
                    openBookmarkTarget(msg.getData(), msg.obj);
                    break;
                case 3:
                    goPrevPageOrChapter(msg.obj);
                    break;
                case 4:
                    goNextPageOrChapter();
                    break;
                case 5:
                    jumpChapter(msg.obj);
                    break;
                case 6:
                    goNextChapterRunnable(msg.obj);
                    break;
                case 7:
                    restoreBookmarkView();
                    break;
                case 8:
                    refreshRender(msg.getData());
                    break;
                case 9:
                    invalidateReadView(msg.getData());
                    break;
                case 10:
                    updateCatalog(msg.getData());
                    break;
                case 11:
                    showChapterImage(msg.getData(), msg.obj);
                    break;
                case 12:
                    handleLinkBundle(msg.getData());
                    break;
                case 13:
                    openChapterAtPercent(msg.getData());
                    break;
                case 14:
                    applyLayoutType(msg.getData());
                    break;
                case 15:
                    handleSearch(msg.getData(), msg.obj);
                    break;
                case 16:
                    clearSelectionSafely();
                    break;
                case 17:
                    loadChapterData(msg.getData(), msg.obj);
                    break;
                case 18:
                    refreshEpubResources(msg.getData());
                    break;
                // Code 118 carries a Runnable posted by postRunnable and runs it on the engine
                // thread.
                case 118:
                    runPostedRunnable(msg.getData(), msg.obj);
                    break;
                default:
                    break;
            }
        }

        private CommandHandler(Looper looper) {
            super(looper);
        }
    }

    /**
     * Code 117 is the delayed render that startRenderDelay schedules 150 ms ahead; finishRender
     * removes it, so this redraw happens only when the operation is still running after 150 ms.
     */
    private class RenderHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 117) {
                readView.requestRender();
            }
        }

        private RenderHandler(Looper looper) {
            super(looper);
        }
    }

    /**
     * Auto page turning is started only when the view is already in AUTO mode.
     */
    public void startAutoReader() {
        if (ReaderMode.AUTO == readView.getReaderMode()) {
            autoReader.start();
        }
    }

    /**
     * While the activity's rest reminder is showing, the auto reader is left running even though a
     * pause was asked for.
     */
    public void pauseAutoReader() {
        if (ReaderMode.AUTO == readView.getReaderMode()) {
            if (!activity.getRestReminderTimer().isShowing()) {
                autoReader.stop();
            }
        }
    }

    /**
     * Auto page turning stops before its settings fragment opens, so pages do not turn behind the
     * menu.
     */
    public void openAutoReaderPage() {
        autoReader.stop();
        activity.showFragment(EpubAutoReaderFragment.class, EpubAutoReaderFragment.class.getName(), true);
    }

    public void openTtsMenu() {
        activity.showFragment(EpubMenuTTSControllerFragment.class, EpubMenuTTSControllerFragment.class.getName(), true);
    }

    /**
     * Returns early while a menu shows, so a second tap cannot stack another main menu; visibility
     * is set and the menu prepared before the fragment goes into the container.
     */
    public void openMainMenu() {
        if (activity.isMenuShowing()) {
            return;
        }
        activity.setMenuVisible(true);
        activity.prepareMenu();
        activity.showFragmentInContainer(EpubMenuMainFragment.class, EpubMenuMainFragment.class.getName(),
                R.id.menu_view_layout, true, null, -1, -1);
    }

    /**
     * Speech exits first and the engine thread is quit so queued commands stop. Taking the lock
     * then waits for any DocView work in flight, including a merge between onMergeStart and
     * onMergeEnd, before the flag is raised and the native view is destroyed.
     */
    public void destroy() {
        ttsController.exitTtsMode();
        handlerThread.quit();
        lock.lock();

        try {
            setDestroyed(true);
            docView.destroy();
        } finally {
            lock.unlock();
        }
    }

    /**
     * The counter is set to 2 before either request starts, because the bookmark and note loads
     * each decrement it and the later one posts the redraw. When there is no current bookmark,
     * neither load starts and the counter stays at 2 until the next call.
     */
    public void refreshBookmarks() {
        pendingLoads = 2;
        BookmarkInfo bookmarkInfo = getCurrentBookmark();
        if (bookmarkInfo != null) {
            loadBookmarks(bookmarkInfo);
            loadBookNotes(bookmarkInfo);
        }
    }

    // Native callbacks report their kind as a bit mask in m_eCallBackType.
    private ReaderCallback readerCallback = new ReaderCallback() {

        // The engine asks whether the neighbouring chapter can be shown: addition true means the
        // next one, so chapterIndex 5 asks about 6, and false asks about 4. A cached chapter
        // answers true. Otherwise a load is requested and false is returned so the engine does not
        // turn yet.
        @Override
        public boolean OnHasChapter(int chapterIndex, boolean addition) {
            int targetChapter;
            if (addition) {
                targetChapter = chapterIndex + 1;
            } else {
                targetChapter = chapterIndex - 1;
            }

            ChapterLoader loader = getChapterLoader();
            if (!loader.isChapterCached(targetChapter)) {
                // With the vertical-animation setting on and a known position, the current
                // bookmark travels with the request as its target; in every other case a page
                // index goes along instead.
                if (SpUtils.getBoolean(activity, SpKey.READER_SETTING_ANIM_VERTICAL, false)) {
                    BookmarkInfo bk = getCurrentBookmark();
                    if (bk != null) {
                        requestChapterTarget(targetChapter, bk);
                    } else {
                        int page = docView.getCurPage();
                        // The current page is passed only when the loader still needs downloads; a
                        // loader with everything local opens the neighbour at page 0.
                        int finalPage = !loader.needsDownload() ? 0 : page;
                        openChapterAtPage(targetChapter, finalPage);
                    }
                } else {
                    int page = docView.getCurPage();
                    int finalPage = !loader.needsDownload() ? 0 : page;
                    openChapterAtPage(targetChapter, finalPage);
                }

                return false;
            }
            return true;
        }

        // Each bit is tested on its own, so one event can run several of the blocks below. The
        // 0x800 tap block excludes the 0x10, 0x1000, 0x2000 and 0x2 chain, while the 0x4, 0x100,
        // 0x40/0x80, 0x200/0x400, limit and 0x80000 checks run in any case.
        @Override
        public void OnEventFinish(EventCallBackData eventCallBackData) {
            // Bit 0x1 asks for a redraw of the page.
            if ((eventCallBackData.m_eCallBackType & 0x1) != 0) {
                readView.requestRender();
            }
            if ((eventCallBackData.m_eCallBackType & 0x800) != 0) {
                // A tap while the pages turn by themselves or are read aloud opens that mode's menu.
                if (readView.getReaderMode() == ReaderMode.AUTO) {
                    openAutoReaderPage();
                } else if (readView.getReaderMode() == ReaderMode.SPEECH) {
                    openTtsMenu();
                } else {
                    openMainMenu();
                }
            } else {
                // Bit 0x10 carries a sub-kind in m_iType that selects the note or selection action
                // below.
                if ((eventCallBackData.m_eCallBackType & 0x10) != 0) {
                    int type = eventCallBackData.m_iType;
                    // Kind 0 becomes a footnote link of kinds 1 with the message as its text;
                    // sendLinkAction posts it as message 12, and handleLinkBundle shows it in a
                    // FootNotePopup at the source point.
                    if (type == 0) {
                        LinkInfo info = new LinkInfo();
                        info.link = "#footnote1";
                        info.kinds = 1;
                        info.content = eventCallBackData.m_strMessage;
                        info.x = info.dx = eventCallBackData.m_iSrcPosX;
                        info.y = info.dy = eventCallBackData.m_iSrcPosY;
                        sendLinkAction(info);
                    } else if (type == 1) {
                        // Kind 1 is a comment bookmark: the content and note come from
                        // m_strContent and m_strMessage, and line colour -1 is passed.
                        // startNoteInteraction routes comment bookmarks to the note editor.
                        BookmarkInfo bookmarkInfo = new BookmarkInfo();
                        bookmarkInfo.setiId(eventCallBackData.m_uDataTwo);
                        bookmarkInfo.setiType(EngineBookmarkType.BK_COMMENTBOOKMARK.ordinal());
                        bookmarkInfo.setStrContent(eventCallBackData.m_strContent);
                        bookmarkInfo.setStrNote(eventCallBackData.m_strMessage);
                        bookmarkInfo.setiLineColor(-1);
                        startNoteInteraction(bookmarkInfo, eventCallBackData.m_iSrcPosX, eventCallBackData.m_iSrcPosY, eventCallBackData.m_iDstPosY, eventCallBackData.m_iRelPosY);
                    } else if (type == 2) {
                        // Kind 2 starts vertical text selection when the engine sent text, and
                        // otherwise returns the note manager to reading mode.
                        if (!TextUtils.isEmpty(eventCallBackData.m_strMessage)) {
                            BookmarkInfo mBookmarkInfo = new BookmarkInfo();
                            mBookmarkInfo.setStrContent(eventCallBackData.m_strMessage);
                            noteManager.setLastTouchX(eventCallBackData.m_iDstPosX, eventCallBackData.m_iDstPosY);
                            noteManager.setLastTouchY(eventCallBackData.m_iRelPosX, eventCallBackData.m_iRelPosY);
                            noteManager.startVerticalSelection(mBookmarkInfo, eventCallBackData.m_iSrcPosX, eventCallBackData.m_iSrcPosY, eventCallBackData.m_iDstPosY, eventCallBackData.m_iRelPosY);
                        } else {
                            noteManager.returnToReadMode();
                        }
                    } else if (type == 3 || type == 5) {
                        // Kinds 3 and 5 build a line bookmark with the two strings the other way
                        // round from kind 1: m_strMessage is the content and m_strContent the
                        // note. The colour comes from the tag value in m_uData.
                        BookmarkInfo bookmarkInfo = new BookmarkInfo();
                        bookmarkInfo.setiId(eventCallBackData.m_uDataTwo);
                        bookmarkInfo.setiType(EngineBookmarkType.BK_LINEBOOKMARK.ordinal());
                        bookmarkInfo.setStrContent(eventCallBackData.m_strMessage);
                        bookmarkInfo.setStrNote(eventCallBackData.m_strContent);
                        bookmarkInfo.setiLineColor(JDBookNoteTag.getColor(eventCallBackData.m_uData));
                        noteManager.setLastTouchX(eventCallBackData.m_iDstPosX, eventCallBackData.m_iDstPosY);
                        noteManager.setLastTouchY(eventCallBackData.m_iRelPosX, eventCallBackData.m_iRelPosY);
                        startNoteInteraction(bookmarkInfo, eventCallBackData.m_iSrcPosX, eventCallBackData.m_iSrcPosY, eventCallBackData.m_iDstPosY, eventCallBackData.m_iRelPosY);
                    } else if (type == 4) {
                        // Kind 4 refreshes the colour of the line whose id is in m_uData, and
                        // skips that when the id is 0; reading mode is restored either way.
                        if (eventCallBackData.m_uData != 0) {
                            BookmarkInfo lineBkInfo = docView.getLineInfo(eventCallBackData.m_uData);
                            if (lineBkInfo != null) {
                                noteManager.refreshNoteColor(lineBkInfo);
                            }
                        }
                        noteManager.returnToReadMode();
                    } else if (type == 6) {
                        // Kind 6 collects the ids of the notes DocView returns and opens the notes
                        // fragment with noteType 0, the paragraph index from m_uDataTwo and the
                        // touch Y. Nothing opens when the list is null or empty.
                        List<BookmarkInfo> bookmarkInfoList = docView.getCurPageChapterNoteCount(-2L);
                        if (bookmarkInfoList != null && bookmarkInfoList.size() > 0) {
                            int[] noteIds = new int[bookmarkInfoList.size()];
                            for (int i = 0; i < bookmarkInfoList.size(); i++) {
                                noteIds[i] = bookmarkInfoList.get(i).getiId();
                            }
                            int index = eventCallBackData.m_uDataTwo;
                            Bundle bundle = new Bundle();
                            bundle.putInt("noteType", 0);
                            bundle.putInt("pageParaIndex", index);
                            bundle.putIntArray("bookmarkIds", noteIds);
                            bundle.putInt("pointY", eventCallBackData.m_iDstPosY);

                            activity.showFragmentWithArgs(ReaderOtherNotesFragment.class,
                                    ReaderOtherNotesFragment.class.getName(), true, bundle);
                        }
                    } else if (type == 7) {
                        // Kind 7 does the same for the current page with noteType 1 and the page
                        // number as pageParaIndex, without a touch position.
                        int page = docView.getCurPage();
                        List<BookmarkInfo> bookmarkInfoList = docView.getCurPageChapterNoteCount(page);
                        if (bookmarkInfoList != null && bookmarkInfoList.size() > 0) {
                            int[] noteIds = new int[bookmarkInfoList.size()];
                            for (int i = 0; i < bookmarkInfoList.size(); i++) {
                                noteIds[i] = bookmarkInfoList.get(i).getiId();
                            }

                            Bundle bundle = new Bundle();
                            bundle.putInt("noteType", 1);
                            bundle.putInt("pageParaIndex", page);
                            bundle.putIntArray("bookmarkIds", noteIds);
                            activity.showFragmentWithArgs(ReaderOtherNotesFragment.class,
                                    ReaderOtherNotesFragment.class.getName(), true, bundle);
                        }
                    } else if (type == 8) {
                        // Kind 8 shows a throttled toast and returns to reading mode.
                        ToastUtils.showToastThrottled(activity.getBaseApplication(), "垂直翻页暂不支持划线");
                        noteManager.returnToReadMode();
                    }
                } else if ((eventCallBackData.m_eCallBackType & 0x1000) != 0) {
                    // Bit 0x1000 saves a manual bookmark for the current position. On success the
                    // stored row id, cut to an int, becomes the native bookmark id with iType 8 so
                    // the engine can draw the mark at once.
                    activity.saveBookmark(EngineBookmarkType.BK_MANUALBOOKMARK.ordinal(), new SaveBookMarkEvent.SaveBookMarkRequest(activity) {
                        @Override
                        public void onSuccess(Long result) {
                            BookmarkInfo info = new BookmarkInfo();
                            info.iType = 8;
                            info.iId = result.intValue();
                            docView.addManualBookmark(info);
                            ToastUtils.showToastThrottled(activity.getApplication(), "添加书签成功！");
                            readView.requestRender();
                        }

                        @Override
                        public void onFail(int errorCode, String errorMsg) {
                            ToastUtils.showToastThrottled(activity.getApplication(), "添加书签失败！");
                        }
                    });
                } else if ((eventCallBackData.m_eCallBackType & 0x2000) != 0) {
                    // Bit 0x2000 deletes the stored bookmark whose id the engine put in m_uData; a
                    // successful delete redraws the page.
                    long bkId = eventCallBackData.m_uData;
                    DeleteBookMarkEvent request = new DeleteBookMarkEvent(bkId);
                    request.setCallBack(new DeleteBookMarkEvent.DeleteBookMarkCallback(activity) {
                        @Override
                        public void onSuccess(Void result) {
                            ToastUtils.showToastThrottled(activity.getApplication(), "删除书签成功！");
                            readView.requestRender();
                        }

                        @Override
                        public void onFail(int errorCode, String errorMsg) {
                            ToastUtils.showToastThrottled(activity.getApplication(), "删除书签失败！");
                        }
                    });
                    RequestDispatcher.dispatch(request);
                } else if ((eventCallBackData.m_eCallBackType & 0x2) != 0) {
                    String url = eventCallBackData.m_strMessage;
                    if (!TextUtils.isEmpty(url) && (url.startsWith("http://") || url.startsWith("https://"))) {
                        Bundle bundle = new Bundle();
                        bundle.putString("url", url);
                        bundle.putBoolean("addCommonParams", false);
                        ActivityLauncher.startActivity(activity, ActivityTag.JD_WEBVIEW_ACTIVITY, bundle);
                    }
                }
            }

            // Bit 0x4 runs the full chapter-change step only when the chapter in m_uData differs
            // from the last one notified; for the same chapter it only resumes speech and resets
            // the screen-lock timer.
            if ((eventCallBackData.m_eCallBackType & 0x4) != 0) {
                if (lastNotifiedChapter != eventCallBackData.m_uData) {
                    onChapterChanged(eventCallBackData.m_uData);
                } else {
                    refreshReaderUi();
                }
            }

            // Bit 0x100 reloads the bookmarks and notes of the current chapter, and also runs the
            // chapter-change step when the chapter moved.
            if ((eventCallBackData.m_eCallBackType & 0x100) != 0) {
                refreshBookmarks();
                if (lastNotifiedChapter != eventCallBackData.m_uData) {
                    onChapterChanged(eventCallBackData.m_uData);
                }
            }

            // An image tap (0x40) takes precedence; a plain touch (0x80) is examined only when the
            // image bit is clear.
            if ((eventCallBackData.m_eCallBackType & 0x40) != 0) {
                showImageAt(eventCallBackData.m_iSrcPosX, eventCallBackData.m_iSrcPosY);
            } else if ((eventCallBackData.m_eCallBackType & 0x80) != 0) {
                handleTouchAt(eventCallBackData.m_iSrcPosX, eventCallBackData.m_iSrcPosY);
            }

            // Bit 0x200 at chapter 0 or before shows the first-page toast. Bit 0x400 at the last
            // chapter hands the position to the activity: with 10 chapters, chapter 9 passes the
            // check 9 >= 9.
            if ((eventCallBackData.m_eCallBackType & 0x200) != 0) {
                if (docView.getCurChapter() <= 0) {
                    activity.showFirstPageToast();
                }
            } else if ((eventCallBackData.m_eCallBackType & 0x400) != 0) {
                int chapterIndex = docView.getCurChapter();
                int paraIndex = docView.getCurPage();

                if (chapterIndex >= (docView.getChapterCount() - 1)) {
                    activity.jumpToChapter(chapterIndex, paraIndex);
                }
            }

            // When both limit bits are set, only the first toast is shown.
            if ((eventCallBackData.m_eCallBackType & 0x20000) == 0x20000) {
                ToastUtils.showToastThrottled(activity.getApplication(), "所选内容已超出单次限制");
            } else if ((eventCallBackData.m_eCallBackType & 0x40000) == 0x40000) {
                ToastUtils.showToastThrottled(activity.getApplication(), "无法进行跨章操作");
            }

            // Bit 0x80000 passes the message text to handleChapterLink, which checks it against
            // the buy and error prefixes.
            if ((eventCallBackData.m_eCallBackType & 0x80000) != 0) {
                handleChapterLink(eventCallBackData.m_strMessage);
            }
        }

        // State 0 ends the transition: the flag clears, the loading view hides and the pending
        // delayed render is dropped. Any other state leaves them as they are.
        @Override
        public void OnDrawPageFinish(int callBackState) {
            if (callBackState == 0) {
                finishRender();
            }
        }

        // Posts a forced redraw after 50 ms; because sendMessage drops a pending message 8, a
        // burst of requests ends in one redraw.
        @Override
        public void OnRequestRefresh() {
            Bundle bundle = new Bundle();
            bundle.putBoolean("isMandatory", true);
            sendMessage(8, bundle, 50);
        }

        // The flag makes updateCatalog take the full-rebuild branch instead of updating a single
        // chapter.
        @Override
        public void OnRequestRefreshCatalogPageNum() {
            Bundle bundle = new Bundle();
            bundle.putBoolean("isCatalogPageNum", true);
            sendMessage(10, bundle, 50);
        }
    };

    /**
     * Applies only to books with bookFrom 0 in epub format read through a CachedChapterLoader. The
     * bookOpened and destroyed checks are repeated after the 800 ms delay because the book can be
     * closed in between.
     */
    private void scheduleAutoDownload() {
        if (activity.getBookFrom() != 0) return;
        if (!"epub".equals(activity.getBookFormat())) return;
        ChapterLoader loader = chapterLoader;
        if (!(loader instanceof CachedChapterLoader)) return;
        CachedChapterLoader cached = (CachedChapterLoader) loader;
        renderHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!bookOpened || isDestroyed()) return;
                cached.downloadAll(false);
            }
        }, 800);
    }

    /**
     * Runs only on Wi-Fi; 1800 ms later, if the book is still open and the controller alive, a
     * background download event is dispatched.
     */
    private void scheduleBackgroundDownload() {
        if (!NetWorkUtils.isWifi(activity)) return;
        renderHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!bookOpened || isDestroyed()) return;
                RequestDispatcher.dispatch(new BackgroundDownloadEvent(true));
            }
        }, 1800);
    }

    /**
     * Applies only to bookFrom 0 txt books read through a NetChapterLoader. With a negative update
     * value and synced chapters the free-time window is requested; otherwise purchase status is
     * fetched.
     */
    private void checkTxtFreeWindow() {
        if (activity.getBookFrom() != 0) return;
        if (!"txt".equals(activity.getBookFormat())) return;
        ChapterLoader loader = chapterLoader;
        if (!(loader instanceof NetChapterLoader)) return;
        NetChapterLoader netLoader = (NetChapterLoader) loader;
        if (activity.getBookUpdate() < 0 && netLoader.getChaptersSynced()) {
            RequestDispatcher.dispatch(new GetNetLimitTimeEvent(activity.getBookServerId()));
        } else {
            netLoader.fetchPurchaseStatus();
        }
    }

    /**
     * Resumes the speech controller and counts as user activity for the screen-lock timer.
     */
    private void refreshReaderUi() {
        activity.getSpeechController().resume();
        activity.getScreenLockTimer().onUserAction();
    }

    /**
     * Returns early unless the book is open with a catalog and the activity is alive. The flag is
     * held during the clear so redraws that are not mandatory wait meanwhile.
     */
    private void clearSelectionSafely() {
        if (!bookOpened || getCatalogSize() <= 0 || isDestroyed() || activity.isFinishing()) return;
        lock.lock();
        setTransitioning(true);
        try {
            docView.clearSelection();
            readView.requestRender();
        } finally {
            setTransitioning(false);
            lock.unlock();
        }
    }

    /**
     * Only bookFrom 0 books dispatch the delete request for the failed file.
     */
    private void dispatchDeleteFailFile() {
        if (activity.getBookFrom() != 0) return;
        RequestDispatcher.dispatch(new DeleteFailBookFileEvent(activity.getBookServerId()));
    }

    /**
     * Counterpart of startRenderDelay and beginRenderNow: clears the flag, hides the loading view
     * and removes message 117 so the delayed render does not fire after the work is done, then
     * invalidates the view.
     */
    private void finishRender() {
        setTransitioning(false);
        setLoadingVisible(false);
        renderHandler.removeMessages(117);
        readView.postInvalidate();
    }

    /**
     * Loader callbacks can arrive off the main thread, so the dialog is dismissed directly on the
     * main thread and through renderHandler otherwise. The null check is inside the runnable
     * because the dialog is created lazily.
     */
    private void dismissLoading() {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            if (loadingDialog != null) loadingDialog.dismiss();
        } else {
            renderHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (loadingDialog != null) loadingDialog.dismiss();
                }
            });
        }
    }

    /**
     * Exposes the shared lock to other classes; each call must be paired with unlockReader on the
     * same thread, because a ReentrantLock can only be released by the thread that holds it.
     */
    public static void lockReader() {
        lock.lock();
    }

    public static void unlockReader() {
        lock.unlock();
    }

    /**
     * A downloaded chapter package's text is being merged into the book file: native DocView work
     * waits until onMergeEnd, which must run on the same thread.
     */
    public static void onMergeStart() {
        lock.lock();
    }

    public static void onMergeEnd() {
        lock.unlock();
    }

    /**
     * bookFrom 0 maps txt to OET_NET_BOOK, and epub to OET_COMPLETE when fully downloaded or
     * OET_SPLIT_CHAPTER when not. Any other bookFrom maps txt to OET_NET_BOOK. Every remaining
     * case falls through to OET_COMPLETE.
     */
    private OpenBookType resolveOpenType() {
        if (activity.getBookFrom() == 0) {
            if ("txt".equals(activity.getBookFormat())) {
                return OpenBookType.OET_NET_BOOK;
            } else if ("epub".equals(activity.getBookFormat())) {
                if (activity.isFullDownload()) {
                    return OpenBookType.OET_COMPLETE;
                } else {
                    return OpenBookType.OET_SPLIT_CHAPTER;
                }
            }
        } else if ("txt".equals(activity.getBookFormat())) {
            return OpenBookType.OET_NET_BOOK;
        }
        return OpenBookType.OET_COMPLETE;
    }

    /**
     * Static synchronized, so it shares the class monitor with setDestroyed and sees the latest
     * value from any thread.
     */
    public static synchronized boolean isDestroyed() {
        return destroyed;
    }

    /**
     * Reads the static flag that setTransitioning writes.
     */
    public static synchronized boolean isTransitioning() {
        return animating;
    }

    /**
     * Thin wrappers over the native moves; each returns whether the engine actually moved.
     */
    private boolean movePrevChapter() {
        return docView.PreChapter();
    }

    private boolean movePrevPage() {
        return docView.PrePage();
    }

    private boolean moveNextChapter() {
        return docView.NextChapter();
    }

    private boolean moveNextPage() {
        return docView.NextPage();
    }

    /**
     * Under the lock, returns false when the engine cannot move to the next chapter. On success
     * the bookmarks of the new chapter are reloaded and the view is invalidated.
     */
    private boolean goNextChapter() {
        lock.lock();
        setTransitioning(true);
        try {
            if (!moveNextChapter()) {
                return false;
            }
            setPageTurnDirection(true);
            refreshBookmarks();
            readView.postInvalidate();
            return true;
        } finally {
            setTransitioning(false);
            lock.unlock();
        }
    }

    /**
     * Turns to the next chapter on the last page, or in landscape double-screen when the chapter
     * has exactly two pages, because both are then on screen. With 5 pages, page 4 changes
     * chapter; on a two-page landscape spread, page 0 does too.
     */
    private boolean goNextPageOrChapter() {
        int page = docView.getCurPage();
        int count = docView.getPageCount();
        if (page == count - 1 || isDoubleScreenPage(count)) {
            return goNextChapter();
        } else {
            return goNextPage();
        }
    }

    /**
     * Same pattern as goNextPage in the other direction; a failed native move leaves the view
     * untouched and returns false.
     */
    private boolean goPrevPage() {
        lock.lock();
        setTransitioning(true);
        try {
            if (movePrevPage()) {
                setPageTurnDirection(false);
                refreshBookmarks();
                readView.postInvalidate();
                return true;
            } else {
                return false;
            }
        } finally {
            setTransitioning(false);
            lock.unlock();
        }
    }

    private boolean goNextPage() {
        lock.lock();
        setTransitioning(true);

        try {
            if (moveNextPage()) {
                setPageTurnDirection(true);
                refreshBookmarks();
                readView.postInvalidate();
                return true;
            } else {
                return false;
            }
        } finally {
            setTransitioning(false);
            lock.unlock();
        }
    }

    /**
     * Skipped while another transition runs. The bookmark is read before the lock is taken; after
     * a successful jump the current size and page count are applied again and the page is
     * rendered. When the jump fails nothing is redrawn.
     */
    private void restoreBookmarkView() {
        if (!bookOpened || getCatalogSize() <= 0 || isDestroyed() || isTransitioning()) {
            return;
        }
        BookmarkInfo bookmarkInfo = getCurrentBookmark();
        lock.lock();
        setTransitioning(true);
        try {
            if (bookmarkInfo != null && docView.gotoBookmark(bookmarkInfo)) {
                docView.resize(viewWidth, viewHeight);
                if (viewWidth > viewHeight && displaySettings.isDoubleScreen()) {
                    docView.setPageCountVisible(2);
                } else {
                    docView.setPageCountVisible(1);
                }
                docView.requestRender();
                refreshBookmarks();
                readView.requestRender();
            }
        } finally {
            setTransitioning(false);
            lock.unlock();
        }
    }

    /**
     * getCurrentChapter returns 0 when the book is not open, so a snapshot taken then records
     * chapter 0.
     */
    private void saveCurrentPosition() {
        savedChapter = getCurrentChapter();
        savedPage = getCurrentPage();
        savedPageCount = getPageCount();
    }

    /**
     * Shows the loading view at once but asks for a render only after 150 ms through message 117;
     * finishRender cancels it when the work ends first.
     */
    private void startRenderDelay() {
        setTransitioning(true);
        setLoadingVisible(true);
        renderHandler.sendEmptyMessageDelayed(117, 150);
    }

    /**
     * Used for the first open: same flag and loading view as startRenderDelay, but the view is
     * invalidated right away instead of after a delay.
     */
    private void beginRenderNow() {
        setTransitioning(true);
        setLoadingVisible(true);
        readView.postInvalidate();
    }

    /**
     * Created lazily on the main thread and then reused for later downloads.
     */
    private LoadingDialog loadingDialog;

    /**
     * Builds and shows the dialog on the main thread, posting there when called from elsewhere.
     * Cancel stops downloads whose tag contains the book id and sets
     * CachedChapterLoader.downloadPromptShown; dismiss clears the menu flag and the transition
     * flag.
     */
    private void showLoadingDialog() {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(activity);
                loadingDialog.setUseSkin(true);
                loadingDialog.setCancelListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        DownloadClient.getInstance(activity.getApplication())
                                .cancelContaining(activity.getBookServerId());
                        CachedChapterLoader.downloadPromptShown = true;
                    }
                });
                loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        activity.setMenuVisible(false);
                        setTransitioning(false);
                    }
                });
            }

            loadingDialog.showLoading();
        } else {
            Handler mainThread = new Handler(Looper.getMainLooper());

            mainThread.post(new Runnable() {
                @Override
                public void run() {
                    if (loadingDialog == null) {

                        loadingDialog = new LoadingDialog(activity);
                        loadingDialog.setCancelListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                DownloadClient.getInstance(activity.getApplication()).cancelContaining(activity.getBookServerId());
                                CachedChapterLoader.downloadPromptShown = true;
                            }
                        });
                        loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                activity.setMenuVisible(false);
                                setTransitioning(false);
                            }
                        });
                    }

                    loadingDialog.showLoading();
                }
            });
        }
    }

    /**
     * The order matters: DocView is created, gets the callback and device setup, and is sized
     * before settings are applied. The double-screen choice waits for loadSettings because
     * isDoubleScreen reads them, and the handler thread is started before CommandHandler takes its
     * looper.
     */
    public ReaderController(EngineReaderActivity activity, BookReadView readView, int width, int height) {
        this.activity = activity;
        this.readView = readView;
        this.viewWidth = width;
        this.viewHeight = height;
        this.bookOpened = false;

        // Cleared first so that sendMessage accepts messages posted while the rest of construction
        // runs.
        ReaderController.setDestroyed(false);

        initChapterLoader(activity);

        // The Engine comes from the application-wide manager, so every controller shares it while
        // each gets its own DocView.
        engine = ReaderEngineManager.getInstance(activity.getApplication()).getEngine();
        docView = new DocView(engine);
        docView.create();
        docView.setReaderCallback(readerCallback);
        docView.InitDevice();
        docView.resize(width, height);

        readerSettings = new ReaderSettings(activity);
        docView.applySettings(readerSettings.getProperties());

        displaySettings = new ReaderDisplaySettings(activity, engine, docView, readerSettings);
        displaySettings.loadSettings();

        // Two pages sit side by side only when the view is wider than it is tall and the
        // double-screen setting is on; otherwise one page shows.
        if (width > height && displaySettings.isDoubleScreen()) {
            docView.setPageCountVisible(2);
        } else {
            docView.setPageCountVisible(1);
        }
        docView.setResource(PathManager.getDrawableDir());
        docView.setBatteryState(batteryLevel);
        noteManager = new NoteManager(activity, readView, docView, width, height);

        ttsController = new TTSController(this.activity, this.readView, this.docView);
        autoReader = new AutoReader(width, height, this.activity, this.readView, displaySettings);

        handlerThread = new HandlerThread("engine");
        handlerThread.start();

        commandHandler = new CommandHandler(handlerThread.getLooper());
        renderHandler = new RenderHandler(Looper.getMainLooper());

        // The loading view takes the current reader colours and texture so it matches the page.
        activity.getLoadingView().applySkin(ReaderDisplaySettings.getTextColor(),
                ReaderDisplaySettings.getBgColor(), ReaderDisplaySettings.getTextureResId());
    }

    /**
     * Reapplies the current text colour, background colour and texture to the loading view.
     */
    public void applyReaderSkin() {
        activity.getLoadingView().applySkin(ReaderDisplaySettings.getTextColor(),
                ReaderDisplaySettings.getBgColor(), ReaderDisplaySettings.getTextureResId());
    }

    /** The page colours changed: the loading view follows and the page is drawn again. */
    public void onColorChanged() {
        applyReaderSkin();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isMandatory", true);
        sendMessage(8, bundle);
    }

    /**
     * Does nothing within 5000 ms of the book opening; after that the current page is reloaded and
     * redrawn.
     */
    public void reloadIfStale() {
        if (bookOpened && System.currentTimeMillis() - lastOpenTime > 5000) {
            docView.reloadPage();
            readView.requestRender();
        }
    }

    public static void setBatteryLevel(int level) {
        ReaderController.batteryLevel = level;
    }

    /**
     * An unchanged level returns early. A new one is stored statically, pushed to DocView, and
     * drawn through reloadIfStale once the book has been open for more than 5 s.
     */
    public void onBatteryChanged(int level) {
        if (batteryLevel == level) {
            return;
        }
        batteryLevel = level;
        docView.setBatteryState(level);
        reloadIfStale();
    }

    public int getCurrentPage() {
        return docView.getCurPage();
    }

    public int getPageCount() {
        return docView.getPageCount();
    }

    public DocView getDocView() {
        return docView;
    }

    public int getSavedChapter() {
        return savedChapter;
    }

    public int getSavedPageCount() {
        return savedPageCount;
    }

    public int getSavedPage() {
        return savedPage;
    }

    public NoteManager getNoteManager() {
        return noteManager;
    }

    /**
     * Rebuilds missing settings objects on demand instead of returning null.
     */
    public ReaderDisplaySettings getDisplaySettings() {
        if (readerSettings == null) {
            readerSettings = new ReaderSettings(activity);
        }
        if (displaySettings == null) {
            displaySettings = new ReaderDisplaySettings(activity, engine, docView, readerSettings);
        }
        return displaySettings;
    }

    public TTSController getTtsController() {
        return ttsController;
    }

    public ChapterLoader getChapterLoader() {
        return chapterLoader;
    }

    public boolean isBookOpened() {
        return bookOpened;
    }

    /**
     * A bundle with isMandatory true redraws even during a transition; without it the call is
     * dropped while isTransitioning() is set. Nothing happens before the book opens, with an empty
     * catalog or after destroy.
     */
    private void refreshRender(Bundle bundle) {
        if (bookOpened && getCatalogSize() > 0 && !isDestroyed()) {
            boolean isMan = false;
            if (bundle != null) {
                isMan = bundle.getBoolean("isMandatory");
            }
            if (isTransitioning() && !isMan) {
                return;
            }
            lock.lock();
            setTransitioning(true);
            readView.requestRender();
            setTransitioning(false);
            lock.unlock();
        }
    }

    /**
     * Runs under the lock in one of two modes. With a chapterId and no page-number flag, only the
     * entries of that chapter are replaced; otherwise the whole catalog is fetched again and the
     * drawer is told whether its size changed.
     */
    private void updateCatalog(Bundle bundle) {
        if (!bookOpened || isDestroyed()) {
            return;
        }

        lock.lock();
        try {
            boolean isCatalogPageNum = bundle != null && bundle.getBoolean("isCatalogPageNum", false);
            String chapterId = bundle != null ? bundle.getString("chapterId") : null;
            if (!isCatalogPageNum && !TextUtils.isEmpty(chapterId)) {
                List<CatalogNewJ> itemList = docView.updateChapterCatalog(chapterId);
                int catalogSize = catalogList.size();
                boolean hasCatalogItem = false;

                // Entries with the same id are contiguous: each one is replaced by the new item
                // with the same iNum, and the loop stops at the first entry after the run. If
                // entries 3, 4 and 5 share the id, entry 6 ends the loop.
                for (int index = 0; index < catalogSize; index++) {
                    CatalogNewJ catalogNewJ = catalogList.get(index);
                    if (catalogNewJ.id.equals(chapterId)) {
                        for (CatalogNewJ newJ : itemList) {
                            if (newJ.iNum == catalogNewJ.iNum) {
                                catalogList.set(index, newJ);
                                break;
                            }
                        }
                        hasCatalogItem = true;
                    } else if (hasCatalogItem) {
                        break;
                    }
                }

                chapterLoader.setCatalog(NoteConverter.buildCatalog(activity.getBookPath(), catalogList));
                activity.postDrawerUpdate(false);
            } else {
                List<CatalogNewJ> newList = docView.updateEpubCatalog();
                if (!CollectionUtil.isCollectionEmpty(newList)) {
                    // The drawer refreshes its layout only when the entry count changed, for
                    // example 120 entries becoming 121.
                    boolean changed = newList.size() != catalogList.size();
                    catalogList.clear();
                    catalogList.addAll(newList);
                    chapterLoader.setCatalog(NoteConverter.buildCatalog(activity.getBookPath(), catalogList));
                    activity.postDrawerUpdate(changed);
                }
            }

            // In page mode 3 with a cached loader, once every catalog entry has a file the count
            // mode is chosen as in openBook: percent for 400 or more entries, total pages below
            // that.
            if (docView.getPageMode() == 3 && chapterLoader instanceof CachedChapterLoader) {
                boolean update = true;
                for (int i = catalogList.size() - 1; i >= 0; i--) {
                    if (!catalogList.get(i).isHaveFile) {
                        update = false;
                        break;
                    }
                }
                if (update) {
                    if (catalogList.size() >= 400) {
                        docView.setPercentPageMode();
                    } else {
                        docView.setTotalPageMode();
                    }
                }
            }
        } finally {
            lock.unlock();
        }
    }

    private void invalidateReadView(Bundle bundle) {
        readView.postInvalidate();
    }

    /**
     * Syncs reading reward, checks auto-buy, resumes speech and resets the screen-lock timer.
     * lastNotifiedChapter is updated last, so the checks inside still see the previous chapter
     * there.
     */
    private void onChapterChanged(int chapterIndex) {
        requestChapterSync(chapterIndex);
        checkAutoBuy(chapterIndex);
        activity.getSpeechController().resume();
        activity.getScreenLockTimer().onUserAction();
        lastNotifiedChapter = chapterIndex;
    }

    /**
     * Opens at page 0 without refreshing or preloading; the result is requestChapter's, so it is
     * false while content still has to download.
     */
    public boolean openChapter(int chapterIndex) {
        return requestChapter(chapterIndex, 0, false, false);
    }

    /**
     * The target page is the page count times the fraction, truncated: 20 pages at 0.37 gives 7.4,
     * so page 7; a fraction of 1 or more gives the last page. An uncached chapter is instead
     * requested at page 0 and false is returned.
     */
    private boolean openChapterAtPercent(Bundle bundle) {
        int chapterIndex = bundle.getInt("chapterIndex", 0);
        float percent = bundle.getFloat("oneChapterPercent", 0);
        if (chapterIndex < 0 || chapterIndex >= catalogList.size()) {
            return false;
        }

        boolean result = false;

        lock.lock();
        startRenderDelay();
        try {
            saveCurrentPosition();
            if (chapterLoader.isChapterCached(chapterIndex)) {
                if (docView.openChapterByIndex(chapterIndex)) {
                    int count = docView.getPageCount();
                    int targetPage;
                    if (percent >= 1.0f) {
                        targetPage = count - 1;
                    } else {
                        targetPage = (int) (count * percent);
                    }
                    if (targetPage < count && docView.goToPageIndex(targetPage)) {
                        refreshBookmarks();
                        result = true;
                    }
                    // The chapter-change step runs whenever the chapter opened, even if the page
                    // jump failed.
                    onChapterChanged(chapterIndex);
                    readView.requestRender();
                }
            } else {
                openChapterAtPage(chapterIndex, 0);
            }
        } finally {
            finishRender();
            lock.unlock();
        }

        return result;
    }

    /**
     * The position is read before resizing so that gotoBookmark can put the reader back after the
     * text reflows. Bookmarks are reloaded only when an earlier size existed, that is when
     * viewWidth was not 0.
     */
    public void onSizeChanged(int width, int height) {
        boolean firstSize = viewWidth == 0;
        this.viewWidth = width;
        this.viewHeight = height;
        noteManager.updateSelection(width, height);

        BookmarkInfo info = getCurrentBookmark();
        docView.resize(width, height);
        if (width > height && displaySettings.isDoubleScreen()) {
            docView.setPageCountVisible(2);
        } else {
            docView.setPageCountVisible(1);
        }

        if (info != null) {
            docView.gotoBookmark(info);
        }
        if (!firstSize) {
            refreshBookmarks();
        }
    }

    /**
     * Returns 0 when the book is not open or the controller is destroyed, which looks the same as
     * chapter 0.
     */
    public int getCurrentChapter() {
        if (bookOpened && !isDestroyed()) {
            return docView.getCurChapter();
        }
        return 0;
    }

    /**
     * Message 17 lands here on the engine thread. The bundle is copied and marked isLoading so
     * openChapterInternal only raises the flag instead of scheduling another delayed render; an
     * unknown chapter index returns at once.
     */
    private void loadChapterData(Bundle data, final Object target) {
        Bundle params = new Bundle(data);
        final int chapterIndex = params.getInt("chapterIndex");
        final int pageIndex = params.getInt("pageIndex");
        final boolean isPreload = params.getBoolean("isPreload");
        final boolean isRefresh = params.getBoolean("isRefreshChapter");
        params.putBoolean("isLoading", true);

        ChapterInfo targetChapter = chapterLoader.getChapter(chapterIndex);
        if (targetChapter == null) {
            return;
        }

        setTransitioning(true);
        // A real request, not a preload, first cancels downloads tagged with
        // BackgroundDownloadEvent.DOWNLOAD_TAG.
        if (!isPreload) {
            DownloadClient.getInstance(activity.getApplication())
                    .cancelContaining(BackgroundDownloadEvent.DOWNLOAD_TAG);
        }

        // Gets an entry once an open message has been sent; onLoaded returns early when it is not
        // empty, so at most one open message is sent per request even if the listener fires again.
        final Set<Integer> processSet = new HashSet<>();
        chapterLoader.loadChapter(targetChapter.getChapterId(), isRefresh, new ChapterLoader.ChapterLoadListener() {
            @Override
            public void onLoaded(String[] paths) {
                if (isDestroyed()) return;
                setTransitioning(false);
                if (isPreload) return;
                if (chapterLoader.needsDownload()) {
                    dismissLoading();
                }
                if (processSet.size() > 0) {
                    return;
                }
                // For each loaded file, the chapter indexes it holds are checked. If it holds the
                // previous chapter and a non-zero page was asked for, that chapter opens at that
                // page: a request for chapter 8 page 3 with a file holding 7 and 8 opens 7 at page
                // 3. Files without the requested chapter are skipped.
                if (!CollectionUtil.isNull((Object) paths)) {
                    for (String path : paths) {
                        List<Integer> chapters = chapterLoader.getIndexesFor(path);
                        if (chapters == null || chapters.size() <= 0) continue;
                        int finalIndex = chapterIndex;
                        int finalPage = 0;
                        if (chapters.contains(chapterIndex - 1) && pageIndex != 0) {
                            finalIndex = chapterIndex - 1;
                            finalPage = pageIndex;
                        } else if (!chapters.contains(chapterIndex)) {
                            continue;
                        }
                        params.putInt("chapterIndex", finalIndex);
                        params.putInt("pageIndex", finalPage);
                        // isDownLoadOpen tells openBookmark that the file is already there, so it
                        // opens the chapter before jumping to the mark.
                        params.putBoolean("isDownLoadOpen", true);
                        // A bookmark target is used only when it lies in the chapter chosen above;
                        // otherwise the chapter simply opens.
                        if (target instanceof BookmarkInfo) {
                            BookmarkInfo bk = (BookmarkInfo) target;
                            if (bk.iChapterIndex == finalIndex) {
                                sendMessage(2, params, bk);
                                processSet.add(0);
                                return;
                            }
                        }
                        sendMessage(1, params);
                        processSet.add(0);
                        return;
                    }
                }
                // When no file matched, a bookmark target still goes through message 2; without
                // one, the chapter opens at page 0 if it exists locally.
                if (target instanceof BookmarkInfo) {
                    BookmarkInfo bk = (BookmarkInfo) target;
                    sendMessage(2, params, bk);
                    processSet.add(0);
                    return;
                }

                ChapterInfo ch = chapterLoader.getChapter(chapterIndex);
                if (ch != null && ch.isExists()) {
                    params.putInt("pageIndex", 0);

                    sendMessage(1, params);
                    processSet.add(0);
                }
            }

            // Loaders that download dismiss the dialog and, for a CachedChapterLoader, react to
            // the error code; loaders that do not download still open the chapter at page 0 when
            // it exists locally.
            @Override
            public void onFailed(int code, String error) {
                if (isDestroyed()) return;
                setTransitioning(false);
                if (isPreload) return;
                if (chapterLoader.needsDownload()) {
                    dismissLoading();
                    if (chapterLoader instanceof CachedChapterLoader) {
                        // For this code the purchase page opens only while the activity is
                        // resumed, with the book id and the reader as pay source.
                        if (code == 5201314 && activity.isResumed()) {
                            String bookId = activity.getBookServerId();
                            Bundle bundle = new Bundle();
                            bundle.putLongArray("ids", new long[]{Long.valueOf(bookId)});
                            bundle.putString("paySourceTitle", "试读已结束，请购买后继续阅读");
                            bundle.putInt("paySourceType", 1);
                            bundle.putString("tagPayFrom", "阅读器");
                            bundle.putString("tagPayFormat", activity.getBookFormat());
                            ActivityLauncher.startActivity(activity, ActivityTag.JD_PAY_PUBLISH_ACTIVITY, bundle);
                        } else if (code == 5201919) {
                            ToastUtils.showToastThrottled(activity.getApplication(), "内容正在获取中，请稍候");
                        } else {
                            ToastUtils.showToastThrottled(activity.getApplication(), "下载内容失败，请检查网络");
                        }
                    }
                } else {
                    ChapterInfo ch = chapterLoader.getChapter(chapterIndex);
                    if (ch != null && ch.isExists()) {
                        params.putInt("pageIndex", 0);
                        sendMessage(1, params);
                    }
                }
            }
        });
    }

    /**
     * Same as openChapter but keeps the requested page, which openChapterInternal applies after
     * the chapter opens.
     */
    public boolean openChapterAtPage(int chapterIndex, int pageIndex) {
        return requestChapter(chapterIndex, pageIndex, false, false);
    }

    /**
     * A null bundle is ignored; the string tags name the path, the decryption keys, the starting
     * bookmark fields and the limit-time array.
     */
    private void loadBookFromBundle(Bundle bundle) {
        if (bundle == null) return;
        openBook(
                bundle.getString("bookPathTag"),
                bundle.getString("BookDecryptKeyTag"),
                bundle.getString("bookDeviceKeyTag"),
                bundle.getString("BookDecryptRandomTag"),
                bundle.getInt("bookMarkChapterIndexTag"),
                bundle.getString("bookMarkChapterIdTag"),
                bundle.getInt("bookMarkParagraphTag"),
                bundle.getInt("bookMarkOffsetTag"),
                bundle.getString("bookMarkNodeTag"),
                bundle.getLongArray("book_limit_time_tag")
        );
    }

    /**
     * Applies only when online, for bookFrom 0 txt books through a NetChapterLoader, and when both
     * this chapter and the next resolve to NetNovelChapter. Books in the auto-buy set buy the next
     * chapter once this one is bought or flagged by isFeel; other books preload the next chapter
     * when this one is cached.
     */
    private void checkAutoBuy(int chapterIndex) {
        if (!NetWorkUtils.isConnected(activity)) return;
        if (activity.getBookFrom() != 0) return;
        if (!"txt".equals(activity.getBookFormat())) return;
        ChapterLoader loader = chapterLoader;
        if (!(loader instanceof NetChapterLoader)) return;
        NetChapterLoader netLoader = (NetChapterLoader) loader;
        ChapterInfo ch = netLoader.getChapter(chapterIndex);
        ChapterInfo chNext = netLoader.getChapter(chapterIndex + 1);
        if (!(chNext instanceof NetNovelChapter) || !(ch instanceof NetNovelChapter)) return;
        NetNovelChapter ncNext = (NetNovelChapter) chNext;
        NetNovelChapter ncCurrentChapter = (NetNovelChapter) ch;
        Set<String> bookList = SpUtils.getStringSet(activity, SpKey.AUTO_BUY_BOOK_LIST, null);
        boolean isAutoBuyTxt = bookList != null && bookList.contains(activity.getBookServerId());
        if (isAutoBuyTxt) {
            if (ncCurrentChapter.isBuy() || ncCurrentChapter.isFeel()) {
                Long bid = BookUtils.parseBookId(activity.getBookServerId());
                String chId = ncNext.getChapterId();
                RequestDispatcher.dispatch(new AutoBuyChapterBranchEvent(bid, chId));
            }
        } else {
            if (netLoader.isChapterCached(chapterIndex)) {
                requestChapter(ncNext.getIndex(), 0, false, true);
            }
        }
    }

    /**
     * Reloads the native epub resource files under the lock; ignored before the open and after
     * destroy.
     */
    private void refreshEpubResources(Bundle bundle) {
        if (!bookOpened || isDestroyed()) {
            return;
        }
        lock.lock();
        try {
            docView.updateEpubResFile();
        } finally {
            lock.unlock();
        }
    }

    /**
     * The target, usually a BookmarkInfo, is carried through message 17 so the loaded chapter
     * opens at that mark.
     */
    public boolean requestChapterTarget(int chapterIndex, Object target) {
        return requestChapterFull(chapterIndex, 0, false, false, target);
    }

    public boolean requestChapter(int chapterIndex, int pageIndex, boolean refreshChapter, boolean isPreload) {
        return requestChapterFull(chapterIndex, pageIndex, refreshChapter, isPreload, null);
    }

    /**
     * The pending chapter is recorded on the activity first, even when the request is then
     * refused. Offline with a CachedChapterLoader gives a toast and false; a loader that still
     * needs downloads shows the dialog (unless preloading) and returns false. Both paths post
     * message 17 after 100 ms, so a newer request inside that time replaces the older one.
     */
    public boolean requestChapterFull(int chapterIndex, int pageIndex, boolean refreshChapter, boolean isPreload, Object target) {
        Bundle params = new Bundle();
        params.putInt("chapterIndex", chapterIndex);
        params.putInt("pageIndex", pageIndex);
        params.putBoolean("isPreload", isPreload);
        params.putBoolean("isRefreshChapter", refreshChapter);

        activity.setPendingChapter(chapterIndex, pageIndex, target);

        if (!NetWorkUtils.isConnected(activity) && chapterLoader instanceof CachedChapterLoader) {
            ToastUtils.showToastThrottled(activity.getApplication(), "下载内容失败，请检查网络");
            return false;
        }

        if (chapterLoader.needsDownload()) {
            if (!isPreload) {
                showLoadingDialog();
            }
            sendMessage(17, params, target, 100);
            return false;
        }

        if (!isPreload) {
            refreshReaderUi();
            readView.postInvalidate();
        }

        sendMessage(17, params, target, 100);
        return true;
    }

    public List<ChapterInfo> getChapterInfos() {
        return chapterLoader.getChapters();
    }

    /**
     * Returns null when the map is empty or no position is known; otherwise looks up the note by
     * its engine id.
     */
    public synchronized EngineBookNote getBookNote(int id) {
        if (CollectionUtil.isMapEmpty(bookNotes)) {
            return null;
        }
        if (getCurrentBookmark() != null)
            return bookNotes.get(id);
        else
            return null;
    }

    /**
     * Null for a negative chapter or one past the catalog, including when the catalog is not
     * loaded yet.
     */
    public CatalogNewJ getCurrentCatalog() {
        int chapterIndex = docView.getCurChapter();
        if (chapterIndex < 0 || chapterIndex >= getCatalogSize()) {
            return null;
        }
        return catalogList.get(chapterIndex);
    }

    public void sendMessage(int what) {
        sendMessage(what, null);
    }

    /**
     * A link of kinds 4 may have an empty link; kinds 1 needs content to show; any other kinds
     * needs a link.
     */
    private boolean isValidLink(LinkInfo linkInfo) {
        if (linkInfo == null) {
            return false;
        }
        if (TextUtils.isEmpty(linkInfo.link) && linkInfo.kinds != 4) {
            return false;
        }
        if (linkInfo.kinds == 1 && TextUtils.isEmpty(linkInfo.content)) {
            return false;
        }
        return true;
    }

    /**
     * isLoading is true when the message came from loadChapterData, which changes how
     * openChapterInternal shows progress.
     */
    private void openChapterFromBundle(Bundle bundle) {
        openChapterInternal(bundle.getInt("chapterIndex"),
                bundle.getInt("pageIndex", 0),
                bundle.getBoolean("isLoading"));
    }

    /**
     * A SearchFullTextInfo target jumps straight to that result and runs the chapter-change step.
     * Otherwise, with a non-empty searchKey, the search steps forward (the default) or back, and a
     * toast reports when there is no further match.
     */
    private void handleSearch(Bundle bundle, Object target) {
        if (target instanceof SearchFullTextInfo) {
            SearchFullTextInfo info = (SearchFullTextInfo) target;
            lock.lock();
            try {
                saveCurrentPosition();
                if (docView.gotoSearchText(info)) {
                    refreshBookmarks();
                    onChapterChanged(info.iChapterIndex);
                }
            } finally {
                lock.unlock();
            }
            return;
        }

        if (TextUtils.isEmpty(bundle.getString("searchKey"))) {
            return;
        }

        boolean isNext = bundle.getBoolean("isNextSearch", true);
        lock.lock();
        try {
            boolean found = isNext ? docView.nextSearchText() : docView.preSearchText();
            if (found) {
                refreshBookmarks();
            } else {
                ToastUtils.showToastThrottled(activity.getApplication(), isNext ? "已到最后一个" : "已到第一个");
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Posts message 11 only when the engine finds an image at the point; the point travels in the
     * bundle for the dialog's origin rectangle.
     */
    public void showImageAt(final int evtX, final int evtY) {
        final ChapterImageInfo imageInfo = getImageInfo(evtX, evtY);
        if (imageInfo != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("x", evtX);
            bundle.putInt("y", evtY);
            sendMessage(11, bundle, imageInfo);
        }
    }

    /**
     * Any target that is not a BookmarkInfo is ignored.
     */
    private void openBookmarkTarget(Bundle bundle, Object target) {
        if (target instanceof BookmarkInfo) {
            openBookmark(bundle, (BookmarkInfo) target);
        }
    }

    /**
     * Message 5 from switchChapter: under the lock it resets the view's page state, reloads
     * bookmarks and posts the continuation to the main thread.
     */
    private boolean jumpChapter(Object next) {
        lock.lock();
        setTransitioning(true);
        try {
            if (docView.getCurChapter() - 1 >= docView.getChapterCount()) {
                return false;
            } else {
                readView.resetPageState();
                refreshBookmarks();
                if (next instanceof Runnable) {
                    renderHandler.post((Runnable) next);
                }
                return true;
            }
        } finally {
            setTransitioning(false);
            lock.unlock();
        }
    }

    private ChapterImageInfo getImageInfo(int x, int y) {
        return docView.checkImageChapter(x, y);
    }

    /**
     * A buy-prefixed link names a chapter id, falling back to the current chapter. An already
     * bought network chapter just opens; otherwise the purchase page opens with the chapter's id,
     * title, index and the chapter count. An error-prefixed link retries the chapter when online
     * and shows a network toast when not.
     */
    public void handleChapterLink(String link) {
        if (link.startsWith(NovelEpubWriter.buyPrefix)) {
            String buyId = link.substring(NovelEpubWriter.buyPrefix.length());
            ChapterInfo target = null;
            if (!TextUtils.isEmpty(buyId)) {
                target = chapterLoader.getChapterById(buyId);
            }
            if (target == null) {
                int chapterIndex = getCurrentChapter();
                target = chapterLoader.getChapter(chapterIndex);
            }
            if (target == null) return;
            if (target instanceof NetNovelChapter && ((NetNovelChapter) target).isBuy()) {
                openChapter(((NetNovelChapter) target).getIndex());
                return;
            }
            String bookId = activity.getBookServerId();
            Bundle bundle = new Bundle();
            bundle.putLong("ebookId", Long.valueOf(bookId));
            bundle.putString("startChapterId", target.getChapterId());
            bundle.putString("title_name", target.getTitle());
            bundle.putInt("startChapterIndex", target.getIndex());
            bundle.putInt("chapterCount", chapterLoader.getChapterCount());
            bundle.putString("tagPayFrom", "阅读器");
            bundle.putString("tagPayFormat", "txt");
            ActivityLauncher.startActivity(activity, ActivityTag.JD_PAY_NETNOVEL_ACTIVITY, bundle);
        } else if (link.startsWith(NovelEpubWriter.errorPrefix)) {
            String errId = link.substring(NovelEpubWriter.errorPrefix.length());
            ChapterInfo target = null;
            if (!TextUtils.isEmpty(errId)) {
                target = chapterLoader.getChapterById(errId);
            }
            if (target == null) {
                int chapterIndex = getCurrentChapter();
                target = chapterLoader.getChapter(chapterIndex);
            }
            if (NetWorkUtils.isConnected(activity)) {
                if (chapterLoader instanceof NetChapterLoader) {
                    ((NetChapterLoader) chapterLoader).tryMarkPrompt();
                }
                if (target instanceof NetNovelChapter) {
                    openChapter(((NetNovelChapter) target).getIndex());
                } else {
                    ToastUtils.showToastThrottled(activity.getApplication(), "下载失败！");
                }
            } else {
                ToastUtils.showToastThrottled(activity.getApplication(), activity.getResources().getString(R.string.network_connect_error));
            }
        }
    }

    /**
     * The image is pulled from the book archive into the image folder if it is not there yet, then
     * decoded scaled to the view size. isChanged compares the expected size with the file: 50000
     * expected and 48000 on disk differ by 2000, more than 1024, so it is true. An expected size
     * of 0 gives false.
     */
    private void showChapterImage(Bundle bundle, Object data) {
        if (data instanceof ChapterImageInfo) {
            final ChapterImageInfo info = (ChapterImageInfo) data;

            int x = bundle.getInt("x");
            int y = bundle.getInt("y");
            int[] rect = docView.getOriginByPoint(x, y);
            File bookFile = new File(activity.getBookPath());
            String imageDir = ZipUtils.getImageDir(bookFile);
            if (imageDir == null) return;
            File file = new File(imageDir + info.imgPath);
            int originSize = info.imgSize;
            Bitmap bitmap;
            try {
                if (!file.exists()) {
                    ZipUtils.extractEntry(bookFile, info.imgPath, imageDir);
                }
                bitmap = BitmapUtil.decodeFileScaled(file.getAbsolutePath(), viewWidth, viewHeight);
            } catch (Exception e) {

                e.printStackTrace();
                return;
            }
            boolean isChanged = originSize > 0 && Math.abs(originSize - file.length()) > 1024;

            // The dialog needs a bitmap and an origin rectangle of at least four values; a dialog
            // already showing is left as it is instead of opening a second one.
            if (bitmap != null && rect != null && rect.length >= 4) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (imageDialog != null && imageDialog.isShowing()) {
                            return;
                        }
                        imageDialog = new ImagePreviewDialog(activity, bitmap, rect[0], rect[1], rect[2], rect[3]);
                        imageDialog.setOriginalSource(isChanged, info.imgPath, info.imgUrl);
                        imageDialog.showIfAlive();
                    }
                });
            }
        }

    }

    /**
     * The factory picks the loader from the book's path, source and format; the server book id is
     * set on it right after.
     */
    public void initChapterLoader(EngineReaderActivity readerActivity) {
        chapterLoader = ChapterSourceFactory.create(
                readerActivity,
                readerActivity.getBookPath(),
                readerActivity.getBookFrom(),
                readerActivity.getBookFormat(),
                readerActivity.getBookName(),
                readerActivity.getBookAuthor());
        chapterLoader.setBookId(readerActivity.getBookServerId());
    }

    public void sendMessage(int what, Bundle data, long delay) {
        sendMessage(what, data, null, delay);
    }

    public void sendMessage(int what, Bundle data) {
        sendMessage(what, data, null, 0);
    }

    public void sendMessage(int what, Bundle data, Object extObj) {
        sendMessage(what, data, extObj, 0);
    }

    /**
     * Dropped after destroy. Any pending message with the same code is removed before posting, so
     * two redraw requests inside 100 ms give one redraw; an exception while posting is printed
     * instead of thrown.
     */
    public void sendMessage(int what, Bundle data, Object extObj, long delay) {
        if (isDestroyed()) {
            return;
        }
        commandHandler.removeMessages(what);
        Message message = Message.obtain();
        message.what = what;
        message.obj = extObj;
        message.setData(data);
        try {
            commandHandler.sendMessageDelayed(message, delay);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Null before the open or after destroy; otherwise the engine's current position.
     */
    public BookmarkInfo getCurrentBookmark() {
        if (!bookOpened || isDestroyed()) {
            return null;
        }
        return docView.GetCurBkInfo();
    }

    /**
     * Only for bookFrom 0 epub books whose source is 2, and only for a chapter inside the catalog;
     * the chapter's catalog id goes with the book id in the reward event.
     */
    public void requestChapterSync(int chapterIndex) {
        if (activity.getBookFrom() != 0 || !"epub".equals(activity.getBookFormat()) || 2 != activity.getBookSource() || chapterIndex < 0 || chapterIndex >= getCatalogSize()) {
            return;
        }
        CatalogNewJ catalogNewJ = (CatalogNewJ) getCatalogList().get(chapterIndex);
        String id = catalogNewJ.getId();
        RequestDispatcher.dispatch(new AddSyncBookRewardEvent(activity.getBookServerId(), id));
    }

    public AutoReader getAutoReader() {
        return autoReader;
    }

    /**
     * Any page after the first returns true. On the first page, chapter 0 returns false and any
     * other chapter asks the loader about curChapter - step: chapter 4 with step 1 asks about 3.
     */
    public boolean hasPrevPage(int step) {
        int curPage = docView.getCurPage();
        if (curPage == 0) {
            int curChapter = docView.getCurChapter();
            if (curChapter == 0) return false;
            return chapterLoader.hasChapterAt(curChapter - step);
        }
        return true;
    }

    /**
     * Runs the view change on the main thread; nothing is posted once the activity is destroyed.
     */
    private synchronized void setLoadingVisible(final boolean visible) {
        if (ReaderController.this.activity == null || activity.isActivityDestroyed()) return;

        renderHandler.post(new Runnable() {
            @Override
            public void run() {
                if (visible) {
                    activity.getLoadingView().setVisibility(View.VISIBLE);
                } else {
                    activity.getLoadingView().setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Message 6 from switchChapter when the next chapter is cached. It does not move the engine
     * itself: it resets all page state, reloads bookmarks and posts the continuation to the main
     * thread, and returns true.
     */
    private boolean goNextChapterRunnable(Object next) {
        boolean result = true;
        lock.lock();
        setTransitioning(true);
        try {
            readView.resetPageStateAll();
            setPageTurnDirection(true);
            refreshBookmarks();

            if (next instanceof Runnable) {
                renderHandler.post((Runnable) next);
            }
        } finally {
            setTransitioning(false);
            lock.unlock();
        }
        return result;
    }

    private void setPageTurnDirection(boolean forward) {
        // Intentionally empty.
    }

    /**
     * Runs the runnable on the engine thread through code 118; since posting drops a pending
     * message with the same code, only the newest runnable still waiting will run.
     */
    public void postRunnable(Runnable runnable, long delay) {
        sendMessage(118, null, runnable, delay);
    }

    public void runPostedRunnable(Bundle data, Object obj) {
        if (obj instanceof Runnable) {
            ((Runnable) obj).run();
        }
    }

    /**
     * 0 while the catalog is not loaded.
     */
    public int getCatalogSize() {
        return catalogList == null ? 0 : catalogList.size();
    }

    public ArrayList<CatalogNewJ> getCatalogList() {
        return catalogList;
    }

    /**
     * Message 0 lands here. Failure to open, or an empty catalog, shows a toast, asks to delete
     * the failed file and finishes the activity. After that the catalog goes to the loader,
     * chapter sizes and page-count mode go to the engine, and the start position is chosen.
     */
    private void openBook(String path, String decryptKey, String deviceKey, String bookRandomKey,
                          int chapterIndex, String chapterId, int paragraph, int start, String startNodePath, long[] limitTimes) {
        // Only the first open shows the loading view with an immediate redraw; reopening an open
        // book skips that.
        if (!bookOpened) {
            beginRenderNow();
        }

        bookOpened = false;
        setDestroyed(false);
        OpenBookType type = resolveOpenType();
        // A NetNovelReader opens its own catalog file instead of the given path.
        if (chapterLoader instanceof NetNovelReader) {
            ((NetNovelReader) chapterLoader).initCatalogFile();
            path = ((NetNovelReader) chapterLoader).getCatalogPath();
        }
        boolean result = docView.openBook(path, decryptKey, deviceKey, bookRandomKey, type.ordinal());
        if (!result) {
            ToastUtils.showToastThrottled(activity.getApplication(), "书籍无法打开");
            dispatchDeleteFailFile();
            activity.finish();
            return;
        } else {
            catalogList = docView.getEpubCatalog();
            if (CollectionUtil.isCollectionEmpty(catalogList)) {
                ToastUtils.showToastThrottled(activity.getApplication(), "书籍无法打开");
                dispatchDeleteFailFile();
                activity.finish();
                return;
            }
            chapterLoader.setCatalog(NoteConverter.buildCatalog(path, catalogList));
            if (chapterLoader instanceof NetChapterLoader) {
                NetChapterLoader netChapterReader = (NetChapterLoader) chapterLoader;
                List<ChapterInfo> chapterInfos = netChapterReader.getChapters();
                long[] sizeList = new long[chapterInfos.size()];
                for (int i = 0; i < sizeList.length; i++) {
                    sizeList[i] = chapterInfos.get(i).getSize();
                }

                // An array of exactly three times sets the free window. Inside it, when more than
                // 60000 ms remain until the third time, a remaining-time toast appears, but only
                // when tryMarkRefresh allows it.
                if (limitTimes != null && limitTimes.length == 3) {
                    long start_t = limitTimes[0];
                    long end_t = limitTimes[1];
                    long end_t2 = limitTimes[2];
                    netChapterReader.setFreeWindow(start_t, end_t, end_t2);
                    if (netChapterReader.isInFreeWindow()) {
                        long off = end_t2 - System.currentTimeMillis();

                        if (off > 60000) {
                            if (activity != null && !activity.isActivityDestroyed()) {
                                if (netChapterReader.tryMarkRefresh()) {
                                    String timeStr = DateUtils.formatDurationShort(off);
                                    ToastUtils.showToastThrottled(activity.getApplication(), "限免剩余时间：" + timeStr);
                                }
                            }
                        }
                    }
                }

                docView.setNetCatalogListSize(sizeList);
            } else if (chapterLoader instanceof NetNovelReader) {
                ArrayList<ChapterEntry> chapterInfos = ((NetNovelReader) chapterLoader).getChapterEntries();
                long[] sizeList = new long[chapterInfos.size()];
                for (int i = 0; i < sizeList.length; i++) {
                    sizeList[i] = chapterInfos.get(i).getLength();
                }
                docView.setNetCatalogListSize(sizeList);
            }

            // For books that are not network books, when every catalog entry has a file the engine
            // counts pages over the whole book, as percentages for 400 or more entries and as page
            // totals below that; when some file is missing, pages are counted per chapter. Network
            // books use percent mode.
            if (type != OpenBookType.OET_NET_BOOK) {
                boolean onlyFirst = true;
                for (int i = catalogList.size() - 1; i >= 0; i--) {
                    if (!catalogList.get(i).isHaveFile) {
                        onlyFirst = false;
                        break;
                    }
                }
                if (onlyFirst) {
                    if (catalogList.size() >= 400) {
                        docView.setPercentPageMode();
                    } else {
                        docView.setTotalPageMode();
                    }
                } else {
                    docView.setSinglePageMode();
                }
            } else {
                docView.setPercentPageMode();
            }
        }

        // When false, the marked chapter could not be used and the first existing chapter is opened.
        boolean fallbackOnlyIfFailed;
        int openIndex = 0;

        ChapterInfo chapter = null;
        // A stored position is used when a chapter id exists and start is not -1. chapterIndex -1
        // means the index is looked up by id. If the marked chapter exists the engine jumps to the
        // mark; with no stored position chapter 0 opens.
        if (!TextUtils.isEmpty(chapterId) && start != -1) {
            if (chapterIndex == -1) {
                openIndex = chapterLoader.getChapterIndex(chapterId);
                fallbackOnlyIfFailed = true;
            } else {
                openIndex = chapterIndex;
                fallbackOnlyIfFailed = false;
            }
            ChapterInfo markChapter = chapterLoader.getChapter(openIndex);
            if (markChapter != null && markChapter.isExists()) {
                BookmarkInfo bookmark = new BookmarkInfo();
                bookmark.iChapterIndex = openIndex;
                bookmark.strsectionName = chapterId;
                bookmark.iparagraph = paragraph;
                bookmark.iWordFirst = start;
                bookmark.strStartNodePath = startNodePath;
                bookmark.iType = EngineBookmarkType.BK_AUTOBOOKMARK.ordinal();
                result = docView.gotoBookmark(bookmark);
                // When a network chapter cannot be shown, the prompt is marked and the chapter
                // kept so restoreLastPosition requests it again through the loader.
                if (result && chapterLoader instanceof NetChapterLoader) {
                    NetChapterLoader netReader = (NetChapterLoader) chapterLoader;
                    if (!netReader.canDisplayChapter(markChapter.getIndex())) {
                        netReader.tryMarkPrompt();
                        chapter = markChapter;
                    }
                }
                fallbackOnlyIfFailed = true;
            }
        } else {
            result = docView.openChapterByIndex(0);
            fallbackOnlyIfFailed = true;
        }
        // Opens the first chapter that exists when the marked one could not be used or the jump
        // failed. For example, chapterIndex 12 with no file for chapter 12 leaves the flag false
        // and opens the first existing chapter.
        if (!fallbackOnlyIfFailed || !result) {
            for (ChapterInfo info : chapterLoader.getChapters()) {
                if (info.isExists()) {
                    openIndex = info.getIndex();
                    result = docView.openChapterByIndex(openIndex);
                    break;
                }
            }
        }

        if (!result) {
            ToastUtils.showToastThrottled(activity.getApplication(), "书籍无法打开");
            dispatchDeleteFailFile();
            activity.finish();
            return;
        }

        // Three engine commands are sent with value 1 before the first render; their ids come from
        // ReaderCommand.
        docView.doCommand(ReaderCommand.DCMD_SET_INTERNAL_STYLES.getNativeId(), 1);
        docView.doCommand(ReaderCommand.DCMD_SET_TEXT_FORMAT.getNativeId(), 1);
        docView.doCommand(ReaderCommand.DCMD_TOGGLE_TEXT_AUTOFORMAT.getNativeId(), 1);

        readView.requestRender();
        // The book counts as open only from here, so the downloads and checks below pass their
        // bookOpened guards.
        bookOpened = true;
        lastOpenTime = System.currentTimeMillis();
        refreshBookmarks();
        scheduleAutoDownload();
        scheduleBackgroundDownload();
        checkTxtFreeWindow();

        onChapterChanged(openIndex);

        // A target mark on the activity wins; otherwise the chapter kept above is requested.
        restoreLastPosition(chapter);
    }

    /**
     * Static synchronized, sharing the class monitor with isDestroyed.
     */
    public static synchronized void setDestroyed(boolean destroyed) {
        ReaderController.destroyed = destroyed;
    }

    /**
     * Message 12 on the engine thread. An empty link, or a kinds 1 link without content, is
     * dropped; the buy and error prefixes are handled as in handleChapterLink and other links by
     * their kinds.
     */
    private void handleLinkBundle(Bundle bundle) {
        final String link = bundle.getString("link");
        final String content = bundle.getString("content");
        final int kinds = bundle.getInt("kinds");
        final int x = bundle.getInt("x");
        final int y = bundle.getInt("y");

        if (TextUtils.isEmpty(link)) {
            return;
        }

        if (kinds == 1 && TextUtils.isEmpty(content)) {
            return;
        }

        if (link.startsWith(NovelEpubWriter.buyPrefix)) {
            String buyId = link.substring(NovelEpubWriter.buyPrefix.length());
            ChapterInfo target = null;
            if (!TextUtils.isEmpty(buyId)) {
                target = chapterLoader.getChapterById(buyId);
            }
            if (target == null) {
                int chapterIndex = getCurrentChapter();
                target = chapterLoader.getChapter(chapterIndex);
            }
            if (target == null) return;
            if (target instanceof NetNovelChapter && ((NetNovelChapter) target).isBuy()) {
                openChapter(((NetNovelChapter) target).getIndex());
                return;
            }
            String bookId = activity.getBookServerId();
            Bundle bd = new Bundle();
            bd.putLong("ebookId", Long.valueOf(bookId));
            bd.putString("startChapterId", target.getChapterId());
            bd.putString("title_name", target.getTitle());
            bd.putInt("startChapterIndex", target.getIndex());
            bd.putInt("chapterCount", chapterLoader.getChapterCount());
            bd.putString("tagPayFrom", "阅读器");
            bd.putString("tagPayFormat", "txt");
            ActivityLauncher.startActivity(activity, ActivityTag.JD_PAY_NETNOVEL_ACTIVITY, bd);
        } else if (link.startsWith(NovelEpubWriter.errorPrefix)) {
            String errId = link.substring(NovelEpubWriter.errorPrefix.length());
            ChapterInfo target = null;
            if (!TextUtils.isEmpty(errId)) {
                target = chapterLoader.getChapterById(errId);
            }
            if (target == null) {
                int chapterIndex = getCurrentChapter();
                target = chapterLoader.getChapter(chapterIndex);
            }
            if (NetWorkUtils.isConnected(activity)) {
                if (chapterLoader instanceof NetChapterLoader) {
                    ((NetChapterLoader) chapterLoader).tryMarkPrompt();
                }
                if (target instanceof NetNovelChapter) {
                    openChapter(((NetNovelChapter) target).getIndex());
                } else {
                    ToastUtils.showToastThrottled(activity.getApplication(), "下载失败！");
                }
            } else {
                ToastUtils.showToastThrottled(activity.getApplication(), activity.getResources().getString(R.string.network_connect_error));
            }
        } else {
            // Kinds 0 opens http or https links in the web view, kinds 1 and 4 show the text in a
            // popup on the UI thread, kinds 3 jumps inside the book and kinds 2 asks the engine to
            // follow the link; other values do nothing.
            switch (kinds) {
                case 0:
                    if (link.startsWith("http://") || link.startsWith("https://")) {
                        Bundle bundle1 = new Bundle();
                        bundle1.putString("url", link);
                        bundle1.putBoolean("addCommonParams", false);
                        ActivityLauncher.startActivity(activity, ActivityTag.JD_WEBVIEW_ACTIVITY, bundle1);
                    }
                    break;
                case 4:
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            new FootNotePopup(activity, readView, x, y, content).showAtAnchor();
                        }
                    });
                    break;
                case 1:
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            new FootNotePopup(activity, readView, x, y, content).showAtAnchor();
                        }
                    });
                    break;
                case 3:
                    startRenderDelay();
                    boolean result = false;

                    // A link without # is matched against catalog hrefs in either direction, so
                    // href "text/ch3.html" matches link "ch3.html"; the first match opens by its
                    // file path. A # anchor counts as found only when goLink returns a position
                    // above 0.
                    if (!link.startsWith("#")) {
                        for (int i = 0; i < getCatalogSize(); i++) {
                            CatalogNewJ catalog = catalogList.get(i);
                            if (catalog.getHref() != null && (catalog.getHref().contains(link) || link.contains(catalog.getHref()))) {
                                String path = catalog.getDirPathFile();
                                result = docView.openChapterByPath(path);
                                onChapterChanged(i);
                                break;
                            }
                        }
                    } else {
                        int pos = docView.goLink(link);
                        if (pos > 0) {
                            result = true;
                        }
                    }

                    if (result) {
                        readView.requestRender();
                    }
                    finishRender();
                    break;
                case 2:
                    startRenderDelay();
                    LinkInfo linkInfo = new LinkInfo();
                    linkInfo.content = content;
                    linkInfo.kinds = kinds;
                    linkInfo.link = link;
                    linkInfo.dx = x;
                    linkInfo.x = x;
                    linkInfo.dy = y;
                    linkInfo.y = y;
                    if (docView.gotoLink(linkInfo)) {
                        readView.requestRender();
                    }
                    finishRender();
                    break;
            }
        }
    }

    /**
     * handleBack runs first; the auto reader is asked only when handleBack returned false.
     */
    public boolean isBusy() {
        return noteManager.handleBack() || autoReader.isActive();
    }

    /**
     * Inside a chapter, any page before the last turns unless the chapter is a two-page spread. At
     * the last chapter it returns false; otherwise the loader decides whether chapter curChapter +
     * step is there.
     */
    public boolean canTurnNext(int step) {
        int curPage = docView.getCurPage();
        int count = docView.getPageCount();
        int lastPage = count - 1;
        if (curPage < lastPage && !isDoubleScreenPage(count)
                && (!SpUtils.getBoolean(activity, SpKey.READER_SETTING_ANIM_VERTICAL, false)
                || curPage < lastPage)) {
            return true;
        }
        int curChapter = docView.getCurChapter();
        if (curChapter >= docView.getChapterCount() - 1) return false;
        return chapterLoader.hasChapterAt(curChapter + step);
    }

    /**
     * Chapters outside the catalog return false. A call from loadChapterData only raises the flag,
     * while other calls schedule the delayed render. A non-zero page is applied only when it is
     * below the new page count; the lock is released before finishRender.
     */
    private boolean openChapterInternal(int chapterIndex, int pageIndex, boolean fromLoading) {
        boolean result = false;
        if (chapterIndex < 0 || chapterIndex >= catalogList.size()) {
            return false;
        }

        lock.lock();
        if (fromLoading) {
            setTransitioning(true);
        } else {
            startRenderDelay();
        }
        try {
            saveCurrentPosition();
            if (docView.openChapterByIndex(chapterIndex)) {
                if (pageIndex != 0 && pageIndex < docView.getPageCount()) {
                    docView.goToPageIndex(pageIndex);
                }
                readView.requestRender();
                refreshBookmarks();
                onChapterChanged(chapterIndex);
                result = true;
            }
        } finally {
            lock.unlock();
            finishRender();
        }

        return result;
    }

    /**
     * Used by message 3 on a chapter's first page; a failed native move returns false and the
     * continuation is not posted.
     */
    private boolean goPrevChapterRunnable(Object runnable) {
        boolean result = true;
        lock.lock();
        setTransitioning(true);
        try {
            if (!movePrevChapter()) {
                return false;
            }
            setPageTurnDirection(false);
            refreshBookmarks();
            readView.postInvalidate();

            if (runnable instanceof Runnable) {
                renderHandler.post((Runnable) runnable);
            }
        } finally {
            setTransitioning(false);
            lock.unlock();
        }

        return result;
    }

    /**
     * The layout type defaults to 2 when the bundle has none; the view is redrawn and the
     * transition finished even if the change throws.
     */
    private void applyLayoutType(Bundle bundle) {
        int layoutType = bundle.getInt("type", 2);
        lock.lock();
        startRenderDelay();
        try {
            displaySettings.setConversionMode(layoutType);
        } finally {
            readView.requestRender();
            finishRender();
            lock.unlock();
        }
    }

    /**
     * The cached list is cleared before the request so marks of the previous chapter do not stay.
     * Each returned manual mark is converted and added to the engine, and pendingLoads is
     * decremented on success and failure alike.
     */
    private void loadBookmarks(BookmarkInfo chapterBookmark) {
        synchronized (this) {
            engineBookMarks.clear();
        }

        if (chapterBookmark != null) {
            GetEngineMarkEvent request = new GetEngineMarkEvent(activity.getBookRowId(), EngineBookmarkType.BK_MANUALBOOKMARK.ordinal());
            request.setChapterId(chapterBookmark.getStrsectionName());
            request.setCallBack(new GetEngineMarkEvent.GetEngineMarkCallback(activity) {
                @Override
                public void onSuccess(List<JDBookMark> result) {
                    if (result != null && result.size() > 0) {
                        List<EngineBookMark> nativeList = NoteConverter.toEngineBookMarks(result, chapterLoader);

                        synchronized (ReaderController.this) {
                            engineBookMarks.addAll(nativeList);
                        }
                        for (EngineBookMark nativeBookMarkJ : nativeList) {
                            BookmarkInfo bookmarkInfo = NoteConverter.toBookmarkInfo(nativeBookMarkJ);
                            docView.addManualBookmark(bookmarkInfo);
                        }
                    }

                    pendingLoads--;
                    if (pendingLoads <= 0) {
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("isMandatory", true);
                        sendMessage(8, bundle, 100);
                    }
                }

                @Override
                public void onFail(int errorCode, String errorMsg) {
                    pendingLoads--;
                    if (pendingLoads <= 0) {
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("isMandatory", true);
                        sendMessage(8, bundle, 100);
                    }
                }
            });
            RequestDispatcher.dispatch(request);
        }
    }

    /**
     * Null when no book is open.
     */
    public ArrayList<SearchFullTextInfo> searchText(String text) {
        if (isBookOpened()) {
            return docView.findTextFullSearch(text);
        }
        return null;
    }

    /**
     * A bundle with isDownLoadOpen opens the chapter by index and then jumps to the mark.
     * isDownLoadForce requests the chapter first; otherwise a cached chapter jumps directly and an
     * uncached one is requested. Only an immediate successful jump returns true, and finishRender
     * runs on every path.
     */
    private boolean openBookmark(Bundle bundle, BookmarkInfo bookmarkInfo) {
        if (!bookOpened) return false;
        if (bookmarkInfo == null) return false;
        startRenderDelay();
        boolean isOpen = bundle != null && bundle.getBoolean("isDownLoadOpen", false);
        boolean isForceLoad = bundle != null && bundle.getBoolean("isDownLoadForce", false);
        boolean hasBookmark = false;
        if (isOpen) {
            ChapterInfo chapterInfo = chapterLoader.getChapter(bookmarkInfo.iChapterIndex);
            if (chapterInfo != null && chapterInfo.isExists()) {
                saveCurrentPosition();
                docView.openChapterByIndex(chapterInfo.getIndex());
                hasBookmark = docView.gotoBookmark(bookmarkInfo);
                if (hasBookmark) {
                    refreshBookmarks();
                    finishRender();
                    onChapterChanged(bookmarkInfo.iChapterIndex);
                    return true;
                }
            }
        } else {
            if (isForceLoad) {
                requestChapterTarget(bookmarkInfo.iChapterIndex, bookmarkInfo);
            } else {
                if (chapterLoader.isChapterCached(bookmarkInfo.iChapterIndex)) {
                    saveCurrentPosition();
                    hasBookmark = docView.gotoBookmark(bookmarkInfo);
                    if (hasBookmark) {
                        refreshBookmarks();
                        finishRender();
                        onChapterChanged(bookmarkInfo.iChapterIndex);
                        return true;
                    }
                } else {
                    requestChapterTarget(bookmarkInfo.iChapterIndex, bookmarkInfo);
                }
            }
        }

        finishRender();

        return false;
    }


    /**
     * Stores the note in the added list and asks for a forced redraw after 100 ms.
     */
    public void addSelectedNote(OtherNote note, int noteType) {
        chapterNotesAdded.add(note);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isMandatory", true);
        sendMessage(8, bundle, 100);
    }

    /**
     * Returns matches in list order, not in the order of ids, and stops scanning once every id is
     * found. Duplicate ids count once and unknown ids are skipped: ids {5, 9} with a list holding
     * 9 then 5 give [9, 5].
     */
    public List<OtherNote> findChapterNotes(int[] ids) {
        synchronized (this) {
            List<OtherNote> result = new ArrayList<>();
            Set<Integer> noteIds = new HashSet<Integer>();
            for (int index = 0; index < ids.length; index++) {
                noteIds.add(ids[index]);
            }
            for (OtherNote note : chapterNotes) {
                if (noteIds.contains(new Integer(note.getId()))) {
                    noteIds.remove(new Integer(note.getId()));
                    result.add(note);
                }
                if (noteIds.size() == 0) {
                    break;
                }
            }
            for (OtherNote note : chapterNotesAdded) {
                if (noteIds.contains(new Integer(note.getId()))) {
                    noteIds.remove(new Integer(note.getId()));
                    result.add(note);
                }
                if (noteIds.size() == 0) {
                    break;
                }
            }

            return result;
        }
    }

    /**
     * The link's dx/dy, not x/y, are sent as the position.
     */
    public void sendLinkAction(LinkInfo info) {
        if (info == null) return;
        Bundle bundle = new Bundle();
        bundle.putString("link", info.link);
        bundle.putInt("kinds", info.kinds);
        bundle.putString("content", info.content);
        bundle.putInt("x", info.dx);
        bundle.putInt("y", info.dy);
        sendMessage(12, bundle);
    }

    /**
     * The hit tolerance is densityDpi / 3 / 2 with a floor of 5: 480 dpi gives 160 then 80 pixels,
     * and 24 dpi gives 8 then 4, raised to 5.
     */
    private boolean checkLinkAt(int x, int y, String footNote, LinkInfo linkInfo) {
        DisplayMetrics metrics = ScreenUtils.getDisplayMetrics(activity);
        int rang = metrics.densityDpi / 3;
        rang /= 2;

        int distance = Math.max(rang, 5);
        return docView.checkLinkInfo(x, y, distance, footNote, linkInfo);
    }

    /**
     * Comment bookmarks open the editor at a point 25 pixels up and left of the touch; other
     * bookmarks start a selection at the touch itself.
     */
    public void startNoteInteraction(BookmarkInfo bookmarkInfo, int x, int y, int top, int bottom) {
        if (bookmarkInfo.iType == EngineBookmarkType.BK_COMMENTBOOKMARK.ordinal()) {
            noteManager.startNoteEdit(bookmarkInfo, x - 25, y - 25, top, bottom);
        } else {
            noteManager.startNoteSelection(bookmarkInfo, x, y, top, bottom);
        }
    }

    /**
     * A touch is tested for a link, then an image, then a note. A footnote link (kinds 1) touched
     * more than 150 pixels right of its dx returns false without the image or note checks: x 400
     * and dx 200 differ by 200.
     */
    public boolean handleTouchAt(final int x, final int y) {
        LinkInfo linkInfo = new LinkInfo();
        if (checkLinkAt(x, y, "footnote", linkInfo) && isValidLink(linkInfo)) {
            if (x - linkInfo.dx > 150 && linkInfo.kinds == 1) {
                return false;
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("link", linkInfo.link);
                bundle.putInt("kinds", linkInfo.kinds);
                bundle.putString("content", linkInfo.content);
                bundle.putInt("x", linkInfo.dx);
                bundle.putInt("y", linkInfo.dy);
                sendMessage(12, bundle);
                return true;
            }
        } else {
            ChapterImageInfo imageInfo = getImageInfo(x, y);
            if (imageInfo != null) {
                Bundle bundle = new Bundle();
                bundle.putInt("x", x);
                bundle.putInt("y", y);
                sendMessage(11, bundle, imageInfo);

                return true;
            } else {
                TextLabel textLabel = new TextLabel();
                BookmarkInfo bookNote = docView.checkBookNote(x, y, textLabel);
                if (bookNote != null) {
                    if (bookNote.iType == EngineBookmarkType.BK_COMMENTBOOKMARK.ordinal()) {
                        noteManager.startNoteEdit(bookNote, x - 25, y - 25, textLabel.startY, textLabel.endY);
                    } else {
                        noteManager.startNoteSelection(bookNote, x, y, textLabel.startY, textLabel.endY);
                    }

                    return true;
                }
            }

            return false;
        }
    }

    /**
     * Unlike canTurnNext, returns true at the last chapter; before it, the loader decides whether
     * chapter curChapter + step is there.
     */
    public boolean hasNextPage(int step) {
        int curPage = docView.getCurPage();
        int count = docView.getPageCount();
        if (curPage < count - 1 && !isDoubleScreenPage(count)) return true;
        int curChapter = docView.getCurChapter();
        if (curChapter >= docView.getChapterCount() - 1) return true;
        return chapterLoader.hasChapterAt(curChapter + step);
    }

    /**
     * True only in landscape with double-screen on and a chapter of exactly two pages, which then
     * fill the screen together.
     */
    private boolean isDoubleScreenPage(int count) {
        return viewWidth > viewHeight
                && displaySettings.isDoubleScreen()
                && count == 2;
    }

    /**
     * On the first page, or on a two-page spread, the previous chapter opens and the continuation
     * is posted; otherwise one page back.
     */
    private boolean goPrevPageOrChapter(Object next) {
        int curPage = docView.getCurPage();
        int count = docView.getPageCount();
        if (curPage == 0 || isDoubleScreenPage(count)) {
            return goPrevChapterRunnable(next);
        } else {
            return goPrevPage();
        }
    }

    /**
     * The engine and view switch at once, but the scroll mode is not stored in preferences, so the
     * stored mode stays the last non-scroll choice.
     */
    public void setPageAnim(PageAnimMode layoutAnim) {
        docView.setFlipType(layoutAnim.ordinal());
        readView.requestRender();
        if (!layoutAnim.equals(PageAnimMode.PAGE_MODE_SCROLL)) {
            SpUtils.putInt(activity, SpKey.READER_SETTING_ANIM, layoutAnim.ordinal());
        }
    }

    public synchronized void setTransitioning(boolean transitioning) {
        animating = transitioning;
    }

    /**
     * Calls without a continuation are ignored during a transition. Chapter 0 or before shows the
     * first-page toast. A cached previous chapter posts message 3 after 380 ms and runs the
     * chapter-change step at once; an uncached one is requested and redrawn only when openChapter
     * returned true.
     */
    public void openPrevChapter(Runnable next) {
        if (isTransitioning() && next == null) {
            return;
        }
        boolean needsRender = true;
        int curChapter = docView.getCurChapter();
        if (curChapter <= 0) {
            needsRender = false;
            activity.showFirstPageToast();
        } else if (chapterLoader.isChapterCached(curChapter - 1)) {
            saveCurrentPosition();
            refreshReaderUi();
            sendMessage(3, new Bundle(), next, 380);
            onChapterChanged(curChapter - 1);
        } else {
            needsRender = openChapter(curChapter - 1);
        }

        if (needsRender) {
            readView.postInvalidateDelayed(50);
        }
    }

    /**
     * Forward at the last chapter hands over to the activity; an uncached neighbour is requested;
     * a cached one is moved to by message 6 (forward) or 5 (back) after 30 ms. The view is redrawn
     * 50 ms later only when a move is under way.
     */
    public void switchChapter(boolean isFrontChapter, Runnable next) {

        if (isTransitioning() && next == null) {
            return;
        }

        boolean needsRender = false;
        if (isFrontChapter) {
            int catalogIndex = docView.getCurChapter();
            if (catalogIndex >= docView.getChapterCount() - 1) {
                activity.jumpToChapter(catalogIndex, 0);
            } else if (!chapterLoader.isChapterCached(catalogIndex + 1)) {
                needsRender = openChapter(catalogIndex + 1);
            } else {
                saveCurrentPosition();
                sendMessage(6, new Bundle(), next, 30);
                needsRender = true;
            }
        } else {
            int catalogIndex = docView.getCurChapter();
            if (catalogIndex <= 0) {
                activity.showFirstPageToast();
                needsRender = false;
            } else {
                if (!chapterLoader.isChapterCached(catalogIndex - 1)) {
                    needsRender = openChapter(catalogIndex - 1);
                } else {
                    saveCurrentPosition();
                    sendMessage(5, new Bundle(), next, 30);
                    needsRender = true;
                }
            }
        }

        if (needsRender) {
            readView.postInvalidateDelayed(50);
        }
    }

    /**
     * Passes the event to the native view without taking the lock.
     */
    public void onEngineEvent(LVEvent lvEvent) {
        docView.OnEvent(lvEvent);
    }

    /**
     * Needs a current position and a BookmarkInfo. With no positive note id given, the id of the
     * cached note keyed by info.iId is used, and without any id nothing is requested. A reply of
     * exactly one note replaces the cached entry; any other reply removes it.
     */
    public void loadNoteById(final BookmarkInfo info, final long bookNoteId) {
        BookmarkInfo currentBookmark = getCurrentBookmark();
        if (currentBookmark == null) {
            return;
        }
        if (info == null) return;
        long noteId = bookNoteId;
        if (noteId <= 0) {
            EngineBookNote bookNote = getBookNote(info.iId);
            if (bookNote != null) {
                noteId = bookNote.getId();
            }
        }
        if (noteId <= 0) return;
        long bookId = activity.getBookRowId();
        DataRequest request = new GetEngineNoteEvent(bookId, noteId);
        request.setCallBack(new GetEngineNoteEvent.GetEngineNoteCallback(activity) {
            @Override
            public void onSuccess(List<JDBookNote> result) {
                if (result != null && result.size() == 1) {
                    List<EngineBookNote> bookNotes = NoteConverter.toEngineBookNotes(result, chapterLoader);

                    synchronized (ReaderController.this) {
                        EngineBookNote bookNote = bookNotes.get(0);
                        ReaderController.this.bookNotes.put(info.iId, bookNote);
                    }
                } else {
                    synchronized (ReaderController.this) {
                        ReaderController.this.bookNotes.remove(info.iId);
                    }
                }
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
            }
        });

        RequestDispatcher.dispatch(request);
    }

    /**
     * Clears the map, then gives each loaded note a fresh id from nextNoteId. That id is both the
     * map key and the engine's bookmark id, so getBookNote can find the note behind a touched
     * mark.
     */
    private void loadBookNotes(BookmarkInfo chapterBookmark) {
        if (chapterBookmark != null) {
            bookNotes.clear();
            long bookId = activity.getBookRowId();
            DataRequest request = new GetEngineNoteEvent(bookId, chapterBookmark.getStrsectionName());
            request.setCallBack(new GetEngineNoteEvent.GetEngineNoteCallback(activity) {
                @Override
                public void onSuccess(List<JDBookNote> result) {
                    String path = PathManager.getDrawableDir();
                    List<EngineBookNote> bookNotes = NoteConverter.toEngineBookNotes(result, chapterLoader);
                    if (bookNotes != null && bookNotes.size() > 0) {
                        for (EngineBookNote bookNote : bookNotes) {
                            int noteId = nextNoteId();
                            ReaderController.this.bookNotes.put(noteId, bookNote);

                            BookmarkInfo bk = NoteConverter.toBookmarkInfo(noteId, bookNote);
                            docView.addBookNote(bk, path);
                        }
                    }
                    pendingLoads--;
                    if (pendingLoads <= 0) {
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("isMandatory", true);
                        sendMessage(8, bundle, 100);
                    }
                }

                @Override
                public void onFail(int errorCode, String errorMsg) {
                    pendingLoads--;
                    if (pendingLoads <= 0) {
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("isMandatory", true);
                        sendMessage(8, bundle, 100);
                    }
                }
            });
            RequestDispatcher.dispatch(request);
        }
    }

    /**
     * Synchronized so concurrent callbacks never receive the same id.
     */
    public int nextNoteId() {
        synchronized (this) {
            return noteIdSeed++;
        }
    }

    /**
     * The note is drawn on the given page at once and stored in the added list; a forced redraw
     * follows after 100 ms.
     */
    public void addPageNote(OtherNote note, int pageIndex) {
        pageNotesAdded.add(note);
        BookmarkInfo info = NoteConverter.toBookmarkInfo(note);
        docView.setBookNoteByPageIndex(info, pageIndex, info.getStrContent(), info.getStrNote());
        Bundle bundle = new Bundle();
        bundle.putBoolean("isMandatory", true);
        sendMessage(8, bundle, 100);
    }

    /**
     * Same search as findChapterNotes, over the page lists.
     */
    public List<OtherNote> findPageNotes(int[] ids) {
        synchronized (this) {
            List<OtherNote> result = new ArrayList<>();
            Set<Integer> noteIds = new HashSet<Integer>();
            for (int index = 0; index < ids.length; index++) {
                noteIds.add(ids[index]);
            }
            for (OtherNote note : pageNotes) {
                if (noteIds.contains(new Integer(note.getId()))) {
                    noteIds.remove(new Integer(note.getId()));
                    result.add(note);
                }

                if (noteIds.size() == 0) {
                    break;
                }
            }

            for (OtherNote note : pageNotesAdded) {
                if (noteIds.contains(new Integer(note.getId()))) {
                    noteIds.remove(new Integer(note.getId()));
                    result.add(note);
                }

                if (noteIds.size() == 0) {
                    break;
                }
            }

            return result;
        }
    }

    /**
     * A target mark with a chapter id, a paragraph and an offset that are not -1 is posted as
     * message 2 after 800 ms, but only when the id resolves to a chapter. Without a target mark,
     * the chapter kept by openBook is opened through requestChapter.
     */
    public void restoreLastPosition(ChapterInfo startChapter) {
        String markChapterId = activity.getTargetMarkChapterId();
        int markParagraph = activity.getTargetMarkParagraph();
        int markOffset = activity.getTargetMarkOffset();
        if (markChapterId != null
                && markParagraph != -1
                && markOffset != -1) {

            ChapterInfo chapterInfo = chapterLoader.getChapterById(markChapterId);
            if (chapterInfo != null) {
                BookmarkInfo bookmark = new BookmarkInfo();
                bookmark.iChapterIndex = chapterInfo.getIndex();
                bookmark.strsectionName = markChapterId;
                bookmark.iparagraph = markParagraph;
                bookmark.iWordFirst = markOffset;
                bookmark.iType = EngineBookmarkType.BK_AUTOBOOKMARK.ordinal();
                sendMessage(2, new Bundle(), bookmark, 800);
            }
        } else if (startChapter != null) {
            openChapter(startChapter.getIndex());
        }
    }

    /** Speech needs text on the current page from the given offset on; image-only pages have none. */
    public boolean isTtsSupported(int offset) {
        if (!bookOpened || isDestroyed()) {
            return false;
        }
        String text = docView.getPageText();
        return text != null && text.trim().length() > offset;
    }

    private ReaderTouchListener touchListener;

    /** The listener that turns raw touches on the page into engine events. */
    public ReaderTouchListener getTouchListener() {
        // Created on first use and then reused.
        if (touchListener == null) {
            touchListener = new ReaderTouchListener(readView);
        }
        return touchListener;
    }

    /** Any touch on the page counts as the reader being active. */
    public void onTap() {
        activity.getScreenLockTimer().onUserAction();
    }

    /** A plain tap opens the main menu, or closes it when it shows. */
    public void toggleMenu() {
        if (activity.isMenuShowing()) {
            activity.popAllFragments();
        } else {
            openMainMenu();
        }
    }
}
