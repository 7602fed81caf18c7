package com.jd.read.engine.reader.tts;

import android.support.v4.media.session.PlaybackStateCompat;

import com.jd.read.engine.activity.EngineReaderActivity;

/**
 * Reads the playback state of the reading-aloud session: 1 while a session reads, pauses or
 * stands ready to read again, 0 when there is none (before the service is up, after reset or an
 * error).
 */
public class TTSStateHelper {

    private final EngineReaderActivity activity;
    private final TTSController controller;
    private int state;

    public TTSStateHelper(EngineReaderActivity activity, TTSController controller) {
        this.activity = activity;
        this.controller = controller;
    }

    public int getState() {
        int playback = controller.getPlaybackState();
        state = activity.isFinishing() || playback == PlaybackStateCompat.STATE_NONE
                || playback == PlaybackStateCompat.STATE_ERROR ? 0 : 1;
        return state;
    }

    public void reset() {
        state = 0;
    }
}
