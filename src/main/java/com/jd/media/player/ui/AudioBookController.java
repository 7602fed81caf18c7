/*
 * Controls playback for a single audiobook on behalf of a BookPlayerService. It keeps the book
 * details read from the launching Intent, plus the chapter catalog fetched from the server with an
 * id-to-position index. Control usually runs readIntentExtras, then fetchChapterList, setChapters,
 * playChapterById and switchToChapter, then a bookmark query, and finally
 * playerService.playChapterAt. The service then calls resolvePlayUrls, which returns a local file
 * or network URL, or sends the user to purchase or login when nothing is playable. Progress,
 * bookmark and reading-time updates are sent as fire-and-forget DataRequests through
 * RequestDispatcher, and reading time is driven by the ReadTimer callbacks.
 */
package com.jd.media.player.ui;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.jd.app.reader.menu.panel.ReadTimer;
import com.jd.media.player.event.BookMarkQuery;
import com.jd.media.player.util.AudioPaths;
import com.jd.media.player.util.AudioTips;
import com.jd.media.player.exo.ExoPlayerException;
import com.weltetia.app.reader.data.account.UserManager;
import com.weltetia.app.reader.data.database.dao.book.JDBookMark;
import com.weltetia.app.reader.data.database.dao.sync.SyncJDReadingTime;
import com.weltetia.app.reader.data.entity.audio.AudioChapterInfo;
import com.weltetia.app.reader.data.entity.audio.AudioChapterJsonBean;
import com.weltetia.app.reader.router.request.audio.GetAudioBookCatalogEvent;
import com.weltetia.app.reader.router.book.DeleteBookMarkEvent;
import com.weltetia.app.reader.router.book.SaveBookMarkEvent;
import com.weltetia.app.reader.router.data.DataRequest;
import com.weltetia.app.reader.router.data.RequestDispatcher;
import com.weltetia.app.reader.router.page.ActivityLauncher;
import com.weltetia.app.reader.router.page.ActivityTag;
import com.weltetia.app.reader.router.pay.AutoBuyChapterBranchEvent;
import com.weltetia.app.reader.router.sync.SyncReadingTimeEvent;
import com.weltetia.app.reader.tools.event.CatalogEvent;
import com.weltetia.app.reader.tools.event.CloseActivityEvent;
import com.weltetia.app.reader.tools.http.JdContentType;
import com.weltetia.app.reader.tools.network.DownloadClient;
import com.weltetia.app.reader.tools.net.NetWorkUtils;
import com.weltetia.app.reader.tools.sp.SpKey;
import com.weltetia.app.reader.tools.sp.SpUtils;
import com.weltetia.app.reader.tools.util.CollectionUtil;
import com.weltetia.app.reader.tools.util.ToastUtils;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Headers;

import org.greenrobot.eventbus.EventBus;

/**
 * Per-book state is reset by readIntentExtras when a book is opened; chapters and chapterIndexMap
 * must be replaced together through setChapters so that id lookups and list positions stay
 * aligned.
 */
public class AudioBookController {
    private BookPlayerService playerService;
    /**
     * Catalog in server order; getNextChapter, getPreviousChapter and computeProgressRatio treat
     * each chapter's getChapterIndex as its position in this list.
     */
    private List<AudioChapterInfo> chapters = new ArrayList<>();

    /**
     * Chapter to start or resume from: taken from the Intent, updated whenever a chapter is
     * chosen, and played by fetchChapterList once the catalog arrives.
     */
    private String markChapterId;
    private long bookServerId;   //图书serverId
    private long bookRowId;
    private String bookCover;
    private String audioCover;
    private String bookName;    //图书标题
    private String bookAuthor;    //图书作者
    /**
     * 2 opens the whole-book pay page, 1 opens the per-chapter pay page, any other value shows an
     * error toast in playChapter.
     */
    private long buyType;
    private boolean tryRead;    //是否为试读模式
    /**
     * Set by switchToChapter; when resolvePlayUrls finds no source, true routes to autoBuyAndPlay
     * instead of the purchase prompt.
     */
    private boolean autoBuyNext = false;
    /**
     * Lets the "limit-free granted" toast appear once per opened book; readIntentExtras sets it
     * back to true.
     */
    private boolean showFreeHint = true;

