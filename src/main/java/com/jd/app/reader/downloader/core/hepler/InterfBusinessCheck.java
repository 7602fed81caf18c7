/*
 * Contract for the pre-download checks: three network-state queries and one storage check that
 * weighs a file size against free space.
 */
package com.jd.app.reader.downloader.core.hepler;

import android.content.Context;

public interface InterfBusinessCheck {

    /**
     * 网络环境的校验
     */
    boolean checkIsWifiConnected(Context pView);
    boolean checkIsMobileConnected(Context pView);
    boolean checkNetworkConnection(Context pView);

    /**
     * 本地存储环境的校验
     */
    boolean checkHasEnoughStorage(Context pView,long fileSize);
}
