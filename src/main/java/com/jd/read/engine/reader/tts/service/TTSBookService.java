package com.jd.read.engine.reader.tts.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import androidx.core.app.NotificationCompat;

import com.jd.ai.manager.EngineType;
import com.jd.ai.manager.SpeechManager;
import com.jd.ai.manager.SpeechUtility;
import com.jd.ai.tts.TTSContent;
import com.jd.ai.tts.TTSOperator;
import com.jd.read.engine.jni.Selection;
import com.jd.read.engine.reader.tts.TTSListener;
import com.jd.read.engine.reader.tts.TTSMode;
import com.jd.read.engine.reader.tts.TTSUtils;
import com.jd.read.engine.reader.tts.engine.TtsEngineManager;
import com.jd.read.engine.reader.tts.voice.VoiceHelper;
import com.weltetia.app.reader.tools.sp.SpKey;
import com.weltetia.app.reader.tools.sp.SpUtils;

/**
 * The service that keeps reading aloud, with its media session, while the reader is in the
 * background. It reads one selection at a time with the speech engine and reports its progress
 * and end to the controller's listener.
 */
public class TTSBookService extends Service {

    private static final String CHANNEL_ID = "reader_tts";
    private static final int NOTIFICATION_ID = 12329;
    private static final long ACTIONS = PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_PAUSE
            | PlaybackStateCompat.ACTION_PLAY_PAUSE | PlaybackStateCompat.ACTION_STOP
            | PlaybackStateCompat.ACTION_SKIP_TO_NEXT | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS;

    public class LocalBinder extends Binder {
        public TTSBookService getService() {
            return TTSBookService.this;
        }
    }

    private final IBinder binder = new LocalBinder();
    private MediaSessionCompat session;
    private SpeechManager engine;
    private TTSListener listener;
    private Selection current;
    private boolean speaking;
    private boolean paused;

    private final SpeechManager.Listener engineListener = new SpeechManager.Listener() {
        @Override
        public void onSpeechStart() {
            if (!paused) { // the engine's report can come after a pause, which stands
                setState(PlaybackStateCompat.STATE_PLAYING);
            }
        }

        @Override
        public void onSpeechProgress(int done, int total) {
            if (listener != null && current != null) {
                listener.onProgress(current, done);
            }
        }

        @Override
        public void onSpeechFinish() {
            speaking = false;
            if (listener != null && current != null && !paused) { // paused at its end: play reads it again
                listener.onSelection(current);
            }
        }

        @Override
        public void onSpeechError(int code, String message) {
            speaking = false;
            setState(PlaybackStateCompat.STATE_ERROR);
            if (listener != null) {
                listener.onError(code, message);
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        session = new MediaSessionCompat(this, "TTSBookService");
        setState(PlaybackStateCompat.STATE_NONE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.getNotificationChannel(CHANNEL_ID) == null) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "语音朗读", NotificationManager.IMPORTANCE_LOW));
        }
        startForeground(NOTIFICATION_ID, new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_media_play)
                .setContentTitle("语音朗读")
                .setContentText("正在朗读本书")
                .build());
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        stop();
        session.release();
        stopForeground(true);
        super.onDestroy();
    }

    public void setListener(TTSListener listener) {
        this.listener = listener;
    }

    /** Sets the engine up with the chosen voice and speed, then reports it ready. */
    public void init() {
        if (engine == null) {
            engine = SpeechUtility.create(this, EngineType.TTS);
            engine.setListener(engineListener);
        }
        setState(PlaybackStateCompat.STATE_STOPPED);
        if (listener != null) {
            listener.onTtsReady();
        }
    }

    public MediaSessionCompat getSession() {
        return session;
    }

    public SpeechManager getEngine() {
        return engine;
    }

    /** Reads the current selection again from its start, with the voice and speed chosen now. */
    public void restart() {
        if (current != null) {
            speak(current);
        }
    }

    public void speak(Selection selection) {
        if (engine == null || selection == null) {
            return;
        }
        current = selection;
        TTSMode mode = TtsEngineManager.getInstance(this).getEngineConfig().getMode();
        engine.setParameter(TTSContent.SAMPLE, mode == TTSMode.JD_TTS_ON ? "24000" : "16000");
        engine.setParameter(TTSContent.TIM, String.valueOf(VoiceHelper.getPitch(this, mode)));
        // speed levels 0 (slowest) to -4 (fastest): 3 to 7 characters a second
        engine.setParameter(TTSContent.SPEED, String.valueOf(3 - TTSUtils.getSpeed()));
        speaking = true;
        paused = false;
        engine.send(TTSOperator.START, selection.text);
    }

    /** A selection is being read and not paused. */
    public boolean isPlaying() {
        return speaking && !paused;
    }

    public boolean isSpeaking() {
        return speaking && !paused;
    }

    /** A selection is being read or paused. */
    public boolean isActive() {
        return speaking;
    }

    public void pause() {
        if (speaking && !paused) {
            paused = true;
            engine.send(TTSOperator.PAUSE, null);
            setState(PlaybackStateCompat.STATE_PAUSED);
        }
    }

    /** Goes on from the pause, or reads the last selection again after a stop. */
    public void resume() {
        if (speaking && paused) {
            paused = false;
            engine.send(TTSOperator.RESUME, null);
            setState(PlaybackStateCompat.STATE_PLAYING);
        } else if (!speaking) {
            restart();
        }
    }

    /** Stops the selection being read; it is not reported as read. */
    public void reset() {
        if (engine != null) {
            engine.send(TTSOperator.STOP, null);
        }
        speaking = false;
        paused = false;
        setState(PlaybackStateCompat.STATE_STOPPED);
    }

    /** Stops reading and lets the engine go. */
    public void stop() {
        reset();
        current = null;
        if (engine != null) {
            engine.release();
            engine = null;
        }
    }

    public void setMode(TTSMode mode) {
        SpUtils.putString(this, SpKey.READER_TTS_MODE, mode.getKey());
        if (listener != null) {
            listener.onChangeTts();
        }
    }

    /** Chooses a voice of the online (jd) or the device engine and reads on with it. */
    public void switchVoice(boolean jd, String voice) {
        VoiceHelper.saveVoice(this, jd, voice);
        setMode(jd ? TTSMode.JD_TTS_ON : TTSMode.BAIDU_TTS_OFF);
    }

    public void setSpeed(int speedLevel) {
        TTSUtils.setSpeed(speedLevel);
        if (listener != null) {
            listener.onChangeTts();
        }
    }

    private void setState(int state) {
        session.setPlaybackState(new PlaybackStateCompat.Builder()
                .setActions(ACTIONS)
                .setState(state, PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN, 1f)
                .build());
    }
}
