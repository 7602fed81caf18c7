// Stand-in for the ijkplayer ExoPlayer bridge's default media callback (library not served): no extra handling.
package d.a.a.a.a;

import com.jd.media.player.core.callback.MediaCallback;

public class b_2 implements MediaCallback {
}
