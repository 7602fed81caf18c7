/*
 * Wraps one AudioPlayer and forwards play, pause, resume and stop to it, cancelling any pending
 * timer first. Its own stopped and paused flags decide which calls reach the player. play and
 * resume set stopped true, pause sets paused true, and stop sets stopped true and clears paused.
 * An IllegalStateException from the player is printed, and the flags are updated anyway.
 */
package com.jd.jdaisfrontend.ttsengine.audiooutput;

import java.util.Timer;
import java.util.TimerTask;

public class PlaybackController {

    public AudioPlayer player;

    public Timer timer;

    public boolean stopped;
    public boolean paused;

    public TimerTask timerTask = null;

    public PlaybackController(SpeechListener listener, int streamType, int sampleRate) {
        this.stopped = false;
        this.paused = false;

        // Any Exception while building the player is swallowed, leaving player null; in that case
        // the control methods only change flags.
        try {
            if (this.player == null) {
                this.player = new AudioPlayer();
                this.player.setListener(listener);
                this.player.setStreamType(streamType);
                this.player.setSampleRate(sampleRate);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Cancels both the timer and the task and nulls them, so a later call does nothing when
     * nothing is scheduled.
     */
    private void cancelTimer() {
        if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }

        if (this.timerTask != null) {
            this.timerTask.cancel();
            this.timerTask = null;
        }
    }

    public void stop() {
        // Proceeds only after play, resume or pause has run; before that both flags are false and
        // the call returns.
        if(!this.paused && !this.stopped) {
            return;
        }

        // cancle timer
        cancelTimer();

        try {
            if (player != null) {
                player.stop(); //执行player的stop
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

        this.stopped = true;
        this.paused = false;
    }

    public void pause() {
        // Runs only when stopped is true and paused is false, which is the state after play,
        // resume or stop.
        if (!this.paused && this.stopped) {
            cancelTimer();

            try {
                if (player != null) {
                    player.pause();
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }

            this.stopped = false;
            this.paused = true;
        }
    }

    public void resume() {
        // Runs only after pause has set paused.
        if (this.paused && !this.stopped) {
            cancelTimer();

            try {
                if (player != null) {
                    player.resume();
                }
            } catch (IllegalStateException ise) {
                ise.printStackTrace();
            }

            this.stopped = true;
            this.paused = false;
        }
    }

    public void play() {
        cancelTimer(); //停止播放计时器

        this.stopped = true;
        this.paused = false;

        try {
            if (player != null) {
                player.play();
            }
        } catch (IllegalStateException ise) {
            ise.printStackTrace();
        }
    }

    /**
     * player must already exist. initReader() always returns true, so setVolume runs every time
     * and starts a new track and writer thread when none is running.
     */
    public boolean prepareWithVolume(float left, float right) {
        boolean ret = false;
        ret = player.initReader();
        if (ret) {
            player.setVolume(left, right);
        }
        return ret;
    }
}