    // 阅读时长上报的ticker
    private ReadTimer ticker;
    /**
     * Obtained lazily by playChapter, stopped by beginSession and released by pausePlayback.
     */
    private AudioTips.TipPlayer tipPlayer;
    /**
     * Set after each catalog load when the book is limit-free, the window is open and a user pin
     * exists; resolvePlayUrls consumes it once to show the "free period ended" toast.
     */
    private boolean freeExpiredHint = false;
    /**
     * Maps chapter id to its position in chapters; duplicate ids keep the last position.
     */
    private Map<String, Integer> chapterIndexMap;
    /**
     * Set when resolvePlayUrls returns a playable source; together with sessionBookId it lets
     * playChapter play the tip sound once after real playback of the same book.
     */
    private boolean inSession;
    /**
     * Start chapter of the next reading-time report; set when the ticker starts during playback
     * and advanced after each report.
     */
    private AudioChapterInfo lastReportedChapter;

    /**
     * The three limit values come in order from the catalog's limitTime array and are compared
     * with System.currentTimeMillis, so they are epoch milliseconds; all zero means no limit-free
     * window.
     */
    private long limitPosition;
    private long limitStart;
    private long limitEnd;

    /**
     * Lazily computed sum of chapter lengths in seconds; 0 means not yet computed, and
     * readIntentExtras resets it.
     */
    private long totalDuration;

    public AudioBookController(BookPlayerService service) {
        playerService = service;
    }

    /**
     * Sums the lengths only while the cache is not positive, e.g. lengths 120, 300 and 180 give
     * 600 once and later calls return the cached 600. An all-zero catalog stays 0 and is summed
     * again on every call.
     */
    private long sumChapterLengths() {
        if (totalDuration <= 0 && chapters != null) {
            for (AudioChapterInfo chapter : chapters) {
                totalDuration += chapter.getLength();
            }
        }
        return totalDuration;
    }

    /**
     * onTick forwards each timed interval to reportReadingTime. onStart records the starting
     * chapter only if audio is playing. isActive is false once the service is gone, destroyed or
     * paused.
     */
    private ReadTimer createTicker() {
        return new ReadTimer(null, new ReadTimer.TickListener() {
            @Override
            public void onTick(long startTime, long endTime, long timelength, int chapterType) {
                reportReadingTime(startTime, endTime, timelength, chapterType);
            }

            @Override
            public void onStart() {
                if (!playerService.isPlaying()) {
                    return;
                }
                lastReportedChapter = playerService.getCurrentChapter();
            }

            @Override
            public boolean isActive() {
                if (playerService == null) {
                    return false;
                }
                if (playerService.isDestroyed()) {
                    return false;
                }
                return playerService.isPlaying();
            }
        });
    }

    /**
     * A session begun for another book id does not count, so switching books leaves no stale
     * session.
     */
    private boolean isInSession() {
        return inSession && sessionBookId == getBookServerId();
    }

    private long sessionBookId;

    private void endSession() {
        inSession = false;
        sessionBookId = 0;
    }

    /**
     * Stops any tip sound so it does not overlap the chapter audio that is about to start.
     */
    private void beginSession() {
        inSession = true;
        sessionBookId = getBookServerId();
        AudioTips.TipPlayer player = tipPlayer;
        if (player != null) {
            player.stop();
        }
    }

