/*
 * Holds playback options for a media item: looping, caching, playback speed, a backing file and
 * HTTP headers. All are set once in the constructor and read through getters.
 */
package com.jd.media.player.core.config;

import java.io.File;
import java.util.Map;

/**
 * 媒体配置类
 */
public class MediaConfig {

    boolean looping;
    boolean cache;
    /**
     * The constructor always replaces this 1.0 default with the value passed in.
     */
    float speed = 1.0f;

    /** 依赖的文件 */
    File file;

    /** HTTP header 属性 */
    Map<String, String> headers;

    public MediaConfig(
            String userAgent,
            Map<String, String> headers,
            boolean looping,
            float speed, boolean cache, File file) {

        this.headers = headers;
        this.looping = looping;
        this.speed = speed;
        this.cache = cache;
        this.file = file;
    }

    public File getFile() {
        return file;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public float getSpeed() {
        return speed;
    }

    public boolean isCache() {
        return cache;
    }

    public boolean isLooping() {
        return looping;
    }
}
