/*
 * Plays an audiobook's chapters as a media browser service. It keeps an ongoing notification with
 * play, pause and exit controls, and gives in-app clients direct method access through a local
 * binder. onStartCommand takes the book id from the intent, loads the book through
 * AudioBookController and fetches its chapters. play, playChapterAt and seekTo resolve chapter
 * URLs and hand them to prepareAndPlay, which builds a fresh player and attaches listeners. Those
 * listeners seek, start playback, advance chapters and post RangeEvent and CatalogEvent updates on
 * EventBus. Notification buttons and the sleep alarm come back as broadcasts to PlaybackReceiver,
 * and startPlayback requests audio focus before every start.
 */
package com.jd.media.player.ui;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaDescriptionCompat;

import androidx.media.MediaBrowserServiceCompat;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.jd.media.player.R;
import com.jd.media.player.util.AudioPaths;
import com.jd.media.player.event.RangeEvent;
import com.jd.media.player.exo.ExoPlayerAdapter;
import com.jd.media.player.exo.ExoPlayerException;
import com.jd.media.player.exo.ExoPlaylistConfig;
import com.weltetia.app.reader.data.entity.audio.AudioChapterInfo;
import com.weltetia.app.reader.router.jump.RouteLauncher;
import com.weltetia.app.reader.router.sync.SyncReadingTimeEvent;
import com.weltetia.app.reader.router.data.RequestDispatcher;
import com.weltetia.app.reader.router.event.logs.ProductClickLog;
import com.weltetia.app.reader.router.page.ActivityLauncher;
import com.weltetia.app.reader.router.page.ActivityTag;
import com.weltetia.app.reader.tools.base.BaseApplication;
import com.weltetia.app.reader.tools.event.BookCatalogUpdateEvent;
import com.weltetia.app.reader.tools.event.BookChangeEvent;
import com.weltetia.app.reader.tools.event.BookInfoChangeEvent;
import com.weltetia.app.reader.tools.event.CatalogEvent;
import com.weltetia.app.reader.tools.event.LoginEvent2;
import com.weltetia.app.reader.tools.event.NetworkEvent;
import com.weltetia.app.reader.tools.imageloader.ImageLoadCallback;
import com.weltetia.app.reader.tools.imageloader.ImageLoader;
import com.weltetia.app.reader.tools.network.DownloadClient;
import com.weltetia.app.reader.tools.net.NetWorkUtils;
import com.weltetia.app.reader.tools.sp.SpKey;
import com.weltetia.app.reader.tools.sp.SpUtils;
import com.weltetia.app.reader.tools.util.BitmapUtil;
import com.weltetia.app.reader.tools.util.LogUtils;
import com.weltetia.app.reader.tools.util.ToastUtils;
import com.tencent.bugly.crashreport.CrashReport;

