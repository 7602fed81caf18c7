/*
 * Adapts an ExoMediaPlayer to the MediaMarker interface and tells registered PlayerListener
 * objects about start, pause, stop and release. init must run first: it creates the player and,
 * when the message carries an ExoPlaylistConfig, applies looping, cache folder, sources and speed.
 * Until then every getter returns a fallback (0, false, -1, null) and the controls only notify
 * listeners.
 */
package com.jd.media.player.exo;

import android.content.Context;
import android.os.Message;
import android.view.Surface;

import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.video.DummySurface;
import com.jd.media.player.core.callback.MediaCallback;
import com.jd.media.player.core.marker.MediaMarker;

import java.util.ArrayList;
import java.util.List;

import tv.danmaku.ijk.media.player.b_2;

public class ExoPlayerAdapter implements MediaMarker {

    private ExoMediaPlayer mPlayer;
    private DummySurface dummySurface;
    /**
     * Listeners are notified in the order added; duplicates are kept and called once per entry.
     */
    private List<PlayerListener> mListeners = new ArrayList<>(3);

    private void notifyPause() {
        for (PlayerListener listener : mListeners) {
            listener.onPause(mPlayer);
        }
    }

    private void notifyStart() {
        for (PlayerListener listener : mListeners) {
            listener.onStart(mPlayer);
        }
    }

    private void notifyRelease() {
        for (PlayerListener listener : mListeners) {
            listener.onRelease(mPlayer);
        }
    }

    /**
     * 添加播放器状态监听器
     *
     * @param listener 监听接口，用来监听播放器状态
     */
    public void addListener(@NonNull PlayerListener listener) {
        mListeners.add(listener);
    }

    @Override
    public long getPosition() {
        if (null != mPlayer) {
            return mPlayer.getCurrentPosition();
        }
        return 0;
    }

    @Override
    public long getDuration() {
        if (null != mPlayer) {
            return mPlayer.getDuration();
        }
        return 0;
    }

    @Override
    public b_2 getPlayer() {
        return mPlayer;
    }

    @Override
    public boolean hasAudioSession() {
        // An audio session id of 0 counts as no session.
        return null != mPlayer && mPlayer.getAudioSessionId() != 0;
    }

    @Override
    public boolean isPlaying() {
        if (null != mPlayer) {
            return mPlayer.isPlaying();
        }
        return false;
    }

    @Override
    public void pause() {
        if (null != mPlayer) {
            mPlayer.g();
        }
        // Listeners are told even when no player exists.
        notifyPause();
    }

    @Override
    public void release() {
        if (null != mPlayer) {
            // The player's Surface is set to null before release is called.
            mPlayer.a((Surface) null);
            mPlayer.release();
        }
        if (null != dummySurface) {
            dummySurface.release();
            // Nulling the field lets the next init create a fresh DummySurface.
            dummySurface = null;
        }
        notifyRelease();
    }


    @Override
    public void start() {
        if (null != mPlayer) {
            mPlayer.i();
        }
        notifyStart();
    }

    @Override
    public void stop() {
        if (null != mPlayer) {
            mPlayer.j();
        }
        // Stop reuses onRelease, as PlayerListener has no separate stop callback.
        notifyRelease();
    }

    @Override
    public void init(Context context, Message msg, List<Object> options, MediaCallback callback) {
        // A new player is made on every call, and the music stream type is set before any source.
        mPlayer = new ExoMediaPlayer(context);
        mPlayer.b(C.STREAM_TYPE_MUSIC);

        if (null == dummySurface) {
            dummySurface = DummySurface.newInstanceV17(context, false);
        }

        // Failures while applying the config are printed and swallowed, leaving the player created
        // but possibly without sources.
        try {

            if (msg.obj instanceof ExoPlaylistConfig) {
                ExoPlaylistConfig config = (ExoPlaylistConfig) msg.obj;
                mPlayer.a(config.isLooping());
                // The cache folder is passed on only when caching is on.
                if (config.isCache() && null != config.getFile()) {
                    mPlayer.a(config.getFile());
                }
                mPlayer.setSources(config.getUrls(), config.getHeaders(), config.isCache());
                // Speed is only set when it differs from 1 and is positive: 1.5 is applied, while
                // 0 or -1 leave the default.
                if (config.getSpeed() != 1 && config.getSpeed() > 0) {
                    mPlayer.a(config.getSpeed(), 1);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setVolume(@FloatRange(from = 0.0, to = 1.0) float gain) {
        if (null != mPlayer) {
            mPlayer.setVolume(gain);
        }
    }

    @Override
    public void setSpeed(float speed, boolean clearAudio) {
        if (null == mPlayer) {
            return;
        }
        try {
            // Unlike init, any speed value is passed on here; clearAudio is ignored.
            mPlayer.a(speed, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getPlaybackState() {
        if (null == mPlayer) {
            // -1 marks that init has not run.
            return -1;
        }
        return mPlayer.f();
    }

    @Override
    public void seekTo(long ms) {
        if (null == mPlayer) {
            return;
        }
        mPlayer.seekTo(ms);
    }
}
