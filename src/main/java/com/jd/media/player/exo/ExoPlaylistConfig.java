/*
 * Playback settings for a URL list: the parent gets an empty single URL, and the list given here
 * replaces the default empty one, so a null list stays null.
 */
package com.jd.media.player.exo;

import com.jd.media.player.core.config.MediaConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ExoPlaylistConfig extends MediaConfig {
    List<String> urls = new ArrayList<>();

    public ExoPlaylistConfig(List<String> urls, Map<String, String> headers, boolean isLooping, float speed, boolean cache, File file) {
        super("", headers, isLooping, speed, cache, file);
        this.urls = urls;
    }

    public List<String> getUrls() {
        return this.urls;
    }
}
