package com.jd.read.engine.reader.tts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

/**
 * Pauses reading aloud when the headphones are unplugged.
 */
public class TTSNoisyReceiver extends BroadcastReceiver {

    private final TTSController controller;

    public TTSNoisyReceiver(TTSController controller) {
        this.controller = controller;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())) {
            controller.pauseTts();
        }
    }

    public void register(Context context) {
        context.registerReceiver(this, new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
    }

    public void unregister(Context context) {
        context.unregisterReceiver(this);
    }
}
