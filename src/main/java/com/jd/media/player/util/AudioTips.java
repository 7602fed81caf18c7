/*
 * Plays a bundled raw tip sound through a dedicated ExoPlayer, or vibrates for one second instead
 * when the ringer is not normal or the player could not be built. Each TipPlayer prepares its
 * source on construction with playback held, so play only has to re-prepare and start; the owner
 * must call releaseWhenIdle to free the player.
 */
package com.jd.media.player.util;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.RawResourceDataSource;
import com.jd.media.player.R;
import com.weltetia.app.reader.tools.base.BaseApplication;

/**
 * 音频播放器提示工具
 */
public class AudioTips {

    /**
     * Returns a fresh TipPlayer with its own ExoPlayer on each call; nothing is shared or cached.
     */
    public static TipPlayer obtainPlayer() {
        return new TipPlayer();
    }

    /**
     * Only RINGER_MODE_NORMAL counts; vibrate, silent and a missing AudioManager all give false.
     */
    private static boolean isRingerNormal() {
        AudioManager audioManager = (AudioManager) BaseApplication.getBaseApplication().getSystemService(Context.AUDIO_SERVICE);
        if (null == audioManager) {
            return false;
        }
        int mode = audioManager.getRingerMode();
        if (mode == AudioManager.RINGER_MODE_NORMAL) {
            return true;
        } else if (mode == AudioManager.RINGER_MODE_SILENT) {
            return false;
        }
        return false;
    }

    public static class TipPlayer {
        private SimpleExoPlayer player;
        private ProgressiveMediaSource mediaSource;

        TipPlayer() {
            final Context context = BaseApplication.getJDApplication();

            DataSource.Factory dataSource = new DataSource.Factory() {
                @Override
                public DataSource createDataSource() {
                    return new RawResourceDataSource(context);
                }
            };

            // If anything here throws, player may stay null, which makes play fall back to
            // vibration.
            try {
                mediaSource = new ProgressiveMediaSource.Factory(dataSource).createMediaSource(MediaItem.fromUri(RawResourceDataSource.buildRawResourceUri(R.raw.audio_pay_tip)));
                this.player = new SimpleExoPlayer.Builder(context).build();
                // Preparing with playback held loads the tip early without sounding it.
                this.player.setPlayWhenReady(false);
                this.player.prepare(mediaSource);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }

        /**
         * Releases at once if the player is idle, paused or finished. Otherwise it waits until the
         * player reaches idle or ended, for example after stop() or when the tip finishes, so a
         * tip that is playing is not cut off.
         */
        public void releaseWhenIdle() {
            if (null == this.player) {
                return;
            }
            if (player.getPlaybackState() == Player.STATE_IDLE || player.getPlaybackState() == Player.STATE_ENDED
                    || !player.getPlayWhenReady()) {
                player.release();
                return;
            }
            // Release is deferred to the first later transition into idle or ended.
            player.addListener(new Player.EventListener() {
                @Override
                public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                    if (playbackState == Player.STATE_IDLE || playbackState == Player.STATE_ENDED) {
                        TipPlayer.this.player.release();
                    }
                }
            });
        }

        public void stop() {
            try {
                if (null == player) {
                    return;
                }
                // Errors from the player are printed, never thrown to the caller.
                player.stop();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }

        public void play() {
            try {
                // Vibration replaces sound both when the ringer is not normal and when the player
                // failed to build.
                if (!isRingerNormal() || null == player) {
                    Vibrator vibrator = (Vibrator) BaseApplication.getBaseApplication().getSystemService(Context.VIBRATOR_SERVICE);
                    if (null == vibrator) {
                        return;
                    }
                    // Devices without a vibrator get neither sound nor vibration.
                    if (vibrator.hasVibrator()) {
                        // API 26 and later need a VibrationEffect; older ones use the one-argument
                        // duration call, both for 1000 ms.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            vibrator.vibrate(VibrationEffect.createOneShot(1000, VibrationEffect.DEFAULT_AMPLITUDE));
                        } else {
                            vibrator.vibrate(1000);
                        }
                    }
                } else {
                    // Stopping a non-idle player returns it to idle, so the next prepare restarts
                    // the tip from the beginning, for example when play is called twice in a row.
                    if (player.getPlaybackState() != Player.STATE_IDLE) {
                        player.stop();
                    }
                    // Play-when-ready is set before prepare so the tip starts as soon as loading
                    // ends.
                    player.setPlayWhenReady(true);
                    player.prepare(mediaSource);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }
}