    /**
     * Looks up the whole-book bookmark and plays its chapter at the saved media time, falling back
     * to the first chapter when the id is unknown or no bookmark exists. On failure it plays the
     * first chapter from 0. Callbacks do nothing if the service is destroyed or the catalog is
     * empty.
     */
    public void resumeFromBookmark() {
        DataRequest request = new BookMarkQuery(bookRowId);
        request.setCallBack(new BookMarkQuery.BookMarkTask(playerService.getApplication()) {
            @Override
            public void onSuccess(JDBookMark bookMark) {
                if (playerService == null || playerService.isDestroyed()) {
                    return;
                }

                if (CollectionUtil.isCollectionEmpty(chapters)) {
                    return;
                }
                AudioChapterInfo target;
                long position = 0;
                if (bookMark != null) {
                    String chapterId = bookMark.getChapterId();
                    target = findChapterById(chapterId);
                    if (target == null) {
                        target = chapters.get(0);
                    }
                    position = bookMark.getMediaTime();
                } else {
                    target = chapters.get(0);
                }
                // Lengths are seconds and media times milliseconds: for a 300 s chapter, a saved
                // 320000 ms exceeds 300000, so playback restarts at 0.
                if (position > target.getLength() * 1000) {
                    position = 0;
                }
                playerService.playChapterAt(target, position);
                // Recorded after playback starts so a later catalog reload resumes this chapter.
                markChapterId = target.getChapterId();
            }

            @Override
            public void onFail(int errId, String errMsg) {
                if (playerService == null || playerService.isDestroyed()) {
                    return;
                }
                // Like the success path, this plays nothing while the chapter list is empty.
                if (CollectionUtil.isCollectionEmpty(chapters)) {
                    return;
                }
                AudioChapterInfo target = chapters.get(0);
                playerService.playChapterAt(target, 0);
                markChapterId = target.getChapterId();
            }
        });
        RequestDispatcher.dispatch(request);
    }

    public long getBookRowId() {
        return bookRowId;
    }

    public List<AudioChapterInfo> getChapters() {
        return chapters;
    }

    public String getBookCover() {
        return bookCover;
    }

    /**
     * Created on first request and reused afterwards.
     */
    public ReadTimer getTicker() {
        if (ticker == null) {
            ticker = createTicker();
        }
        return ticker;
    }

    /**
     * All three values must be positive and limitPosition must lie in [limitStart, limitEnd]. The
     * result is then true if now is within one minute of limitPosition, else if now lies in the
     * range. E.g. position 1,000,000 and range 500,000–2,000,000: now 1,050,000 is true, 2,500,000
     * is false.
     */
    public boolean isInLimitWindow() {
        if (limitPosition <= 0 || limitStart <= 0 || limitEnd <= 0) {
            return false;
        }
        if (!(limitPosition >= limitStart && limitPosition <= limitEnd)) {
            return false;
        }
        long now = System.currentTimeMillis();
        if (Math.abs(now - limitPosition) < 60 * 1000) {
            return true;
        }
        return now >= limitStart && now <= limitEnd;
    }

    public boolean isTryRead() {
        return tryRead;
    }

    /**
     * Touches only the tip player, which is released once it is idle; chapter playback is left to
     * the service.
     */
    public void pausePlayback() {
        AudioTips.TipPlayer player = tipPlayer;
        if (player != null) {
            player.releaseWhenIdle();
        }
    }

    /**
     * A row id of -1 makes recordChapterAccess and reportProgress return without dispatching,
     * since both require a positive id.
     */
    public void resetBookRowId() {
        bookRowId = -1;
    }

    public String getBookAuthor() {
        return bookAuthor;
    }

    public String getAudioCover() {
        return audioCover;
    }

    public long getBookServerId() {
        return bookServerId;
    }

    public String getBookName() {
        return bookName;
    }