import d.a.a.a.a.e;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class BookPlayerService extends MediaBrowserServiceCompat {
    /**
     * Set to true first thing in onDestroy. Every player callback checks it and returns early, so
     * a callback that arrives during or after teardown does not touch released state.
     */
    private boolean destroyed;
    /**
     * Holds a compressed copy of the last loaded cover. The previous copy is recycled when a new
     * cover arrives and again in onDestroy.
     */
    protected Bitmap coverBitmap;
    private NotificationManager notificationManager;
    private AudioManager audioManager;
    private Notification notification;
    /**
     * These three are created lazily in buildNotification and reused afterwards. All use request
     * code 1, but each has a different action, so they stay distinct PendingIntents.
     */
    private PendingIntent stopPendingIntent;
    private PendingIntent playPendingIntent;
    private PendingIntent pausePendingIntent;
    private PlaybackReceiver playbackReceiver;
    /**
     * Extras from the last start intent that carried a book id. The "book_play_jump" broadcast
     * reuses them to reopen the player screen.
     */
    private Bundle jumpExtras;

    /**
     * Indexed by sleepTimerMode, and index 0 means the timer is off. A mode equal to the array
     * length (5) has no preset and no alarm; onCompletion treats it as "pause when the current
     * chapter ends".
     */
    private long[] sleepTimerPresets = new long[] {
            0, //不开启
            15 * 60 * 1000l, //15分钟
            30 * 60 * 1000l, //30分钟
            60 * 60 * 1000l, //60分钟
            90 * 60 * 1000l, //90分钟
    };
    /**
     * Index into sleepTimerPresets, or the array length for the end-of-chapter mode.
     * getSleepTimerMode lazily resets expired timed modes.
     */
    private int sleepTimerMode;
    /**
     * Wall-clock end of a timed sleep in milliseconds, comparable with System.currentTimeMillis().
     * It is 0 when no timed alarm is set.
     */
    private long sleepTimerEndTime;
    private PendingIntent sleepTimerIntent;
    /**
     * Id of the chapter being played. getCurrentChapter resolves it against the controller's
     * current list, and it is null after resetPlaybackState.
     */
    private String currentChapterId;
    protected AudioBookController bookManager;
    protected ExoPlayerAdapter player;

    /**
     * Position in milliseconds that onPrepared seeks to once a newly built player is ready.
     */
    private long seekPosition;

    /**
     * Last buffer percentage reported by the current player, 0-100.
     */
    private int bufferPercent;

    /**
     * Restored from preferences in onCreate and saved by setPlaybackSpeed. prepareAndPlay passes
     * it to every new player.
     */
    private float playbackSpeed = 1.0f;
    /**
     * True when on a mobile network without the user's mobile-playback setting. While set,
     * onPrepared auto-starts and onCompletion auto-advances only for chapters whose isExists() is
     * true.
     */
    private boolean pausedForNetwork = false;


    private void buildNotification() {
        final RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.notification_bookplay_layout);
        // The cover loads asynchronously. The callback puts it on this same RemoteViews and
        // re-posts notification 12328, so the image appears after this method has already
        // returned.
        ImageLoader.loadBitmap(getApplication(),
                bookManager.getBookCover(),
                new ImageLoadCallback() {
            @Override
            public void onResourceReady(Bitmap resource) {
                Bitmap oldBmp = coverBitmap;
                remoteViews.setImageViewBitmap(R.id.notification_bookplay_bookcover, resource);
                // The old copy is recycled only after the new resource is set on the view, and
                // coverBitmap is then replaced by a compressed copy of the new resource.
                if (oldBmp != null) oldBmp.recycle();

                if (notification != null) {
                    notificationManager.notify(12328, notification);
                }
                try {
                    coverBitmap = BitmapUtil.compressToMaxKb(resource, false, 100);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onLoadFailed() {
            }
        });

        AudioChapterInfo chapterInfo = getCurrentChapter();
        if (chapterInfo != null) {
            remoteViews.setTextViewText(R.id.notification_bookplay_chaptername, chapterInfo.getChapterName());
        } else {
            remoteViews.setTextViewText(R.id.notification_bookplay_chaptername, "悦听音频书");
        }
        remoteViews.setTextViewText(R.id.notification_bookplay_anchorname, bookManager.getBookAuthor());
        // Starts in the playing look, with the pause icon wired to the pause intent.
        // updateNotification rewrites both for each status change.
        remoteViews.setImageViewResource(R.id.notification_bookplay_state, R.drawable.notification_bookplayer_pause);
        if (pausePendingIntent == null)
            pausePendingIntent = PendingIntent.getBroadcast(this, 1, new Intent("book_play_pause"), PendingIntent.FLAG_UPDATE_CURRENT);
        if (playPendingIntent == null)
            playPendingIntent = PendingIntent.getBroadcast(this, 1, new Intent("book_play_play"), PendingIntent.FLAG_UPDATE_CURRENT);
        if (stopPendingIntent == null)
            stopPendingIntent = PendingIntent.getBroadcast(this, 1, new Intent("book_play_stop"), PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.notification_bookplay_state, pausePendingIntent);
        remoteViews.setOnClickPendingIntent(R.id.notification_bookplay_exit, stopPendingIntent);

        // Tapping the notification body sends "book_play_jump" to PlaybackReceiver. That receiver
        // decides between opening the player screen and the login flow.
        PendingIntent contentIntent = PendingIntent.getBroadcast(this, 0, new Intent("book_play_jump"), 0);

        // The channel is created only when it is missing, named after the current book. If
        // onStartCommand already created it with its fixed name, this branch is skipped and the
        // name stays unchanged.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && notificationManager.getNotificationChannel("jd_reader_audio_book_id") == null){ //android 8.0适配
            String channelName = bookManager.getBookName();
            NotificationChannel notificationChannel = new NotificationChannel("jd_reader_audio_book_id", channelName, NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.enableLights(false);
            notificationChannel.enableVibration(false);
            notificationChannel.setVibrationPattern(null);
            notificationChannel.setSound(null, null);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        // The same custom view serves as both the collapsed and expanded layout. The notification
        // is ongoing and silent, with no vibration.
        notification = new NotificationCompat.Builder(this, "jd_reader_audio_book_id")  //android 8.0适配
                .setContentTitle(bookManager.getBookName())
                .setContentText(bookManager.getBookAuthor())
                .setSmallIcon(R.mipmap.ic_launcher)
                .setAutoCancel(false).setOnlyAlertOnce(true).setVibrate(null)
                .setContentIntent(contentIntent)
                .setCustomContentView(remoteViews)
                .setCustomBigContentView(remoteViews)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setOngoing(true)
                .setCategory(Notification.CATEGORY_TRANSPORT)
                .setSound(null)
                .build();
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    /**
     * 播放器是否已经装载
     */
    public boolean hasMediaPlayer() {
        return player.getPlayer() != null;
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    /**
     * Moves to the chapter after the current one. Nothing happens when getNextChapter returns
     * null, for example at the last chapter.
     */
    public void skipToNext() {
        AudioChapterInfo chapter = bookManager.getNextChapter(getCurrentChapter());
        if (chapter != null) {
            bookManager.playChapterById(chapter.getChapterId());
        }
    }

    /**
     * Pauses the player and switches the notification to its play button (status 2). It then
     * reports progress with 1 and then 0, the same order playChapter uses, clears the global
     * playing flag and stops the ticker.
     */
    public void pause() {
        player.pause();
        updateNotification(2);
        bookManager.reportProgress(1);
        bookManager.reportProgress(0);
        AudioChapterInfo currentChapter = getCurrentChapter();
        if (currentChapter != null) {
            BaseApplication.setVoiceStatus(currentChapter.getChapterId(), false);
        }
        /**
         * 播放状态变化
         */
        EventBus.getDefault().post(new CatalogEvent(2));
        bookManager.getTicker().stop();

    }

    public void play() {
        // Does nothing until a chapter list is loaded and a current chapter is set.
        if (bookManager.getChapters() == null || getCurrentChapter() == null) {
            return;
        }

        if (isPlaying()) {
            return;
        }

        // A live audio session is simply resumed. Otherwise the current position is captured into
        // seekPosition, and a new player is built from the chapter's URLs so that onPrepared
        // resumes at that position.
        if (player.hasAudioSession()) {
            startPlayback();
        } else {
            seekPosition = getCurrentPosition();
            List<String> urls = bookManager.resolvePlayUrls(getCurrentChapter());
            prepareAndPlay(urls);
        }

    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // MediaBrowser clients bind with SERVICE_INTERFACE and get the browser binder from the
        // superclass. Any other bind intent gets LocalBinder for direct calls.
        if(SERVICE_INTERFACE.equals(intent.getAction())) {
            return super.onBind(intent);
        }
        return new LocalBinder();
    }

    /**
     * Media browser clients see one root whose children are the loaded book's chapters.
     */
    @Nullable
    @Override
    public BrowserRoot onGetRoot(String clientPackageName, int clientUid, @Nullable Bundle rootHints) {
        return new BrowserRoot("book_player_root", null);
    }

    @Override
    public void onLoadChildren(String parentId, Result<List<MediaBrowserCompat.MediaItem>> result) {
        // Any parent id other than the root, or a book with no chapters yet, yields an empty list.
        // Each chapter becomes a playable item whose media id is its chapter id.
        List<MediaBrowserCompat.MediaItem> items = new ArrayList<>();
        List<AudioChapterInfo> chapters = bookManager.getChapters();
        if ("book_player_root".equals(parentId) && chapters != null) {
            for (AudioChapterInfo chapter : chapters) {
                MediaDescriptionCompat description = new MediaDescriptionCompat.Builder()
                        .setMediaId(chapter.getChapterId())
                        .setTitle(chapter.getChapterName())
                        .setSubtitle(bookManager.getBookName())
                        .build();
                items.add(new MediaBrowserCompat.MediaItem(description, MediaBrowserCompat.MediaItem.FLAG_PLAYABLE));
            }
        }
        result.sendResult(items);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The player and controller are created before the receiver and EventBus registrations,
        // because the handlers reached through those registrations use both.
        player = new ExoPlayerAdapter();
        bookManager = new AudioBookController(this);
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        playbackSpeed = SpUtils.getFloat(getApplication(), SpKey.AUDIO_PLAY_SPEED, 1.0f);

        playbackReceiver = new PlaybackReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("book_play_pause");
        filter.addAction("book_play_play");
        filter.addAction("book_play_stop");
        filter.addAction("book_play_jump");

        // Matched by unregisterReceiver in onDestroy, and the EventBus registration below is
        // matched by unregister there.
        registerReceiver(playbackReceiver, filter);

        EventBus.getDefault().register(this);

        destroyed = false;
    }

    @Override
    public void onDestroy() {
        LogUtils.error("BookPlayerService", "===================onDestroy==========================");

        // Set before any release, so that player callbacks fired during the release calls below
        // see the service as destroyed.
        destroyed = true;

        //取消所有使用下载队列的下载任务，关键字为 audio_
        DownloadClient.getInstance(getApplication()).cancelContaining("audio_");
        // The player is released after the downloads are cancelled, and the notification is
        // removed right after.
        player.release();

        if (notificationManager != null) {
            notificationManager.cancel(12328);
        }

        if (audioManager != null) {
            audioManager.abandonAudioFocus(audioFocusListener);
        }

        Bitmap oldBmp = coverBitmap;
        if (oldBmp != null) oldBmp.recycle();
        unregisterReceiver(playbackReceiver);
        // Leaves foreground state and removes the notification. The global voice info is then
        // cleared, so other screens stop showing a playing book.
        stopForeground(true);
        BaseApplication.setVoiceInfo(0, null);
        BaseApplication.setVoiceStatus(null,false);
        EventBus.getDefault().post(new CatalogEvent(3));
        EventBus.getDefault().unregister(this);

        RequestDispatcher.dispatch(new SyncReadingTimeEvent(true)); //同步阅读时长
        // Runs after the reading-time sync has been dispatched and the player released.
        bookManager.pausePlayback();

        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginEvent2 event) {
        // After a login, the chapter list is fetched again for the book already loaded.
        bookManager.fetchChapterList(true, true);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Reads three extras: "bookServerIdTag" (required, parsed as a long),
        // "bookMarkChapterIdTag" (optional chapter to jump to) and "audioBookNoPlayBooleanExtra"
        // (skip resuming).
        if (intent != null) {
            String bookIdTag = intent.getStringExtra("bookServerIdTag");
            String bookMarkChapterId = intent.getStringExtra("bookMarkChapterIdTag");
            boolean noPlay = intent.getBooleanExtra("audioBookNoPlayBooleanExtra", false);
            // This only ever sets the flag. It is cleared later by a Wi-Fi or restored-network
            // event, or through setPausedForNetwork.
            if (NetWorkUtils.isMobileNetwork(getApplication()) && !SpUtils.getBoolean(BookPlayerService.this, SpKey.NET_MOBILE_PLAY_AUDIO, false)) {
                pausedForNetwork = true;
            }

            // An intent without a book id returns before the placeholder startForeground call
            // below is made.
            if (TextUtils.isEmpty(bookIdTag)) {
                return START_NOT_STICKY; //检测Intent异常，拦截错误请求

            } else {
                jumpExtras = intent.getExtras();

                // A server id of 0 means no book has been loaded yet. A placeholder foreground
                // notification is posted on the channel, and buildNotification later replaces it
                // with the full one.
                if (bookManager.getBookServerId() == 0) {
                    //防止startService后未启动startForeground直接return造成crash
                    try {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                                && notificationManager != null
                                && notificationManager.getNotificationChannel("jd_reader_audio_book_id") == null) { //android 8.0适配
                            String channelName = "悦听音频播放";
                            NotificationChannel notificationChannel = new NotificationChannel("jd_reader_audio_book_id", channelName, NotificationManager.IMPORTANCE_DEFAULT);
                            notificationChannel.enableLights(false);
                            notificationChannel.enableVibration(false);
                            notificationChannel.setVibrationPattern(null);
                            notificationChannel.setSound(null, null);
                            notificationManager.createNotificationChannel(notificationChannel);
                        }

                        startForeground(12328, new NotificationCompat.Builder(this, "jd_reader_audio_book_id") //android 8.0适配
                                .setSound(null).setVisibility(NotificationCompat.VISIBILITY_PUBLIC).setOnlyAlertOnce(true).setVibrate(new long[]{0}).build());
                    } catch (Exception e) {
                        LogUtils.error("BookPlayerService", "startForeground exception" + e.toString());
                    }
                }

                try {
                    // A non-numeric id throws here, and the empty catch below ignores the whole
                    // request.
                    long bookServerId = Long.parseLong(bookIdTag);
                    // Switching books, for example from 100 to 200, first reports progress for
                    // book 100 if a player exists, then releases it and removes its notification.
                    // After that the new book's extras are read and its chapters fetched.
                    if (bookManager.getBookServerId() != bookServerId) {
                        if (player.getPlayer() != null && bookManager.getBookServerId() > 0) {
                            //播放停止时保存当前播放进度
                            bookManager.reportProgress(0);
                            bookManager.reportProgress(1);
                            player.release();
                            notificationManager.cancel(12328);

                        }
                        bookManager.readIntentExtras(intent);
                        // Cleared so the next updateNotification rebuilds the notification with
                        // the new book's title, author and cover.
                        notification = null;
                        resetPlaybackState();
                        // 从音频目录中获取id值
                        bookManager.fetchChapterList(true, false);
                        BaseApplication.setVoiceInfo(bookManager.getBookServerId(), bookManager.getBookCover());
                    } else {
                        // 在同一书中判断是否需要播放指定章节
                        if (!TextUtils.isEmpty(bookMarkChapterId) && (currentChapterId != null && !bookMarkChapterId.equals(currentChapterId))) {
                            bookManager.playChapterById(bookMarkChapterId);
                            onSleepTimerExpired();
                        } else {
                            // Otherwise playback resumes unless the caller asked for no play, and
                            // nothing happens before a chapter has been chosen.
                            if (currentChapterId != null && !noPlay) {
                                play();
                                EventBus.getDefault().post(new CatalogEvent(0));
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
        }
        // The system will not recreate this service after killing it.
        return START_NOT_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // Removing the app's task pauses playback, which also reports progress, and then stops the
        // service, which leads to onDestroy.
        pause();
        stopSelf();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    /**
     * Handles the broadcasts sent by the notification buttons, the notification body and the sleep
     * alarm, which sends "book_play_pause".
     */
    class PlaybackReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("book_play_play")) {
                play();
                AudioChapterInfo chapterInfo = getCurrentChapter();
                if (chapterInfo != null) {
                    // Play-log status 1 marks a play. Pause and stop both log status 2.
                    postPlayLog(chapterInfo.getChapterId(), chapterInfo.getChapterName(), 1);
                }
            } else if (action.equals("book_play_pause")) {
                pause();
                AudioChapterInfo chapterInfo = getCurrentChapter();
                if (chapterInfo != null) {
                    postPlayLog(chapterInfo.getChapterId(), chapterInfo.getChapterName(), 2);
                }
            } else if (action.equals("book_play_stop")) {
                // Exit reports progress in the order 0 then 1, the same as a book switch in
                // onStartCommand. It then stops the player and ticker, leaves foreground, stops
                // the service and clears the global voice info.
                bookManager.reportProgress(0);
                bookManager.reportProgress(1);
                player.stop();
                bookManager.getTicker().stop();
                stopForeground(true);
                BookPlayerService.this.stopSelf();
                notificationManager.cancel(12328);
                BaseApplication.setVoiceInfo(0, null);
                BaseApplication.setVoiceStatus(null,false);
                AudioChapterInfo chapterInfo = getCurrentChapter();
                if (chapterInfo != null) {
                    postPlayLog(chapterInfo.getChapterId(), chapterInfo.getChapterName(), 2);
                }
                EventBus.getDefault().post(new CatalogEvent(3));

            } else if (action.equals("book_play_jump")) {
                // When extras were never saved, a new bundle gets only the no-play flag and no
                // chapter id, because of the else-if chain. The no-play flag is the same extra
                // onStartCommand reads to skip play().
                if (RouteLauncher.isLoggedIn(BookPlayerService.this)) {
                    if (jumpExtras == null) {
                        jumpExtras = new Bundle();
                    } else if (getCurrentChapter() == null) {
                        jumpExtras.putString("bookMarkChapterIdTag", "");
                    } else {
                        jumpExtras.putString("bookMarkChapterIdTag", getCurrentChapter().getChapterId());
                    }
                    jumpExtras.putBoolean("audioBookNoPlayBooleanExtra", true);
                    ActivityLauncher.startActivity(
                            BookPlayerService.this,
                            ActivityTag.JD_MEDIAPLAYER_ACTIVITY,
                            jumpExtras,
                            Intent.FLAG_ACTIVITY_NEW_TASK);
                } else {
                    // Without a login, the login flow is started with request code 98765 and the
                    // book id as a string.
                    RouteLauncher.startLogin(
                            BookPlayerService.this,
                            98765,
                            "" + bookManager.getBookServerId());
                }
            }
        }
    }

    /**
     * Binder that gives local clients access to this service.
     */
    class LocalBinder extends Binder {
        BookPlayerService getService() {
             return BookPlayerService.this;
        }
    }

    /**
     * Mirror of skipToNext that uses the previous chapter. It does nothing when getPreviousChapter
     * returns null.
     */
    public void skipToPrevious() {
        AudioChapterInfo chapterInfo = bookManager.getPreviousChapter(getCurrentChapter());
        if (chapterInfo != null) {
            bookManager.playChapterById(chapterInfo.getChapterId());
        }
    }

    public void postPreparePlayerCheck() {
        // After 200 ms on the main thread, posts RangeEvent(7, 1) if the current chapter's
        // isExists() is true, and RangeEvent(7, 0) otherwise, including when there is no current
        // chapter.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                AudioChapterInfo currentChapter = getCurrentChapter();
                boolean exists = currentChapter != null && currentChapter.isExists();
                EventBus.getDefault().post(new RangeEvent(7, exists ? 1 : 0));
            }
        }, 200);
    }

    /**
     * 专辑播放停止时重置章节状态
     */
    public void resetPlaybackState() {
        // With the id cleared, getCurrentChapter returns null, so play() does nothing until a
        // chapter is chosen again.
        currentChapterId = null;
        sleepTimerMode = 0;
        bookManager.clearChapters();
    }

    /**
     * Every callback below returns early once the service is destroyed. Otherwise it posts a
     * RangeEvent whose first value names the callback (1 prepared, 2 info, 3 buffering, 4 error, 5
     * completion, 8 seek complete) and then calls the protected hook of the same name.
     */
    private void bindPlayerListeners(final IMediaPlayer mp) {

        mp.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                if (destroyed) {
                    // 释放播放器引用
                    if (player != null) player.release();
                    return;
                }
                // Seeks to the saved position before starting. With pausedForNetwork set and a
                // chapter whose isExists() is false, the player is prepared but stays paused.
                player.seekTo(seekPosition);
                AudioChapterInfo audioChapterInfo = getCurrentChapter();
                final boolean exists = audioChapterInfo != null && audioChapterInfo.isExists();
                if (!pausedForNetwork || exists) {
                    startPlayback();
                }
                EventBus.getDefault().post(new RangeEvent(1, 0));
                BookPlayerService.this.onPrepared(mp);
            }
        });

        mp.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer mp, int statusCode, int extra) {
                if (destroyed) return false;
                int infoConstant = d.a.a.a.a.d_2.A;
                EventBus.getDefault().post(new RangeEvent(2, statusCode));
                BookPlayerService.this.onInfo(mp, statusCode, extra);
                return false;
            }
        });

        // 缓冲监听，边下边播
        // 会在缓冲状态变化、调用seek()、start()、pause()时回调，percent参数回调缓冲百分比
        mp.setOnBufferingUpdateListener(new IMediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(IMediaPlayer mp, int percent) {
                if (destroyed) return;
                // Saved for getBufferPercent. Cached chapters bypass it and report 100.
                bufferPercent = percent;
                EventBus.getDefault().post(new RangeEvent(3, percent));
                BookPlayerService.this.onBufferingUpdate(mp, percent);
            }
        });

        // Only players of this type get the extra error callback. It sends Bugly a caught
        // exception whose message carries the book name and id, the chapter name, the error type
        // name, the connectivity state and the cause's message.
        if (mp instanceof d.a.a.a.a.d_2) {
            ((d.a.a.a.a.d_2) mp).a(new e() {
                @Override
                public void a(IMediaPlayer mp, ExoPlaybackException error) {
                    if (destroyed) return;
                    try {
                        long audioId = bookManager.getBookServerId();
                        String audioName = bookManager.getBookName();
                        AudioChapterInfo audioChapterInfo = getCurrentChapter();
                        String chapterName = audioChapterInfo == null ? "" : audioChapterInfo.getChapterName();
                        boolean networkStatus =  NetWorkUtils.isNetworkConnected(BookPlayerService.this);
                        Throwable cause = error.getCause();
                        String errorMsg;
                        // Unknown error types fall through the default to the "TYPE_UNEXPECTED"
                        // label.
                        switch (error.type) {
                            case ExoPlaybackException.TYPE_SOURCE:
                                errorMsg = "TYPE_SOURCE";
                                break;
                            case ExoPlaybackException.TYPE_RENDERER:
                                errorMsg = "TYPE_RENDERER";
                                break;
                            case ExoPlaybackException.TYPE_UNEXPECTED:
                            default:
                                errorMsg = "TYPE_UNEXPECTED";
                        }
                        String msg = "ExoPlayerException " + audioName + audioId + " 章节 " + chapterName + " error.type :" + errorMsg + " netStatus :" + networkStatus + " msg-->" + cause.getMessage();
                        ExoPlayerException exoPlayerException = new ExoPlayerException(msg);
                        CrashReport.postCatchedException(exoPlayerException);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        mp.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                if (destroyed) return false;
                // The pair what == 1 and extra == 1 gets the network-check toast, and every other
                // error gets the generic retry toast.
                if(what == 1 && extra == 1){
                    ToastUtils.showToastThrottled(getApplication(), "请检查网络连接是否正常");
                }else {
                    ToastUtils.showToastThrottled(getApplication(), "请稍后再试");
                }
                // Playback is paused and the failed player released before the hook runs.
                pause();
                EventBus.getDefault().post(new RangeEvent(4, what));
                mp.release();
                BookPlayerService.this.onError(mp, what, extra);
                return false;
            }
        });

        mp.setOnSeekCompleteListener(new IMediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(IMediaPlayer mp) {
                if (destroyed) return;
                EventBus.getDefault().post(new RangeEvent(8, 0));
                BookPlayerService.this.onSeekComplete(mp);
            }
        });

        mp.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                if (destroyed) return;
                // 存储播放历史
                bookManager.recordChapterAccess(getCurrentChapter());
                EventBus.getDefault().post(new RangeEvent(5, 0));
                player.release();
                // In end-of-chapter sleep mode the mode is reset and playback stays paused, and
                // RangeEvent(6) follows 200 ms later. Otherwise the next chapter starts if it
                // exists and either the network flag is clear or the chapter's isExists() is true.
                // Anything else, for example finishing the last chapter, pauses.
                if (sleepTimerMode == sleepTimerPresets.length) {
                    sleepTimerMode = 0;
                    // 睡眠时间到
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            EventBus.getDefault().post(new RangeEvent(6, 0));
                        }
                    },200);
                    pause();
                } else {
                    AudioChapterInfo nextChapter = bookManager.getNextChapter(getCurrentChapter());
                    if (nextChapter != null && (!pausedForNetwork || nextChapter.isExists())) {
                        bookManager.getTicker().stop();
                        bookManager.switchToChapter(nextChapter.getChapterId(), true, true);
                    } else {
                        pause();
                    }

                }
                BookPlayerService.this.onCompletion(mp);
            }
        });
    }

    /* * * * * * * * * * * * * * * * * * * * * *
     * BookPlayerBinder interface
     * * * * * * * * * * * * * * * * * * * * * * */

    public boolean seekByOffset(long offsetSecond) {
        // The offset is in seconds and is clamped to the range 0 to duration. For example,
        // position 5,000 ms with offset -10 gives -5,000, which becomes 0. Without an audio
        // session nothing moves and false is returned.
        if (player.hasAudioSession()) {
            long seekPosition = getCurrentPosition() + offsetSecond * 1000;
            if (seekPosition < 0) {
                seekPosition = 0;
            } else if(seekPosition > getDuration()){
                seekPosition = getDuration();
            }
            player.seekTo(seekPosition);
            // A successful skip also starts playback if it was paused.
            startPlayback();
            return true;
        }
        return false;
    }

    public long getSleepTimerEndTime() {
        return sleepTimerEndTime;
    }

    public int getBufferPercent() {
        AudioChapterInfo audioChapterInfo = getCurrentChapter();
        if (audioChapterInfo != null && audioChapterInfo.isExists()) {
            return 100;
        }
        return bufferPercent;
    }

    public long getCurrentPosition() {
        return player.getPosition();
    }

    public long getDuration() {
        return player.getDuration();
    }

    public AudioChapterInfo getCurrentChapter() {
        // Looked up on every call, so a refreshed chapter list is reflected immediately.
        if (currentChapterId == null) {
            return null;
        }

        return bookManager.findChapterById(currentChapterId);
    }


    public float getPlaybackSpeed() {
        return playbackSpeed;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BookChangeEvent bookChangeEvent) {
        // Ignored unless the event is for the loaded book. A trial-read book is switched to full
        // and announced with BookInfoChangeEvent before the chapters are refetched.
        if (bookChangeEvent == null)
            return;
        if (bookChangeEvent.getBookServerId() != bookManager.getBookServerId()) {
            return;
        }
        /**
         * 书籍状态有变化
         */
        if(bookManager.isTryRead()){
            bookManager.setTryRead(false);
            EventBus.getDefault().post(new BookInfoChangeEvent(true));
        }
        bookManager.fetchChapterList(true, false);
    }


    public void setPausedForNetwork(boolean pausedForNetwork) {
        this.pausedForNetwork = pausedForNetwork;
    }

    /**
     * Does not start playback. It releases the player, shows the play button, reports progress,
     * switches currentChapterId, gives up audio focus, stops the ticker and posts RangeEvent(2,
     * 702). A later call has to start the new chapter.
     */
    public void playChapter(AudioChapterInfo chapter) {
        player.release();
        updateNotification(2);
        bookManager.reportProgress(1);
        bookManager.reportProgress(0);
        currentChapterId = chapter.getChapterId();
        BaseApplication.setVoiceStatus(chapter.getChapterId(), false);
        EventBus.getDefault().post(new CatalogEvent(2));
        if (audioManager != null) {
            audioManager.abandonAudioFocus(audioFocusListener);
        }
        bookManager.getTicker().stop();
        EventBus.getDefault().post(new RangeEvent(2, 702));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BookCatalogUpdateEvent bookCatalogUpdateEvent) {
        List<Long> bookIdList = bookCatalogUpdateEvent.getBookIds();
        // Ignored unless the updated ids include the loaded book.
        if (bookIdList == null || !bookIdList.contains(bookManager.getBookServerId())) {
            return;
        }
        if(bookManager.isTryRead()){
            bookManager.setTryRead(false);
            EventBus.getDefault().post(new BookInfoChangeEvent(true));
        }
        // 延迟0.8s后重新获取章节列表
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // The service may have been destroyed during the delay, so the destroyed flag is
                // checked again before fetching.
                if (destroyed) return;
                if(bookManager != null){
                    bookManager.fetchChapterList(true, false);
                }
            }
        }, 800);
    }

    /**
     * Builds the notification on first use. Status 1 shows the pause icon wired to the pause
     * intent, and any other value shows the play icon wired to the play intent.
     */
    public void updateNotification(int playStatus) {
        if (notification == null) {
            buildNotification();
        }

        // Before API 16 the collapsed view is edited, and from API 16 the expanded view.
        final RemoteViews remoteViews = Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN ? notification.contentView : notification.bigContentView;
        AudioChapterInfo chapterInfo = getCurrentChapter();
        if (chapterInfo != null) {
            remoteViews.setTextViewText(R.id.notification_bookplay_chaptername, chapterInfo.getChapterName());
        } else {
            remoteViews.setTextViewText(R.id.notification_bookplay_chaptername, "悦听音频书");
        }
        remoteViews.setTextViewText(R.id.notification_bookplay_anchorname, bookManager.getBookAuthor());
        if (playStatus == 1) {
            //播放
            remoteViews.setImageViewResource(R.id.notification_bookplay_state, R.drawable.notification_bookplayer_pause);
            remoteViews.setOnClickPendingIntent(R.id.notification_bookplay_state, pausePendingIntent);
        } else {
            //暂停
            remoteViews.setImageViewResource(R.id.notification_bookplay_state, R.drawable.notification_bookplayer_play);
            remoteViews.setOnClickPendingIntent(R.id.notification_bookplay_state, playPendingIntent);
        }

        notificationManager.notify(12328, notification);
    }

    public AudioBookController getBookManager() {
        return bookManager;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NetworkEvent netWorkStateEvent) {
        // A mobile connection without the mobile-playback setting pauses at once only when a
        // current chapter's isExists() is false. Otherwise pausedForNetwork is set, so a cached
        // chapter keeps playing but later chapters do not auto-start.
        if (netWorkStateEvent.getType() == NetworkEvent.MOBILE_CONNECTED
                || netWorkStateEvent.getType() == NetworkEvent.MOBILE_SWITCHED) {//当前处于移动网络
            if (!SpUtils.getBoolean(BookPlayerService.this, SpKey.NET_MOBILE_PLAY_AUDIO, false)) {
                AudioChapterInfo currentChapter = getCurrentChapter();
                boolean exists = currentChapter != null && currentChapter.isExists();
                if (currentChapter != null && !exists) {
                    pause();
                    ToastUtils.showToastThrottled(getApplication(), "当前处于非WiFi网络,已为您暂停播放");
                } else {
                    pausedForNetwork = true;
                    ToastUtils.showToastThrottled(getApplication(), "当前处于非WiFi网络,已为您暂停播放下一集");
                }
            }
        }else if(netWorkStateEvent.getType() == NetworkEvent.WIFI_CONNECTED
                || netWorkStateEvent.getType() == NetworkEvent.NETWORK_RESTORED){ //恢复网络
            // A Wi-Fi or restored connection clears the flag, so chapters auto-start and
            // auto-advance again.
            pausedForNetwork = false;
        }
    }

    public void playChapterAt(AudioChapterInfo playingChapter, long position) {
        // Saved first so that the rebuild path's onPrepared seeks to it. playingChapter must not
        // be null.
        this.seekPosition = position;

        AudioChapterInfo currentChapter = getCurrentChapter();
        // For the same chapter with a live session, the player seeks and plays directly. Otherwise
        // progress is reported, the current chapter switched and a new player prepared from the
        // chapter's URLs.
        if (currentChapter != null && playingChapter.getChapterId().equals(currentChapter.getChapterId()) && player.hasAudioSession()) {
            //同章节，直接跳转更新
            player.seekTo(position);
            startPlayback();
        } else {
            //不同章节，则重新准播放
            bookManager.reportProgress(1);

            currentChapterId = playingChapter.getChapterId();

            List<String> urls = bookManager.resolvePlayUrls(playingChapter);

            prepareAndPlay(urls);
        }
    }

    public int getSleepTimerMode() {
        // Timed modes reset once their end time has passed. For example, mode 2 set at time T
        // reads 0 after T plus 1,800,000 ms. The end-of-chapter mode has end time 0 but is kept.
        if (sleepTimerEndTime <= System.currentTimeMillis() && sleepTimerMode != sleepTimerPresets.length) {
            sleepTimerMode = 0;
        }
        return sleepTimerMode;
    }

    /**
     * Empty hooks that subclasses can override. Each runs after the matching RangeEvent has been
     * posted.
     */
    protected void onCompletion(IMediaPlayer mp) {}
    protected void onBufferingUpdate(IMediaPlayer mp, int percent) {}
    protected void onError(IMediaPlayer mp, int what, int extra) {}
    protected void onPrepared(IMediaPlayer mp) {}
    protected void onInfo(IMediaPlayer mp, int statusCode, int extra) {}
    protected void onSeekComplete(IMediaPlayer mp) {}

    /* * * * * * * * * * * * * * * * * * * * * *
     * audio focus handling
     * * * * * * * * * * * * * * * * * * * * * * */
    private final AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        // These flags live in the single listener instance passed to every focus request, so they
        // persist between requests.
        boolean resumeOnFocusGain = false;
        boolean ducked = false;

        @Override
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    // Playback resumes only if a focus loss interrupted active playback. A ducked
                    // volume is restored to full otherwise.
                    if (resumeOnFocusGain) {
                        resumeOnFocusGain = false;
                        BookPlayerService.this.play();
                    } else if (ducked) {
                        player.setVolume(1.0f);
                        ducked = false;
                    }
                    break;

                case AudioManager.AUDIOFOCUS_LOSS:
                // Both permanent and transient loss pause playback and mark it for resuming on the
                // next gain.
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    if (isPlaying()) {
                        BookPlayerService.this.pause();
                        resumeOnFocusGain = true;
                    }
                    break;

                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    if (isPlaying()) {
                        // Ducking lowers the volume to 0.3 instead of pausing.
                        player.setVolume(0.3f);
                        ducked = true;
                    }
                    break;
            }
        }
    };
    private void startPlayback() {
        //获取系统音频服务
        if (audioManager == null) {
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        }

        if (audioManager != null) {
            // Focus is requested on every start. When it is denied, only a log entry is written
            // and the player stays silent.
            int audioFocusRequestResult = audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

            if (audioFocusRequestResult == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {

                // We have audio focus now.
                if(player.isPlaying()) {
                    // The ticker is stopped first when the player is already playing, and
                    // restarted from state 4 after start.
                    bookManager.getTicker().stop();
                }
                player.start();
                /*更新播放状态*/
                bookManager.getTicker().startFromState(4);
                updateNotification(1);
                //重置上次起始点
                bookManager.reportProgress(0);
                AudioChapterInfo currentChapter = getCurrentChapter();
                if (currentChapter != null) {
                    BaseApplication.setVoiceStatus(currentChapter.getChapterId(), true);
                }
                EventBus.getDefault().post(new CatalogEvent(1));

            } else {

                LogUtils.error("lin_BookPlayerService", "requestToPlay: request audio focus failed ! code:" + audioFocusRequestResult);
            }

        } else {
            LogUtils.error("lin_BookPlayerService", "requestToPlay: AudioManager is NULL !!");
        }
    }

    /**
     * Seeks and remembers the position, then calls play(). That call returns early if already
     * playing, or rebuilds the player if no session exists.
     */
    public void seekTo(long position) {
        player.seekTo(position);
        seekPosition = position;
        play();
    }

    public void onSleepTimerExpired() {
        // Acts only in end-of-chapter mode, which it clears while posting RangeEvent(6) after 200
        // ms. Unlike onCompletion, it does not pause.
        if (sleepTimerMode == sleepTimerPresets.length) {
            sleepTimerMode = 0;
            // 睡眠时间到
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(new RangeEvent(6, 0));
                }
            },200);
        }
    }

    public void setSleepTimer(int mode) {
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // Any earlier alarm is cancelled before the new mode applies.
        if (sleepTimerIntent != null) {
            alarmManager.cancel(sleepTimerIntent);
        }

        sleepTimerMode = mode;
        sleepTimerEndTime = 0;

        // Only modes 1 to length minus 1 schedule an alarm. Mode 1, for example, fires
        // "book_play_pause" 900,000 ms from now, and PlaybackReceiver then calls pause(). Mode 0,
        // the end-of-chapter mode and any other value leave the end time at 0.
        if (sleepTimerMode > 0 && sleepTimerMode < sleepTimerPresets.length) {
            Intent intent = new Intent("book_play_pause");
            // Request code 2 keeps this alarm intent apart from the notification's pause intent,
            // which uses request code 1 with the same action.
            sleepTimerIntent = PendingIntent.getBroadcast(this, 2, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            sleepTimerEndTime = System.currentTimeMillis() + sleepTimerPresets[sleepTimerMode];

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // RTC_WAKEUP takes a wall-clock time, which matches System.currentTimeMillis()
                // above.
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, sleepTimerEndTime, sleepTimerIntent);
            } else {
                alarmManager.set(AlarmManager.RTC_WAKEUP, sleepTimerEndTime, sleepTimerIntent);
            }
        }
    }

    private void prepareAndPlay(List<String> urls) {
        // An empty URL list builds no player and only posts CatalogEvent(0).
        if (urls.size() > 0) {
            // The old player is released and the buffer percentage reset before the new player is
            // configured with the URLs, the saved speed and the audio base directory.
            player.release();
            bufferPercent = 0;
            ExoPlaylistConfig config = new ExoPlaylistConfig(
                    urls,
                    new HashMap<>(),
                    false,
                    playbackSpeed,
                    true,
                    new File(AudioPaths.getBaseDir()));
            Message msg = Message.obtain();
            msg.obj = config;
            player.init(getApplication(), msg, null, new d.a.a.a.a.b_2());
            setPlaybackSpeed(playbackSpeed);
            IMediaPlayer mediaPlayer = player.getPlayer();
            // Listeners are attached before the last call on the new player, so the prepared
            // callback that seeks and starts playback is already in place.
            bindPlayerListeners(mediaPlayer);
            mediaPlayer.a();
        }
        EventBus.getDefault().post(new CatalogEvent(0));
    }

    public void setPlaybackSpeed(float speed) {
        // Applies the speed to the current player and saves it, so new players and later service
        // starts use it too.
        player.setSpeed(speed, false);
        playbackSpeed = speed;
        SpUtils.putFloat(getApplication(), SpKey.AUDIO_PLAY_SPEED, speed);
    }

    public void postPlayLog(String prevChapterId, String prevChapterName, int status) {
        ProductClickLog playLog = new ProductClickLog();
        playLog.setFromType(2);
        playLog.setLogType(18);
        playLog.setClickType(31);
        playLog.setResId(bookManager.getBookServerId());
        playLog.setResName(bookManager.getBookName());

        // A chapter id that is not an integer is logged as 0.
        int chapterId = 0;
        try {
            chapterId = Integer.parseInt(prevChapterId);
        } catch (NumberFormatException e) {
        }

        playLog.setChapterId(chapterId);
        playLog.setChapterName(prevChapterName);
        playLog.setPlayStatus(status);
        playLog.setTime(System.currentTimeMillis());
        new StringBuilder().append("postBookPlayerLog: ").append(prevChapterName).append("播放：").append(status == 1).toString();
        RequestDispatcher.dispatch(playLog);

    }

}
