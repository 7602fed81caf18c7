package com.jd.read.engine.reader.tts;

import android.content.Context;
import android.media.AudioManager;

/**
 * Takes and gives back the audio focus while the book is read aloud.
 */
public class TTSAudioFocus {

    private final TTSController controller;
    private AudioManager audioManager;
    private boolean pausedByLoss;

    private final AudioManager.OnAudioFocusChangeListener focusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                pausedByLoss = controller.isTtsPlaying();
                controller.pauseTts();
            } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN && pausedByLoss) {
                pausedByLoss = false;
                controller.toggleTts();
            }
        }
    };

    public TTSAudioFocus(TTSController controller) {
        this.controller = controller;
    }

    public boolean requestFocus(Context context) {
        audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        return audioManager != null && audioManager.requestAudioFocus(focusListener,
                AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    public void abandon() {
        pausedByLoss = false;
        if (audioManager != null) {
            audioManager.abandonAudioFocus(focusListener);
        }
    }
}
