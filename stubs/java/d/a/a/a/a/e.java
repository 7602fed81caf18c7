// Stand-in for the ijkplayer ExoPlayer bridge's error listener (library not served).
package d.a.a.a.a;

import com.google.android.exoplayer2.ExoPlaybackException;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public interface e {
    void a(IMediaPlayer mp, ExoPlaybackException error);
}
