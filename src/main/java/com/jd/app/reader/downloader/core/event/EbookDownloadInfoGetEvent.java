/*
 * Router request holding the book ID, certificate flag, download mode and device UUID, each filled
 * through a setter. Unset fields stay 0 or null. Results are delivered as
 * EbookDownloadInfoGetResultEntity.DataBean through the nested CallBack.
 */
package com.jd.app.reader.downloader.core.event;

import android.app.Application;

import androidx.lifecycle.LifecycleOwner;

import com.jd.app.reader.downloader.core.entity.EbookDownloadInfoGetResultEntity;
import com.weltetia.app.reader.router.data.BaseRouterCallback;
import com.weltetia.app.reader.router.data.DataRequest;

/**
 * <p>描 述：获取电子书下载相关信息
 */
public class EbookDownloadInfoGetEvent extends DataRequest{

    public static final String TAG = "/ebookDownload/getEbookDownloadInfo";
    private long ebookId;
    /**
     * Certificate state is kept as an int rather than a boolean, so any value the caller sets is
     * passed on unchanged.
     */
    private int hasCert;
    private int downloadMode;
    private String hardwareUuid;

    public int getDownloadMode() {
        return downloadMode;
    }

    public long getEbookId() {
        return ebookId;
    }

    public String getHardwareUuid() {
        return hardwareUuid;
    }

    public int getHasCert() {
        return hasCert;
    }

    public void setDownloadMode(int downloadMode) {
        this.downloadMode = downloadMode;
    }

    public void setEbookId(long ebookId) {
        this.ebookId = ebookId;
    }

    public void setHardwareUuid(String hardwareUuid) {
        this.hardwareUuid = hardwareUuid;
    }

    public void setHasCert(int hasCert) {
        this.hasCert = hasCert;
    }

    @Override
    public String getTag() {
        return TAG;
    }

    /**
     * Being abstract, it must be subclassed to handle the result, and its type argument fixes the
     * payload to DataBean.
     */
    public static abstract class CallBack extends BaseRouterCallback<EbookDownloadInfoGetResultEntity.DataBean> {
        /**
         * Each constructor hands its argument straight to BaseRouterCallback: one takes the
         * Application, the other a LifecycleOwner.
         */
        public CallBack(Application application) {
            super(application);
        }

        public CallBack(LifecycleOwner lifecycleOwner) {
            super(lifecycleOwner);
        }
    }
}
