/*
 * Checks network state through NetWorkUtils and free external storage through StatFs. Each network
 * check only delegates. The storage check compares the requested size against the available bytes
 * in the external storage directory.
 */
package com.jd.app.reader.downloader.core.hepler;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import com.weltetia.app.reader.tools.net.NetWorkUtils;

import java.io.File;

public class BusinessCheckImpl implements InterfBusinessCheck {

    @Override
    public boolean checkIsWifiConnected(Context pView) {
        return NetWorkUtils.isWifiConnected(pView);
    }

    @Override
    public boolean checkIsMobileConnected(Context pView) {
        return NetWorkUtils.isMobileConnected(pView);
    }

    @Override
    public boolean checkNetworkConnection(Context pView) {
        return NetWorkUtils.isNetworkConnected(pView);
    }

    @Override
    public boolean checkHasEnoughStorage(Context pView, long fileSize) {
        // The comparison is strict: with 100 bytes free, a fileSize of 100 gives 0 and returns
        // false, while 99 returns true.
        long sdCardAvailCount = getSDCardAvailCount();
        return (sdCardAvailCount - fileSize) >0;
    }

    /**
     * get the size of sdcard space you can use
     */
    private long getSDCardAvailCount() {
        // Both values start at zero, so when storage is not mounted the result is 0 free bytes and
        // the check fails for any non-negative size.
        long blockSize = 0;
        long availableBlocks = 0;
        String status = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(status)) {
            File pathFile = Environment.getExternalStorageDirectory();
            StatFs statfs = new StatFs(pathFile.getPath());
            blockSize = statfs.getBlockSize();
            long totalBlocks = statfs.getBlockCount();
            availableBlocks = statfs.getAvailableBlocks();
        }
        // Free bytes are block size times available blocks; for example, 4096 × 1000 gives
        // 4,096,000.
        return blockSize * availableBlocks;
    }
}