    /**
     * Handles a chapter that cannot be played yet and requires a network connection. If a session
     * for this book was active it ends it and plays the tip sound, then records the chapter as the
     * mark. If the player activity is not visible it only shows a toast; otherwise it opens the
     * pay page by buyType, or login when there is no valid token.
     */
    public void playChapter(AudioChapterInfo audioChapterInfo) {
        if (!NetWorkUtils.isConnected(playerService)) {
            ToastUtils.show(playerService.getApplication(), "暂时连接不到服务器，请稍后再试");
            return;
        }
        if (isInSession()) {
            endSession();
            if (tipPlayer == null) {
                tipPlayer = AudioTips.obtainPlayer();
            }
            tipPlayer.play();
        }
        markChapterId = audioChapterInfo.getChapterId();
        if (!isPlayerForeground(playerService)) {
            ToastUtils.show(playerService.getApplication(), "《" + bookName + "》当前集需要购买", Toast.LENGTH_LONG);
        } else if (UserManager.getInstance().hasValidToken()) {
            if (buyType == 2) {
                long[] ids = new long[1];
                ids[0] = bookServerId;
                Bundle bundle = new Bundle();
                bundle.putLongArray("ids", ids);
                bundle.putInt("paySourceType", 1);
                bundle.putString("tagPayFrom", "音频播放器");
                bundle.putString("tagPayFormat", "mp3");
                ActivityLauncher.startActivity(playerService, ActivityTag.JD_PAY_PUBLISH_ACTIVITY, bundle, Intent.FLAG_ACTIVITY_NEW_TASK);
            } else if (buyType == 1) {
                Bundle bundle = new Bundle();
                bundle.putLong("ebookId", bookServerId);
                bundle.putString("startChapterId", audioChapterInfo.getChapterId());
                bundle.putString("title_name", audioChapterInfo.getChapterName());
                bundle.putInt("startChapterIndex", audioChapterInfo.getChapterIndex());
                // -1 is sent when no chapter list exists.
                bundle.putInt("chapterCount", getChapters() == null ? -1 : getChapters().size());
                bundle.putString("tagPayFrom", "音频播放器");
                bundle.putString("tagPayFormat", "mp3");
                ActivityLauncher.startActivity(playerService, ActivityTag.JD_PAY_NETNOVEL_ACTIVITY, bundle, Intent.FLAG_ACTIVITY_NEW_TASK);
            } else {
                ToastUtils.show(playerService.getApplication(), "购买类型异常，请删除音频图书，重新加入书架后尝试");
            }
        } else {
            ActivityLauncher.startActivity(playerService, ActivityTag.JD_LOGIN_ACTIVITY, null, Intent.FLAG_ACTIVITY_NEW_TASK);
        }
    }

    /**
     * Passes false for mark, so the chapter resumes at its own bookmark rather than at 0; the play
     * log gets an empty name when the id is not in the catalog.
     */
    public void playChapterById(String chapterId) {
        switchToChapter(chapterId, false, false);
        AudioChapterInfo currentChapter = findChapterById(chapterId);
        String chapterName = currentChapter != null ? currentChapter.getChapterName() : "";
        playerService.postPlayLog(chapterId, chapterName, 1);
    }

    /**
     * Flags a downloaded chapter so resolvePlayUrls tries its local file; does nothing before the
     * catalog is loaded.
     */
    public void markChapterExists(String chapterId) {
        if (chapters == null || chapterIndexMap == null) {
            return;
        }
        AudioChapterInfo chapterInfo = findChapterById(chapterId);
        if (chapterInfo != null) {
            chapterInfo.setExists(true);
        }
    }

    /**
     * Queries the bookmark of this one chapter and plays it at the stored media time, or from 0
     * when there is no bookmark or the query fails; the time is used without the length check
     * resumeFromBookmark applies.
     */
    public void seekToBookmark(AudioChapterInfo info) {
        DataRequest request = new BookMarkQuery(bookRowId, info.getChapterId());
        request.setCallBack(new BookMarkQuery.BookMarkTask(playerService.getApplication()) {
            @Override
            public void onSuccess(JDBookMark bookMark) {
                long position = 0;
                if (bookMark != null) {
                    position = bookMark.getMediaTime();
                }
                playerService.playChapterAt(info, position);
            }

            @Override
            public void onFail(int errId, String errMsg) {
                playerService.playChapterAt(info, 0);
            }
        });
        RequestDispatcher.dispatch(request);
    }

    /**
     * A null chapter yields the first chapter; otherwise the next position is getChapterIndex plus
     * 1, so index 4 in a five-chapter list gives 5, which is not below the size, so the result is
     * null.
     */
    public AudioChapterInfo getNextChapter(AudioChapterInfo audioChapterInfo) {
        if (chapters == null) {
            return null;
        }
        if (audioChapterInfo == null) {
            return chapters.get(0);
        }
        int index = audioChapterInfo.getChapterIndex() + 1;
        if (index >= 0 && index < chapters.size()) {
            return chapters.get(index);
        }
        return null;
    }

