package com.jd.media.player.core.marker;

/**
 * 媒体标记类
 */
public interface MediaMarker {
}
