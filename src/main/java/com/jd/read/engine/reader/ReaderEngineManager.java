package com.jd.read.engine.reader;

import android.content.Context;

import com.jd.read.engine.jni.Engine;

/**
 * Holds the one reading engine of the app, made on first use.
 */
public class ReaderEngineManager {
    private static volatile ReaderEngineManager instance;
    private final Engine engine;

    private ReaderEngineManager(Context context) {
        engine = new Engine();
    }

    public static ReaderEngineManager getInstance(Context context) {
        if (instance == null) {
            synchronized (ReaderEngineManager.class) {
                if (instance == null) {
                    instance = new ReaderEngineManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public Engine getEngine() {
        return engine;
    }
}
