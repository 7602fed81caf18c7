/*
 * Turns play/pause and headset-hook presses into toggle, skip-next or skip-previous commands on a
 * MediaSessionCompat, counting taps within the system double-tap timeout. The first press arms
 * awaitingSecondTap and schedules message 1 (toggle). A second press removes that message and
 * schedules message 2 (skip next). A third press removes message 2 and skips back at once. Each
 * action resets the tap state and sends a command only when the session's playback state
 * advertises the matching action.
 */
package com.weltetia.app.reader.tools.util;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.KeyEvent;
import android.view.ViewConfiguration;

public class MediaButtonHandler {

    private final MediaSessionCompat mediaSession;

    public MediaButtonHandler(MediaSessionCompat mediaSession) {
        this.mediaSession = mediaSession;
    }

    /**
     * awaitingSecondTap stays true from the first press until an action runs. clickCount counts
     * the presses after the first one: 0 after the first press, 1 after the second, 2 after the
     * third.
     */
    private boolean awaitingSecondTap = false;
    private int clickCount = 0;
    /**
     * Delayed messages arrive on the main looper. Message 1 means a single tap, so it toggles;
     * message 2 means a double tap, so it skips to the next item.
     */
    private Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    togglePlayPause();
                    break;
                case 2:
                    skipToNext();
                    break;
                default:
                    break;
            }
            return true;
        }
    });

    private void skipToPrevious() {
        // Acts only right after a third press; in any other state the call does nothing.
        if (awaitingSecondTap && clickCount == 2) {
            awaitingSecondTap = false;
            clickCount = 0;
            MediaControllerCompat controller = mediaSession.getController();
            PlaybackStateCompat playbackState = controller.getPlaybackState();
            // A missing playback state counts as no allowed actions, so the skip is ignored.
            long validActions = playbackState == null ? 0 : playbackState.getActions();
            if ((validActions & PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS) != 0) {
                MediaControllerCompat.TransportControls transportControls = controller.getTransportControls();
                if (transportControls != null) {
                    transportControls.skipToPrevious();
                }
            }
        }
    }

    private void skipToNext() {
        // Acts only when exactly two presses were seen; a third press removes message 2 before it
        // can fire.
        if (awaitingSecondTap && clickCount == 1) {
            awaitingSecondTap = false;
            clickCount = 0;
            MediaControllerCompat controller = mediaSession.getController();
            PlaybackStateCompat playbackState = controller.getPlaybackState();
            long validActions = playbackState == null ? 0 : playbackState.getActions();
            if ((validActions & PlaybackStateCompat.ACTION_SKIP_TO_NEXT) != 0) {
                MediaControllerCompat.TransportControls transportControls = controller.getTransportControls();
                if (transportControls != null) {
                    transportControls.skipToNext();
                }
            }
        }
    }

    // 切换播放/暂停
    private void togglePlayPause() {
        // There is no clickCount check here, so any armed state triggers the toggle. If another
        // action already reset the state, the call does nothing.
        if (awaitingSecondTap) {
            awaitingSecondTap = false;
            clickCount = 0;
            MediaControllerCompat controller = mediaSession.getController();
            PlaybackStateCompat playbackState = controller.getPlaybackState();
            long validActions = playbackState == null ? 0 : playbackState.getActions();
            // Any state other than STATE_PLAYING counts as not playing, so the code tries play.
            boolean isPlaying = playbackState != null && playbackState.getState() == PlaybackStateCompat.STATE_PLAYING;
            boolean canPlay = (validActions & PlaybackStateCompat.ACTION_PLAY) != 0;
            boolean canPause = (validActions & PlaybackStateCompat.ACTION_PAUSE) != 0;
            MediaControllerCompat.TransportControls transportControls = controller.getTransportControls();
            if (transportControls == null) {
                return;
            }
            // No command is sent when the player is playing but pause is not advertised, or is
            // paused but play is not advertised.
            if (isPlaying && canPause) {
                transportControls.pause();
            } else if (!isPlaying && canPlay) {
                transportControls.play();
            }
        }
    }

    public boolean handleMediaButton(Intent intent) {
        KeyEvent keyEvent = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        if (null == keyEvent)
            return false;

        String keyEventStr = "onMediaButtonEvent() called with: KeyEvent = [code:"
                + keyEvent.getKeyCode()
                + ","
                + KeyEvent.keyCodeToString(keyEvent.getKeyCode())
                + "  repeatCount:"
                + keyEvent.getRepeatCount()
                + " action:"
                + (keyEvent.getAction() == KeyEvent.ACTION_DOWN ? "ACTION_DOWN" :
                keyEvent.getAction() == KeyEvent.ACTION_UP ? "ACTION_UP" :
                        keyEvent.getAction() == KeyEvent.ACTION_MULTIPLE ? "ACTION_MULTIPLE" : "")
                + "]";
        if (mediaSession == null) {
            return false;
        }
        // Key-up and other actions skip this block and the method returns false.
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE ||
                    keyEvent.getKeyCode() == KeyEvent.KEYCODE_HEADSETHOOK) {
                // A held key's repeats call the toggle directly. The toggle acts on the first
                // repeat and resets the tap state, so the pending delayed toggle then does
                // nothing.
                if (keyEvent.getRepeatCount() > 0) { // Long held key press
                    togglePlayPause();
                } else if (awaitingSecondTap && clickCount == 0) {
                    clickCount++;
                    handler.removeMessages(1);
                    handler.sendEmptyMessageDelayed(2, ViewConfiguration.getDoubleTapTimeout());
                } else if (awaitingSecondTap && clickCount == 1) {
                    clickCount++;
                    handler.removeMessages(2);
                    skipToPrevious();
                } else {
                    awaitingSecondTap = true;
                    clickCount = 0;
                    handler.sendEmptyMessageDelayed(1, ViewConfiguration.getDoubleTapTimeout());
                }
                // Returns true for every handled play/pause or hook key-down, even when no command
                // ends up being sent.
                return true;
            }
        }
        return false;
    }

}
