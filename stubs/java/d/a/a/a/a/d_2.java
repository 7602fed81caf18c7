// Stand-in for the ijkplayer ExoPlayer bridge's player (library not served): plays through the served ExoPlayer.
package d.a.a.a.a;

import android.content.Context;
import android.net.Uri;
import android.view.Surface;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.database.ExoDatabaseProvider;
import com.google.android.exoplayer2.source.LoopingMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.google.android.exoplayer2.util.Util;

import java.io.File;
import java.util.Map;

import tv.danmaku.ijk.media.player.b_2;

public class d_2 extends b_2 implements Player.Listener {
    /** Info code: the player started buffering. */
    public static int A = 701;
    /** Info code: buffering ended. */
    public static int B = 702;

    private static SimpleCache cache;

    protected final Context context;
    /** The ExoPlayer, from prepare until release. */
    protected SimpleExoPlayer j;
    /** The source that prepare plays. */
    protected MediaSource m;
    /** HTTP headers sent with every request. */
    protected Map<String, String> p;
    /** Repeat the source without end. */
    protected boolean v;
    /** Cache folder, or null for no cache. */
    protected File x;
    /** Builds a media source from a url. */
    protected final Sources w = new Sources();

    private int streamType = C.STREAM_TYPE_MUSIC;
    private PlaybackParameters parameters = PlaybackParameters.DEFAULT;
    private boolean preparing;
    private boolean buffering;
    private e errorListener;

    public d_2(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Sets the audio stream type. */
    public void b(int streamType) {
        this.streamType = streamType;
    }

    /** Sets whether the source repeats. */
    public void a(boolean looping) {
        v = looping;
    }

    /** Sets the cache folder. */
    public void a(File cacheDir) {
        x = cacheDir;
    }

    /** Sets speed and pitch. */
    public void a(float speed, float pitch) {
        parameters = new PlaybackParameters(speed, pitch);
        if (j != null) {
            j.setPlaybackParameters(parameters);
        }
    }

    public void a(Surface surface) {
        if (j != null) {
            j.setVideoSurface(surface);
        }
    }

    public void a(e listener) {
        errorListener = listener;
    }

    @Override
    public void a() {
        if (j != null || m == null) {
            return;
        }
        j = new SimpleExoPlayer.Builder(context).build();
        j.addListener(this);
        j.setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(Util.getAudioUsageForStreamType(streamType))
                .setContentType(Util.getAudioContentTypeForStreamType(streamType))
                .build(), false);
        j.setPlaybackParameters(parameters);
        j.setPlayWhenReady(false);
        j.setMediaSource(m);
        preparing = true;
        j.prepare();
    }

    /** Starts or resumes. */
    public void i() {
        if (j != null) j.setPlayWhenReady(true);
    }

    /** Pauses. */
    public void g() {
        if (j != null) j.setPlayWhenReady(false);
    }

    /** Stops. */
    public void j() {
        if (j != null) j.stop();
    }

    /** The buffered part, in percent. */
    public int f() {
        return j == null ? 0 : j.getBufferedPercentage();
    }

    @Override
    public void release() {
        if (j != null) {
            j.removeListener(this);
            j.release();
            j = null;
        }
        preparing = false;
        buffering = false;
    }

    public long getCurrentPosition() {
        return j == null ? 0 : j.getCurrentPosition();
    }

    public long getDuration() {
        if (j == null || j.getDuration() == C.TIME_UNSET) {
            return 0;
        }
        return j.getDuration();
    }

    public int getAudioSessionId() {
        return j == null ? 0 : j.getAudioSessionId();
    }

    public boolean isPlaying() {
        if (j == null) {
            return false;
        }
        int state = j.getPlaybackState();
        return j.getPlayWhenReady() && (state == Player.STATE_READY || state == Player.STATE_BUFFERING);
    }

    public void seekTo(long ms) {
        if (j != null) j.seekTo(ms);
    }

    @Override
    public void onPlaybackStateChanged(int state) {
        if (state == Player.STATE_BUFFERING) {
            if (!buffering && !preparing) {
                buffering = true;
                notifyOnInfo(A, f());
            }
        } else if (state == Player.STATE_READY) {
            if (preparing) {
                notifyPreparedWhenTimed();
            } else if (buffering) {
                buffering = false;
                notifyOnInfo(B, f());
            }
        } else if (state == Player.STATE_ENDED) {
            notifyOnCompletion();
        }
    }

    /** Prepared: ready, and the source's real timeline (its duration) has come, which may be after ready. */
    private void notifyPreparedWhenTimed() {
        if (preparing && j.getPlaybackState() == Player.STATE_READY
                && !j.getCurrentTimeline().getWindow(j.getCurrentWindowIndex(), new Timeline.Window()).isPlaceholder) {
            preparing = false;
            notifyOnPrepared();
        }
    }

    @Override
    public void onTimelineChanged(Timeline timeline, int reason) {
        notifyPreparedWhenTimed();
    }

    @Override
    public void onIsLoadingChanged(boolean isLoading) {
        notifyOnBufferingUpdate(f());
    }

    @Override
    public void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {
        if (reason == Player.DISCONTINUITY_REASON_SEEK) {
            notifyOnSeekComplete();
        }
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        if (errorListener != null) {
            errorListener.a(this, error);
        }
        // A source (network or file) failure is what = 1, extra = 1; others carry the error type.
        notifyOnError(1, error.type == ExoPlaybackException.TYPE_SOURCE ? 1 : error.type + 2);
    }

    private static synchronized SimpleCache cacheIn(Context context, File dir) {
        if (cache == null) {
            cache = new SimpleCache(new File(dir, "exo_cache"), new LeastRecentlyUsedCacheEvictor(256L * 1024 * 1024),
                    new ExoDatabaseProvider(context));
        }
        return cache;
    }

    /** Builds the source for one url: http(s), file:// or a plain path. */
    public class Sources {
        public MediaSource a(String url, boolean looping, boolean useCache, boolean unused, File cacheDir) {
            Uri uri = url.startsWith("/") ? Uri.fromFile(new File(url)) : Uri.parse(url);
            DefaultHttpDataSource.Factory http = new DefaultHttpDataSource.Factory().setAllowCrossProtocolRedirects(true);
            if (p != null) {
                http.setDefaultRequestProperties(p);
            }
            DataSource.Factory factory = new DefaultDataSourceFactory(context, http);
            if (useCache && cacheDir != null && !"file".equals(uri.getScheme())) {
                factory = new CacheDataSource.Factory().setCache(cacheIn(context, cacheDir)).setUpstreamDataSourceFactory(factory);
            }
            MediaSource source = new ProgressiveMediaSource.Factory(factory).createMediaSource(MediaItem.fromUri(uri));
            return looping ? new LoopingMediaSource(source) : source;
        }
    }
}
