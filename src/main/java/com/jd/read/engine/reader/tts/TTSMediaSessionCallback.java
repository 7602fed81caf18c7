/*
 * Forwards media-session transport commands to a TTSController: play toggles speech, pause and
 * stop halt it, and skip next or previous moves one sentence. Raw media-button intents go to a
 * MediaButtonHandler. The constructor builds that handler from the controller's media session, so
 * the controller must already own its session before this callback is created.
 */
package com.jd.read.engine.reader.tts;

import android.content.Intent;
import android.support.v4.media.session.MediaSessionCompat;
import android.util.Log;

import com.weltetia.app.reader.tools.util.MediaButtonHandler;

public class TTSMediaSessionCallback extends MediaSessionCompat.Callback {

    private TTSController playbackController;
    private final MediaButtonHandler mediaButtonHandler;

    /**
     * The button handler works on the controller's media session, so tts must be non-null here.
     */
    TTSMediaSessionCallback(TTSController tts){
        this.playbackController = tts;
        mediaButtonHandler = new MediaButtonHandler(playbackController.getMediaSession());
    }

    @Override
    public boolean onMediaButtonEvent(Intent mediaButtonEvent) {
        // Returns the handler's result and never calls super, so the base class's own mapping of
        // button intents to onPlay or onPause does not run here.
        return mediaButtonHandler.handleMediaButton(mediaButtonEvent);
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d("zuo_MediaSession", "onPause() called");
        playbackController.pauseTts();
    }

    @Override
    public void onPlay() {
        super.onPlay();
        Log.d("zuo_MediaSession", "onPlay() called");
        // Play calls toggleTts rather than a plain start, so a play command while speech is
        // running goes through the same toggle path.
        playbackController.toggleTts();
    }

    @Override
    public void onSkipToNext() {
        super.onSkipToNext();
        Log.d("zuo_MediaSession", "onSkipToNext() called");
        playbackController.selectNextSentence();
    }

    @Override
    public void onSkipToPrevious() {
        super.onSkipToPrevious();
        Log.d("zuo_MediaSession", "onSkipToPrevious() called");
        playbackController.selectPrevSentence();
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d("zuo_MediaSession", "onStop() called");
        playbackController.stopTts();
    }
}
