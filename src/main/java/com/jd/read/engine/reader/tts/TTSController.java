/*
 * Drives text-to-speech reading for the reader activity. It starts and binds TTSBookService, asks
 * the native DocView for the next or previous sentence selection, hands that selection to the
 * service to speak, and turns or scrolls pages when the selection carries page-boundary type
 * flags. The service reports back through ttsListener, and each finished selection starts the next
 * moveSelection, which closes the playback loop. Shared state includes bookService,
 * pendingSelection, pageTurnPending and stopped; stopped is set by exitTtsMode and blocks every
 * later selection move until a new service connection clears it. Delayed sentence moves run on a
 * main-thread handler and are cancelled before each new move, pause, stop or release.
 */
package com.jd.read.engine.reader.tts;

import app.core.base.events.reader.PlaybackEvent;
import app.core.base.events.reader.TtsStateEvent;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jd.read.engine.activity.EngineReaderActivity;
import com.jd.read.engine.jni.DocView;
import com.jd.read.engine.jni.LVEvent;
import com.jd.read.engine.jni.ReaderCommand;
import com.jd.read.engine.jni.Selection;
import com.jd.read.engine.menu.EpubMenuTTSControllerFragment;
import com.jd.read.engine.menu.EpubMenuTTSFragment;
import com.jd.read.engine.reader.ReaderMode;
import com.jd.read.engine.reader.tts.engine.TtsEngineManager;
import com.jd.read.engine.reader.tts.model.TTSException;
import com.jd.read.engine.reader.tts.service.TTSBookService;
import com.jd.read.engine.ui.BookReadView;
import com.weltetia.app.reader.res.dialog2.BottomDialog;
import com.weltetia.app.reader.res.dialog2.BottomDialogBase;
import com.weltetia.app.reader.res.dialog2.BottomDialogListener;
import com.weltetia.app.reader.tools.base.BaseApplication;
import com.weltetia.app.reader.tools.sp.SpKey;
import com.weltetia.app.reader.tools.sp.SpUtils;
import com.weltetia.app.reader.tools.util.LogUtils;
import com.weltetia.app.reader.tools.util.ToastUtils;
import com.tencent.bugly.crashreport.CrashReport;

import org.greenrobot.eventbus.EventBus;

public class TTSController {
    private TTSServiceManager ttsServiceManager;
    private final TTSAudioFocus ttsAudioFocus;
    private final TTSStateHelper ttsStateHelper;
    private final EngineReaderActivity readerActivity;
    private TTSBookService bookService;
    private boolean serviceBound;
    private BookReadView readView;
    private DocView docView;
    /**
     * Main-looper handler that runs the delayed sentence tasks on the UI thread, so
     * removeCallbacks here cancels any queued move.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private Dialog dialog;
    /**
     * Position sent with each progress tick; -1 means no timer is running.
     */
    private int ttsPosition = -1;
    /**
     * True after exitTtsMode; while set, moveSelection returns at once. Cleared by the constructor
     * and on each service connection.
     */
    private boolean stopped;
    /**
     * Set once a forward page turn has been triggered for the current selection, so onProgress and
     * onSelection do not turn the page twice. Cleared at each moveSelection and after a scroll in
     * onSelection.
     */
    private boolean pageTurnPending = false;
    private TTSNoisyReceiver noisyReceiver;
    /**
     * Number of times onError has re-spoken pendingSelection; reset to 0 by each new move and
     * after giving up.
     */
    private int retryCount = 0;
    /**
     * Last selection handed to the service. onError re-speaks it, and moveSelection replays it; it
     * is cleared when onSelection arrives and before each DocView move.
     */
    private Selection pendingSelection;
    private Runnable prevSentenceTask = new Runnable() {
        @Override
        public void run() {
            selectPrevSentence();
        }
    };
    private Runnable nextSentenceTask = new Runnable() {
        @Override
        public void run() {
            selectNextSentence();
        }
    };
    /**
     * Each one-second tick posts the current ttsPosition with the elapsed position; when the timer
     * finishes, TTS mode is left entirely.
     */
    private ProgressTimer progressTimer = new ProgressTimer(new ProgressTimer.Listener() {
        @Override
        public void onTick(long position) {
            EventBus.getDefault().post(new TtsStateEvent(ttsPosition, position));
        }

        @Override
        public void onFinish() {
            exitTtsMode();
        }
    });

