package com.jd.media.player.core.callback;

/**
 * 媒体回调接口类
 */
public interface MediaCallback {
}