    /**
     * Returns at most one source. A local file is used when the chapter is flagged as downloaded,
     * the file exists and the chapter is bought or a trial. A network URL is used for bought or
     * trial chapters, or inside a limit-free window for a logged-in user. When the list comes back
     * empty, the purchase or auto-buy flow runs before returning.
     */
    public List<String> resolvePlayUrls(AudioChapterInfo mediaInfo) {
        List<String> urls = new ArrayList<>();
        if (mediaInfo == null) {
            return urls;
        }
        String url = mediaInfo.getUrl(); //网络获取播放

        if (mediaInfo.isExists()) {
            // 本地播放
            String path = AudioPaths.getChapterPath(bookServerId, mediaInfo.getChapterId());
            File file = new File(path);
            if (file.exists()) {
                if (mediaInfo.isBuy() || mediaInfo.isTry()) {
                    // Starting a session here is what lets a later purchase prompt play the tip
                    // sound.
                    beginSession();
                    urls.add(path);
                }
            } else {
                // mark exists to false
                mediaInfo.setExists(false);
                // The flag is now false, so this call takes the online branch and cannot recurse
                // again.
                return resolvePlayUrls(mediaInfo);
            }
        } else {
            // 在线: 限免 试读 购买 免费
            if (mediaInfo.isBuy() || mediaInfo.isTry()) {
                // An empty URL returns immediately and skips the purchase fallback below.
                if (TextUtils.isEmpty(url)) {
                    return urls;
                }
                beginSession();
                urls.add(url);
            } else if (isInLimitWindow()) {
                String pin = UserManager.getInstance().getPin();
                // Without a pin the chapter is handed to the service and the login page opens,
                // returning empty without a purchase prompt.
                if (TextUtils.isEmpty(pin)) {
                    // login
                    playerService.playChapter(mediaInfo);
                    ActivityLauncher.startActivity(playerService, ActivityTag.JD_LOGIN_ACTIVITY, null, Intent.FLAG_ACTIVITY_NEW_TASK);
                    return urls;
                }
                if (TextUtils.isEmpty(url)) {
                    return urls;
                }
                beginSession();
                urls.add(url);
            }
        }

        // Shows the "free period ended" toast at most once, sets the chapter on the service, then
        // tries auto-buy or shows the purchase prompt.
        if (urls.size() <= 0) {
            if (freeExpiredHint) {
                freeExpiredHint = false;
                ToastUtils.show(playerService.getApplication(), "限免已结束，请购买后继续播放");
            }
            playerService.playChapter(mediaInfo);
            if (autoBuyNext) {
                autoBuyAndPlay(mediaInfo);
            } else {
                playChapter(mediaInfo);
            }
        }
        return urls;
    }

    /**
     * A null chapter yields the first chapter; the first chapter's index 0 gives -1, so the result
     * is null.
     */
    public AudioChapterInfo getPreviousChapter(AudioChapterInfo mediaInfo) {
        if (chapters == null) {
            return null;
        }
        if (mediaInfo == null) {
            return chapters.get(0);
        }
        int index = mediaInfo.getChapterIndex() - 1;
        if (index >= 0 && index < chapters.size()) {
            return chapters.get(index);
        }
        return null;
    }

    /**
     * Downloads to the same per-book, per-chapter path that resolvePlayUrls checks. On success the
     * chapter is flagged as present and the service runs its prepare check so the local file can
     * be picked up.
     */
    public void downloadChapter(final AudioChapterInfo mediaInfo) {
        String filepath = AudioPaths.getChapterPath(bookServerId, mediaInfo.getChapterId());
        DownloadClient.getInstance(playerService.getApplication()).download(
                mediaInfo.getUrl(),
                "audio_" + bookServerId + "_" + mediaInfo.getChapterId(),
                new DownloadClient.DownloadCallback(filepath, JdContentType.Audio) {
                    @Override
                    public void onFailure(int statusCode, String errorResponse, Throwable e) {
                        ToastUtils.show(playerService.getApplication(), mediaInfo.getChapterName() + "集下载异常，请重试");
                    }

                    @Override
                    public void onSuccess(int statusCode, Headers headers, File file) {
                        markChapterExists(mediaInfo.getChapterId());
                        ToastUtils.show(playerService.getApplication(), "音频文件下载成功！");
                        playerService.postPreparePlayerCheck();
                    }
                });
    }

