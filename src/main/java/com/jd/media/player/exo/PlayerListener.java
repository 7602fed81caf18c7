package com.jd.media.player.exo;

import tv.danmaku.ijk.media.player.b_2;

/**
 * 播放器状态接口
 */
public interface PlayerListener {

    /**
     * 播放器开始或恢复播放
     */
    void onStart(b_2 player);

    /**
     * 播放器暂停播放
     */
    void onPause(b_2 player);

    /**
     * 播放器停止或释放
     */
    void onRelease(b_2 player);

}
