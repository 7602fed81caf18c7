// Stand-in for the speech SDK's engine handle (the SDK and its remote speech service are not
// served): keeps the parameters and the listener; an engine that this device can't run (speech
// recognition, wake-up, keyword spotting: no microphone service here) answers every operation with
// an error.
package com.jd.ai.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class SpeechManager {

    /** What the engine reports, on the main thread. */
    public interface Listener {
        void onSpeechStart();

        void onSpeechProgress(int done, int total);

        void onSpeechFinish();

        void onSpeechError(int code, String message);
    }

    public static final int ERROR_NOT_AVAILABLE = -1;

    protected final Context context;
    protected final Map<String, String> params = new HashMap<>();
    protected final Handler mainHandler = new Handler(Looper.getMainLooper());
    protected volatile Listener listener;

    public SpeechManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setParameter(String key, String value) {
        params.put(key, value);
    }

    protected int intParam(String key, int defaultValue) {
        try {
            return Integer.parseInt(params.get(key));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** Runs an operation (the SDK's TTSOperator names) on the given content. */
    public void send(String operator, String content) {
        final Listener current = listener;
        if (current != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    current.onSpeechError(ERROR_NOT_AVAILABLE, "engine not available on this device");
                }
            });
        }
    }

    public void release() {
        listener = null;
    }
}