    /**
     * Returns null when there is no list or the index is not below its size.
     */
    public AudioChapterInfo getChapterAt(int index) {
        if (chapters != null && index < chapters.size()) {
            return chapters.get(index);
        }
        return null;
    }

    public void setTryRead(boolean tryRead) {
        this.tryRead = tryRead;
    }

    /**
     * The server id extra must be a decimal string, since Long.parseLong throws on null or
     * non-numeric text. The free-hint flag and duration cache are reset for the new book.
     */
    public void readIntentExtras(Intent intent) {
        bookServerId = Long.parseLong(intent.getStringExtra("bookServerIdTag"));
        bookRowId = intent.getLongExtra("bookRowIdTag", -1);
        markChapterId = intent.getStringExtra("bookMarkChapterIdTag");
        bookName = intent.getStringExtra("bookNameTag");
        bookAuthor = intent.getStringExtra("bookAuthorTag");
        bookCover = intent.getStringExtra("bookCoverTag");
        audioCover = intent.getStringExtra("audioCoverTag");
        buyType = intent.getLongExtra("book_buy_type_tag", 0);

        tryRead = intent.getBooleanExtra("bookTryReadTag", false);
        showFreeHint = true;
        totalDuration = 0;
    }

    public void recordChapterAccess(AudioChapterInfo audioChapterInfo) {
        // Skipped when the book has no positive local row id.
        if (audioChapterInfo == null || bookRowId <= 0) {
            return;
        }
        DeleteBookMarkEvent deleteBookMarkEvent = new DeleteBookMarkEvent();
        deleteBookMarkEvent.setBookId(bookRowId);
        deleteBookMarkEvent.setChapterId(audioChapterInfo.getChapterId());
        deleteBookMarkEvent.setPosition(1);
        RequestDispatcher.dispatch(deleteBookMarkEvent);
    }

    /**
     * Uses the service's current chapter, which must be non-null. After a delete attempt, the
     * downloaded flag stays true only if the file could not be removed.
     */
    public void deleteCachedChapter() {
        AudioChapterInfo audioChapterInfo = playerService.getCurrentChapter();
        String audioPath = AudioPaths.getChapterPath(bookServerId, audioChapterInfo.getChapterId());
        File file = new File(audioPath);
        if (file.exists()) {
            audioChapterInfo.setExists(!file.delete());
        } else {
            audioChapterInfo.setExists(false);
        }
    }

    /**
     * Requests the catalog, forwarding the auto-buy choice. An empty catalog closes the player
     * activity and reports an exception. Otherwise it applies the limit-free window and free hint,
     * stores the chapters and plays markChapterId unless skipPlay is set. On failure a
     * CatalogEvent(0) is posted and bookServerId is cleared.
     */
    public void fetchChapterList(boolean autoBuyChapter, final boolean skipPlay) {
        GetAudioBookCatalogEvent event = new GetAudioBookCatalogEvent(bookServerId);
        event.setSelected(autoBuyChapter);
        event.setCallBack(new GetAudioBookCatalogEvent.GetAudioBookCatalogObserver(playerService.getApplication()) {
            @Override
            public void onSuccess(AudioChapterJsonBean audioChapterJsonBean) {
                if (playerService == null || playerService.isDestroyed()) {
                    return;
                }
                AudioChapterJsonBean.DataBean data = audioChapterJsonBean.getData();
                if(data==null || data.getChapterInfo()==null || data.getChapterInfo().size()==0){
                    EventBus.getDefault().post(new CloseActivityEvent(BookPlayerActivity.class));
                    String msg = "ExoPlayerException 章节目录为NULL ："+bookServerId;
                    CrashReport.postCatchedException(new ExoPlayerException(msg));
                    return;
                }
                if (data.isLimitFree()) {
                    long[] value = data.getLimitTime();
                    // Only a three-element array is applied; a limit-free book with any other
                    // array keeps the previous window.
                    if (value != null && value.length == 3) {
                        setLimitWindow(value[0], value[1], value[2]);
                    }
                } else {
                    setLimitWindow(0, 0, 0);
                }
                freeExpiredHint = data.isLimitFree() && isInLimitWindow()
                        && !TextUtils.isEmpty(UserManager.getInstance().getPin());
                if (showFreeHint && freeExpiredHint) {
                    ToastUtils.show(playerService.getApplication(), "您已获得限免权限播放此书");
                    showFreeHint = false;
                }
                // The chapters must be stored before playChapterById, which looks the id up in
                // them.
                setChapters(data.getChapterInfo());
                if (!skipPlay) {
                    playChapterById(markChapterId);
                }
            }

            @Override
            public void onFail(int errId, String errMsg) {
                EventBus.getDefault().post(new CatalogEvent(0));
                bookServerId = 0;
            }
        });
        RequestDispatcher.dispatch(event);
    }

