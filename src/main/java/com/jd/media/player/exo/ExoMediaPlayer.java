/*
 * Extends d_2 to build one ConcatenatingMediaSource from a URL list and to forward volume changes.
 * Each URL goes through w.a with fields v and x and the cache flag, in list order.
 */
package com.jd.media.player.exo;

import android.content.Context;

import androidx.annotation.FloatRange;

import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;

import java.util.List;
import java.util.Map;

import d.a.a.a.a.d_2;

/**
 * {@link d_2} that plays a list of sources as one concatenated ExoPlayer media source.
 * <p>
 */
public class ExoMediaPlayer extends d_2 {
    public ExoMediaPlayer(Context context) {
        super(context);
        new Timeline.Window();
    }


    public void setSources(List<String> urls, Map<String, String> headers, boolean useCache) {
        // Headers are stored before the null check, so a null list still replaces them while
        // leaving m untouched; an empty list yields an empty concatenation.
        this.p = headers;
        if (null == urls) {
            return;
        }
        ConcatenatingMediaSource source = new ConcatenatingMediaSource();
        for (String url : urls) {
            source.addMediaSource(w.a(url, v, useCache, false, x));
        }
        m = source;
    }

    /**
     * 设置音频的音量。
     *
     * @param volume 音频的音量，从0.0（静音）到1.0（正常音量）。
     */
    public void setVolume(@FloatRange(from = 0, to = 1.0) float volume) {
        // Until j is set, the volume change is dropped, not queued.
        if (null == this.j) {
            return;
        }
        this.j.setVolume(volume);
    }

}
