/*
 * Abstraction over a media player. It is initialised with a context, message, options and
 * callback, then offers transport controls, volume and speed settings, and state queries such as
 * position, duration and playback state.
 */
package com.jd.media.player.core.marker;

import android.content.Context;
import android.os.Message;

import com.jd.media.player.core.callback.MediaCallback;

import java.util.List;

import tv.danmaku.ijk.media.player.b_2;

/**
 * 媒体标记类
 */
public interface MediaMarker {

    b_2 getPlayer();

    void init(Context context, Message msg, List<Object> options, MediaCallback callback);

    void start();

    void pause();

    void stop();

    void release();

    void seekTo(long ms);

    void setVolume(float gain);

    void setSpeed(float speed, boolean clearAudio);

    boolean isPlaying();

    boolean hasAudioSession();

    long getPosition();

    long getDuration();

    int getPlaybackState();
}