    private ServiceConnection serviceConnection = new ServiceConnection() {
        // Clears stopped, attaches the listener and a media-session callback to the service, and
        // only then notifies ttsServiceManager, so the manager sees a fully wired service.
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            stopped = false;
            logTts("");

            bookService = ((TTSBookService.LocalBinder) iBinder).getService();
            bookService.setListener(ttsListener);
            bookService.init();

            logTts("");
            MediaSessionCompat.Callback callback = new TTSMediaSessionCallback(TTSController.this);
            bookService.getSession().setCallback(callback);
            ttsServiceManager.onConnected();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            logTts("");
        }
    };
    private TTSListener ttsListener = new TTSListener() {
        // Records that onProgress has already turned the page for a type-1 selection, so the
        // matching onSelection only moves on.
        private boolean autoPageTriggered;

        // Restarts speech with the current engine when one exists, fetches the next sentence when
        // there is none, and starts the service when it is not bound.
        @Override
        public void onChangeTts() {
            logTts("changeTTS");
            if (bookService != null) {
                if (bookService.getEngine() != null) {
                    bookService.restart();
                    ttsStateHelper.getState();
                } else {
                    selectNextSentence();
                }
            } else {
                startTtsService();
            }
        }

        // Begins playback, then takes audio focus and registers the noisy-audio receiver that
        // releaseTts later unregisters.
        @Override
        public void onTtsReady() {
            logTts("initTtsReady");
            resumeOrStart();
            ttsAudioFocus.requestFocus(readerActivity);
            ttsStateHelper.getState();
            noisyReceiver = new TTSNoisyReceiver(TTSController.this);
            noisyReceiver.register(BaseApplication.getJDApplication());
        }

        public void onExit() {
            exitTtsMode();
        }

        // For a type-1 selection, turns the page early once length minus selection.percent reaches
        // 1. For example, length 120 and percent 100 give 20, so the page turns; length 100 gives
        // 0, so it does not.
        @Override
        public void onProgress(Selection selection, int length) {
            if (Selection.isContainsType(selection, 1)) {
                int textLength = selection.text.length();
                int position = length - selection.percent;
                if (position >= 1 && !pageTurnPending) {
                    tryShowPrevPageSelection(false);
                    pageTurnPending = true;
                    autoPageTriggered = true;
                }
            }
        }

        // Called when a selection has been spoken; the type flags decide whether to turn, scroll,
        // exit or just advance.
        @Override
        public void onSelection(Selection selection) {
            if (selection == null)
                return;

            pendingSelection = null;
            if (Selection.isContainsType(selection, 1)) {
                // The page was already turned during progress, so only the next sentence is
                // needed.
                if (autoPageTriggered) {
                    autoPageTriggered = false;
                    selectNextSentence();
                } else {
                    // Turn now and give the page 480 ms before fetching the next sentence; if a
                    // turn is already pending, move on at once.
                    if (!pageTurnPending) {
                        tryShowPrevPageSelection(false);
                        pageTurnPending = true;
                        scheduleNextSentence();
                    } else {
                        selectNextSentence();
                    }
                }

            } else if (Selection.isContainsType(selection, 2)) {
                // The scroll helper queues the next sentence itself, or exits TTS mode when no
                // further page exists.
                if (tryScrollNextPage()) {
                    readerActivity.getReadViewManager().sendMessage(16);
                    pageTurnPending = false;
                }

            } else if (Selection.isContainsType(selection, 4)) {
                onExit();

            } else {
                selectNextSentence();
            }
        }

        // Reports every error to the crash reporter, then does nothing while the activity is
        // missing, the service is unbound, speech is pending or the dialog is showing.
        @Override
        public void onError(int errCode, String errMsg) {
            logTts("error ： " + errMsg + errCode);
            String info = "TTS retryCount:" + retryCount + "  errorCode :" + errCode + " ,msg : " + errMsg;
            CrashReport.postCatchedException(new TTSException(info));
            if (readerActivity == null)
                return;

            if (bookService == null)
                return;

            if (readerActivity != null && readerActivity.isSpeechPending())
                return;

            if (dialog != null && dialog.isShowing())
                return;

            // Re-speaks the same selection up to three times: retryCount values 0, 1 and 2 retry,
            // and the fourth error (count 3) resets the count and falls through.
            if (retryCount < 3 && pendingSelection != null) {
                ++retryCount;
                speakSelection(pendingSelection);
            } else {
                retryCount = 0;
                // Fallback path: rewrites the stored voice preferences depending on whether
                // READER_TTS_JD_LANGUAGE is "1", stores the new TTS mode, switches the service and
                // tells listeners about the change. Otherwise the user is asked through the
                // dialog.
                if (TtsEngineManager.getInstance(readerActivity).getEngineConfig().isFallbackNeeded()) {
                    ToastUtils.showToastThrottled(BaseApplication.getJDApplication(), "网络连接不上，已为您切换至通用版");
                    if (TextUtils.equals(SpUtils.getString(BaseApplication.getJDApplication(), SpKey.READER_TTS_JD_LANGUAGE, ""), "1")) {
                        SpUtils.putString(BaseApplication.getJDApplication(), SpKey.READER_TTS_OFFLINE_LANGUAGE, "xiaofeng");
                        SpUtils.putString(BaseApplication.getJDApplication(), SpKey.READER_TTS_BAIDU_LANGUAGE, "");
                    } else {
                        SpUtils.putString(BaseApplication.getJDApplication(), SpKey.READER_TTS_OFFLINE_LANGUAGE, "");
                        SpUtils.putString(BaseApplication.getJDApplication(), SpKey.READER_TTS_BAIDU_LANGUAGE, "");
                    }

                    SpUtils.putString(BaseApplication.getJDApplication(), SpKey.READER_TTS_MODE, TTSMode.BAIDU_TTS_OFF.getKey());

                    switchToOfflineTts();
                    EventBus.getDefault().post(new TtsStateEvent(false, true));
                } else {
                    showTtsDialog();
                }
            }
        }
    };

    /**
     * Limits the text per TTS selection in DocView to 512 before any playback starts.
     */
    public TTSController(EngineReaderActivity activity, BookReadView readView, DocView docView) {
        this.readerActivity = activity;
        this.readView = readView;
        this.docView = docView;
        ttsServiceManager = new TTSServiceManager(readerActivity, this);
        ttsStateHelper = new TTSStateHelper(readerActivity, this);
        ttsAudioFocus = new TTSAudioFocus(this);

        stopped = false;
        docView.setMaxTTSLen(512);
    }

    /**
     * 开始播放
     */
    public void resumeOrStart() {
        // Restarts only when the service is both playing and has an engine; otherwise it asks
        // DocView for the next sentence, and with no service it starts one.
        if (bookService != null) {
            if (bookService.isPlaying() && bookService.getEngine() != null) {
                bookService.restart();
            } else {
                selectNextSentence();
            }
        } else {
            startTtsService();
        }
    }

    public boolean isTtsPlaying() {
        return bookService != null && bookService.isPlaying();
    }

    /**
     * Cancels queued sentence moves first, so a delayed move cannot restart speech after the
     * pause.
     */
    void pauseTts() {
        handler.removeCallbacks(nextSentenceTask);
        handler.removeCallbacks(prevSentenceTask);
        if (bookService == null)
            return;

        bookService.pause();
        ttsStateHelper.reset();
    }

    /**
     * Acts only when the state helper reports 1. While speaking it skips ahead to the next
     * sentence; otherwise it resumes.
     */
    void toggleTts() {
        if (bookService == null) {
            return;
        }

        if (!isTtsEnabled()) {
            return;
        }

        if (bookService.isSpeaking())
            selectNextSentence();
        else
            bookService.resume();
    }

    /**
     * Like pauseTts, but resets the service instead of pausing it.
     */
    void stopTts() {
        handler.removeCallbacks(nextSentenceTask);
        handler.removeCallbacks(prevSentenceTask);
        if (bookService == null) {
            return;
        }

        bookService.reset();
        ttsStateHelper.reset();
    }

    void selectNextSentence() {
        moveSelection(ReaderCommand.DCMD_SELECT_NEXT_SENTENCE, 0);
    }

    void selectPrevSentence() {
        moveSelection(ReaderCommand.DCMD_SELECT_PREV_SENTENCE, 0);
    }

    /**
     * True only when the state helper returns 1.
     */
    private boolean isTtsEnabled() {
        int state = ttsStateHelper.getState();
        return state == 1;
    }

    TTSBookService getBookService() {
        return bookService;
    }

    @Nullable
    MediaSessionCompat getMediaSession() {
        return bookService == null ? null : bookService.getSession();
    }

    /**
     * Returns null when no service is bound or when reading the session controller throws.
     */
    @Nullable
    public MediaControllerCompat.TransportControls getTransportControls() {
        if (bookService == null)
            return null;
        try {
            MediaSessionCompat session = bookService.getSession();
            return session.getController().getTransportControls();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Falls back to STATE_NONE when no service is bound or on any throwable, including a null
     * playback state, whose getState call throws.
     */
    public int getPlaybackState() {
        if (bookService == null)
            return PlaybackStateCompat.STATE_NONE;

        try {
            MediaSessionCompat session = bookService.getSession();
            MediaControllerCompat controller = session.getController();
            PlaybackStateCompat playbackState = controller.getPlaybackState();
            return playbackState.getState();
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return PlaybackStateCompat.STATE_NONE;
    }

    /**
     * The DocView TTS cache is cleared only when a service exists.
     */
    private void stopTtsAndClearCache() {
        logTts("");

        if (bookService != null) {
            bookService.stop();
            docView.clearTTSCache();
        }
    }

    /**
     * Tears down in order: queued moves, speech and cache, timer, then unbinds and stops the
     * service (guarded by serviceBound so it happens once), resets helpers, and finally gives up
     * audio focus and the noisy receiver.
     */
    private void releaseTts() {
        handler.removeCallbacks(nextSentenceTask);
        handler.removeCallbacks(prevSentenceTask);

        stopTtsAndClearCache();

        stopProgressTimer();

        if (serviceBound) {
            readerActivity.unbindService(serviceConnection);
            Activity coreActivity = this.readerActivity;
            coreActivity.stopService(new Intent(coreActivity, TTSBookService.class));
            serviceBound = false;
            bookService = null;
        }

        ttsServiceManager.release();

        if (!readerActivity.isFinishing()) {
            readerActivity.getReadViewManager().sendMessage(16);
        }

        ttsStateHelper.reset();

        if (ttsAudioFocus != null) {
            ttsAudioFocus.abandon();
        }

        if (noisyReceiver != null) {
            noisyReceiver.unregister(BaseApplication.getJDApplication());
            noisyReceiver = null;
        }
    }

    /**
     * Core step of the playback loop; selectionType is passed to DocView unchanged (0 normally, 16
     * after a page turn).
     */
    private void moveSelection(ReaderCommand command, int selectionType) {
        if (stopped)
            return;

        // Interrupting speech on a next-sentence move replays the unfinished selection through
        // onSelection, so its page-turn flags are still honoured instead of skipping it.
        if (isTtsPlaying() || isServicePlaying()) {
            stopTts();
            if (pendingSelection != null && command == ReaderCommand.DCMD_SELECT_NEXT_SENTENCE) {
                ttsListener.onSelection(pendingSelection);
                return;
            }
        }
        pageTurnPending = false;
        retryCount = 0;

        handler.removeCallbacks(prevSentenceTask);
        handler.removeCallbacks(nextSentenceTask);
        Selection selection = new Selection();
        // A failed DocView move means there is nothing left to read, so TTS mode ends.
        boolean moved = docView.moveSelection(selection, command.getNativeId(), selectionType);
        if (!moved) {
            exitTtsMode();
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putBoolean("isMandatory", true);
        readerActivity.getReadViewManager().sendMessage(8, bundle, 50L);

        boolean emptyText = TextUtils.isEmpty(selection.text);

        pendingSelection = null;
        // The branch order matters: flag 8 is checked regardless of text, flag 16 next, and flags
        // 2 and 1 only with empty text; empty text with flag 4 or 32 exits, and any other empty
        // text moves on (after 800 ms when going backwards).
        if (Selection.isContainsType(selection, 8)) {
            // Speaks only when the backward turn succeeded and there is text; with empty text the
            // turn queues the previous sentence instead.
            if (tryShowNextPageSelection(emptyText) && !emptyText)
                speakSelection(selection);

        } else if (Selection.isContainsType(selection, 16)) {
            tryAdvancePage();

        } else if (Selection.isContainsType(selection, 2) && emptyText) {
            tryScrollNextPage();

        } else if (Selection.isContainsType(selection, 1) && emptyText) {
            tryShowPrevPageSelection(true);

        } else if (emptyText && (Selection.isContainsType(selection, 4) ||
                Selection.isContainsType(selection, 32))) {
            exitTtsMode();

        } else if (command == ReaderCommand.DCMD_SELECT_PREV_SENTENCE && emptyText) {
            handler.postDelayed(nextSentenceTask, 800);

        } else if (emptyText) {
            selectNextSentence();
        } else {
            // With the vertical animation setting, sends event 20 carrying the selection's
            // disOriginal as Y before speaking.
            if (SpUtils.getBoolean(readerActivity, SpKey.READER_SETTING_ANIM_VERTICAL, false)) {
                LVEvent event = new LVEvent(20);
                event.m_iPosY = selection.disOriginal;
                docView.OnEvent(event);
            }
            speakSelection(selection);
        }
    }

    /**
     * Checks hasPrevPage(1) and turns the page backward, optionally fetching the previous sentence
     * after 480 ms; with no page it exits TTS mode and returns false.
     */
    private boolean tryShowNextPageSelection(boolean playNextSentence) {
        boolean canScroll = readView.getReadViewManager().hasPrevPage(1);
        if (canScroll) {
            readView.turnPageBack();
            if (playNextSentence)
                schedulePrevSentence();
            return true;
        } else {
            exitTtsMode();
            return false;
        }
    }

    /**
     * Checks canTurnNext(1) and turns the page forward, optionally fetching the next sentence
     * after 480 ms; with no page it exits TTS mode.
     */
    private boolean tryShowPrevPageSelection(boolean playNextSentence) {
        boolean canMove = readView.getReadViewManager().canTurnNext(1);
        if (canMove) {
            readView.turnPageForward();
            if (playNextSentence)
                scheduleNextSentence();
            return true;
        } else {
            exitTtsMode();
            return false;
        }
    }

    /**
     * Registers a move with selectionType 16 to run after the view's next turn, rather than moving
     * immediately.
     */
    private boolean tryAdvancePage() {
        if (readView.getReadViewManager().canTurnNext(1)) {
            readView.runAfterTurn(new Runnable() {
                @Override
                public void run() {
                    moveToPrevPageSentence();
                }
            });
            return true;
        } else {
            exitTtsMode();
            return false;
        }
    }

    /**
     * Sends message 16 and queues the next sentence to run after the scroll finishes.
     */
    private boolean tryScrollNextPage() {
        if (readView.getReadViewManager().canTurnNext(1)) {
            readerActivity.getReadViewManager().sendMessage(16);
            readView.runAfterScroll(nextSentenceTask);
            return true;
        } else {
            exitTtsMode();
            return false;
        }
    }

    private void moveToPrevPageSentence() {
        moveSelection(ReaderCommand.DCMD_SELECT_PREV_SENTENCE, 16);
    }

    /**
     * The 480 ms delay leaves time for the page turn before DocView is queried.
     */
    private void scheduleNextSentence() {
        handler.postDelayed(nextSentenceTask, 480L);
    }

    private void schedulePrevSentence() {
        handler.postDelayed(prevSentenceTask, 480L);
    }

    /**
     * Checked together with isTtsPlaying in moveSelection, so a service that is active but not
     * playing is still stopped before a move.
     */
    private boolean isServicePlaying() {
        return bookService != null && bookService.isActive();
    }

    /**
     * Records the selection before speaking so onError can retry it; does nothing when no service
     * is bound.
     */
    private void speakSelection(Selection selection) {
        if (bookService != null) {
            pendingSelection = selection;
            bookService.speak(selection);
            bookService.getSession().setActive(true);
        }
    }

    /**
     * When the activity is not resumed, it only marks speech as pending, which also makes onError
     * ignore further errors. The dialog is built once and reused: button -1 opens both TTS menu
     * fragments if absent, and -2 exits TTS mode.
     */
    public void showTtsDialog() {
        if (readerActivity == null || readerActivity.isActivityDestroyed())
            return;
        TtsEngineManager.getInstance(readerActivity.getApplication());
        if (readerActivity.isResumed()) {
            if (dialog == null) {
                dialog = new BottomDialog(readerActivity, "",
                        "", "", new BottomDialogListener() {
                    @Override
                    public void onButtonClick(BottomDialogBase dialog, int which) {
                        dialog.dismiss();
                        if (which == -1) {
                            if (readerActivity.findFragment(EpubMenuTTSControllerFragment.class.getName()) == null) {
                                readerActivity.showFragment(EpubMenuTTSControllerFragment.class, EpubMenuTTSControllerFragment.class.getName(), true);
                            }
                            if (readerActivity.findFragment(EpubMenuTTSFragment.class.getName()) == null) {
                                readerActivity.showFragment(EpubMenuTTSFragment.class, EpubMenuTTSFragment.class.getName(), true);
                            }

                        } else if (which == -2) {
                            exitTtsMode();
                            if (readerActivity.findFragment(EpubMenuTTSControllerFragment.class.getName()) != null)
                                readerActivity.popAllFragments();
                        }
                    }
                });
            }
            if (dialog.isShowing())
                return;

            dialog.show();
        } else {
            readerActivity.setSpeechPending(true);
        }
    }

    /**
     * stopped is set first, so any moveSelection reached during or after the release returns
     * without touching DocView; the playback event is posted 200 ms later on the main thread.
     */
    public void exitTtsMode() {
        stopped = true;
        EngineReaderActivity activity = this.readerActivity;
        activity.popAllFragments();
        if (bookService != null) {
            bookService.getSession().setActive(false);
        }
        ttsStateHelper.reset();
        activity.setReaderMode(ReaderMode.READ);
        releaseTts();

        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new PlaybackEvent());
            }
        }, 200);
        readerActivity.getSpeechController().changeState(ReaderMode.READ.getType());
    }

    /**
     * On resume, a running timer is left alone; otherwise it restarts from currentTime with
     * one-second ticks.
     */
    public void startProgressTimer(boolean isResume, int position, long duration, long currentTime) {
        if (isResume) {
            if (!progressTimer.isRunning()) {
                progressTimer.start(duration, currentTime, 1000L);
            }
        } else {
            progressTimer.stop();
            progressTimer.start(duration, currentTime, 1000L);
        }

        ttsPosition = position;
    }

    public void stopProgressTimer() {
        if (progressTimer != null)
            progressTimer.cancel();

        ttsPosition = -1;
    }

    /**
     * Silently skips when no service is bound, and any failure from the session controller is
     * swallowed.
     */
    public void registerMediaCallback(@NonNull MediaControllerCompat.Callback callback) {
        if (bookService == null)
            return;
        try {
            bookService.getSession().getController().registerCallback(callback);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void unregisterMediaCallback(@NonNull MediaControllerCompat.Callback callback) {
        if (bookService == null)
            return;
        try {
            bookService.getSession().getController().unregisterCallback(callback);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Like the other setters below, this is a no-op until the service is bound.
     */
    public void setTtsMode(TTSMode mode) {
        if (bookService != null) {
            bookService.setMode(mode);
        }
    }

    public void setTtsLanguage(boolean isOffline, String language) {
        if (bookService != null) {
            bookService.switchVoice(isOffline, language);
        }
    }

    public void setSpeed(int speedLevel) {
        if (bookService != null) {
            bookService.setSpeed(speedLevel);
        }
    }

    private void logTts(String message) {
        LogUtils.debugTrace("zeng", "" + message);
    }

    /**
     * Without a bound service it starts one instead of switching mode.
     */
    private void switchToOfflineTts() {
        if (bookService != null) {
            bookService.setMode(TTSMode.BAIDU_TTS_OFF);
        } else {
            startTtsService();
        }
    }

    /**
     * 启动并绑定Tts服务
     */
    public void startTtsService() {
        // From Android O on the service is started with startForegroundService; serviceBound is
        // set without checking bindService's result.
        ttsServiceManager.prepare();
        Intent intent = new Intent(readerActivity, TTSBookService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            readerActivity.startForegroundService(intent);
        } else {
            readerActivity.startService(intent);
        }

        readerActivity.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        serviceBound = true;
    }

}