    private void setLimitWindow(long value, long startTime, long endTime) {
        this.limitPosition = value;
        this.limitStart = startTime;
        this.limitEnd = endTime;
    }

    /**
     * Re-selecting the current chapter only resumes it. Otherwise the chapter becomes the mark and
     * the auto-buy choice is stored. A known chapter plays from 0 when mark is true, or from its
     * own bookmark; an unknown id falls back to the whole-book bookmark.
     */
    public void switchToChapter(final String chapterId, boolean mark, boolean autoBuyChapter) {
        AudioChapterInfo current = playerService.getCurrentChapter();
        if (current != null && current.getChapterId().equals(chapterId)) {
            playerService.play();
            return;
        }

        markChapterId = chapterId;
        autoBuyNext = autoBuyChapter;
        AudioChapterInfo target = findChapterById(chapterId);
        if (target != null) {
            if (mark) {
                playerService.playChapterAt(target, 0);
            } else {
                seekToBookmark(target);
            }
        } else {
            resumeFromBookmark();
        }
    }

    public void clearChapters() {
        if (chapters != null) {
            chapters.clear();
        }
    }

    /**
     * Rebuilds the list and the index map together from results; null leaves both empty.
     */
    public void setChapters(List<AudioChapterInfo> results) {
        if (chapters == null) {
            chapters = new ArrayList<>();
        }
        chapters.clear();
        if (chapterIndexMap == null) {
            chapterIndexMap = new HashMap<>();
        }
        chapterIndexMap.clear();
        if (results != null) {
            chapters.addAll(results);
            for (int i = 0, size = chapters.size(); i < size; i++) {
                chapterIndexMap.put(chapters.get(i).getChapterId(), i);
            }
        }
    }

    /**
     * Tries the index map first, accepting only a position inside the list, then scans the list
     * when the map misses or is out of range.
     */
    public AudioChapterInfo findChapterById(String chapterId) {
        if (chapters == null || chapterIndexMap == null) {
            return null;
        }
        Integer value = chapterIndexMap.get(chapterId);
        if (value != null && value >= 0 && value < chapters.size()) {
            return chapters.get(value);
        }
        // fall back to a linear search when the index map misses
        for (AudioChapterInfo chapter : chapters) {
            if (chapter.getChapterId().equals(chapterId)) {
                return chapter;
            }
        }
        return null;
    }

    /**
     * The int argument is forwarded as SaveBookMarkEvent's second value; when it is 1 and playback
     * is still at 0 nothing is saved. A positive row id and a current chapter are required, and
     * the request is dispatched without a callback.
     */
    public void reportProgress(int position) {
        if (bookRowId <= 0) {
            return;
        }
        AudioChapterInfo currentChapter = playerService.getCurrentChapter();
        if (currentChapter == null) {
            return;
        }
        long currentPosition = playerService.getCurrentPosition();
        if (1 == position && currentPosition == 0) {
            return;
        }
        float ratioProgress = computeProgressRatio(currentChapter, currentPosition);

        DataRequest request = new SaveBookMarkEvent(bookRowId, position, currentChapter.getChapterIndex(), currentChapter.getChapterName(),
                currentChapter.getChapterId(), currentPosition, ratioProgress);

        request.setCallBack(null);

        RequestDispatcher.dispatch(request);
    }

