package com.jd.read.engine.reader.tts;

import android.os.Handler;
import android.os.Looper;

import com.jd.read.engine.activity.EngineReaderActivity;

/**
 * Watches the start of the reading-aloud service for the controller: when the service has not
 * connected a while after it was started, the controller's dialog offers to retry or exit.
 */
public class TTSServiceManager {

    private static final long CONNECT_TIMEOUT_MS = 10000L;

    private final EngineReaderActivity activity;
    private final TTSController controller;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            if (!activity.isFinishing()) {
                controller.showTtsDialog();
            }
        }
    };

    public TTSServiceManager(EngineReaderActivity activity, TTSController controller) {
        this.activity = activity;
        this.controller = controller;
    }

    /** The service is about to be started and bound. */
    public void prepare() {
        handler.removeCallbacks(timeout);
        handler.postDelayed(timeout, CONNECT_TIMEOUT_MS);
    }

    public void onConnected() {
        handler.removeCallbacks(timeout);
    }

    public void release() {
        handler.removeCallbacks(timeout);
    }
}