    /**
     * Divides the seconds played by the total length. E.g. with lengths 120, 300 and 180, at 60000
     * ms into chapter index 1 it gives 60 + 120 = 180, and 180 / 600 = 0.3. Any exception during
     * the sum leaves the ratio at 0.
     */
    private float computeProgressRatio(AudioChapterInfo mediaInfo, long position) {
        float ratio = 0.0f;
        if (chapters != null) {
            try {
                long consumed = (position / 1000);
                int index = mediaInfo.getChapterIndex();
                for (int i = 0; i < index; i++) {
                    consumed += chapters.get(i).getLength();
                }
                long totalLength = sumChapterLengths();
                if (totalLength != 0) {
                    ratio = consumed * 1.0f / totalLength;
                }
            } catch (Exception pe) {
                pe.printStackTrace();
            }
        }
        return ratio;
    }

    /**
     * Requires a network connection. Auto-buy is attempted only if this book's id is in the stored
     * auto-buy set and the token is valid; otherwise, or when the request fails, the purchase
     * prompt from playChapter runs. Success does nothing here.
     */
    public void autoBuyAndPlay(final AudioChapterInfo mediaInfo) {
        if (!NetWorkUtils.isConnected(playerService)) {
            ToastUtils.show(playerService.getApplication(), "暂时连接不到服务器，请稍后再试");
            return;
        }
        Set<String> set = SpUtils.getStringSet(playerService, SpKey.AUTO_BUY_BOOK_LIST, null);
        boolean contains = set != null && set.contains(String.valueOf(bookServerId));

        if (!contains || !UserManager.getInstance().hasValidToken()) {
            playChapter(mediaInfo);
            return;
        }
        DataRequest request = new AutoBuyChapterBranchEvent(bookServerId, mediaInfo.getChapterId());
        request.setCallBack(new AutoBuyChapterBranchEvent.AutoBuyChapterBranchRequest(playerService.getApplication()) {
            @Override
            public void onFail(int errId, String errMsg) {
                playChapter(mediaInfo);
            }

            @Override
            public void onSuccess(Void aVoid) {
            }
        });
        RequestDispatcher.dispatch(request);
    }

    /**
     * Scans up to 10 running tasks for BookPlayerActivity as base or top activity; any error
     * counts as not visible. On recent Android versions getRunningTasks only returns the caller's
     * own tasks.
     */
    private static boolean isPlayerForeground(Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null) {
                List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(10);
                String target = BookPlayerActivity.class.getName();
                for (ActivityManager.RunningTaskInfo task : taskInfo) {
                    String baseName = task.baseActivity.getClassName();
                    String topName = task.topActivity.getClassName();
                    if (target.equals(baseName) || target.equals(topName)) {
                        return true;
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Needs a media player plus both a current and a start chapter, so nothing is reported if the
     * ticker started while paused. Millisecond values are rounded up to whole seconds, e.g. 1500
     * ms becomes 2.
     */
    private void reportReadingTime(long startTime, long endTime, long timelength, int chapterType) {
        if (!playerService.hasMediaPlayer()) {
            return;
        }

        AudioChapterInfo current = playerService.getCurrentChapter();
        if (current != null && lastReportedChapter != null) {
            String endChapterId = current.getChapterId();
            String startChapterId = lastReportedChapter.getChapterId();

            SyncJDReadingTime readingTime = new SyncJDReadingTime();
            readingTime.setAction(0);
            readingTime.setUserId(UserManager.getInstance().getPin());
            readingTime.setTeamId(UserManager.getInstance().getTeamId());
            readingTime.setBookRowId(getBookRowId());
            readingTime.setBookServerId(bookServerId);
            readingTime.setFrom(0);
            readingTime.setStartChapter(startChapterId);
            readingTime.setEndChapter(endChapterId);
            readingTime.setStartTime((long) Math.ceil(startTime / 1000.0));
            readingTime.setEndTime((long) Math.ceil(endTime / 1000.0));
            readingTime.setLength((long) Math.ceil(timelength / 1000.0));
            readingTime.setType(chapterType);

            SyncReadingTimeEvent syncReadingTimeEvent = new SyncReadingTimeEvent(readingTime, false);

            RequestDispatcher.dispatch(syncReadingTimeEvent);

            // The next report starts from the chapter this one ended on.
            lastReportedChapter = current;
        }
    }
}
