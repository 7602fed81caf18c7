/*
 * Carries a channel type fixed at construction and one boolean, needRefresh, which both
 * setNeedRefresh and setAudio write. Because needRefresh is also public, it can be read or changed
 * directly as well as through its accessors. The callback is typed on BSChannelEntity.
 */
package com.weltetia.app.reader.router.book;

import androidx.lifecycle.LifecycleOwner;

import com.weltetia.app.reader.data.entity.bookstore.BSChannelEntity;
import com.weltetia.app.reader.router.data.BaseRouterCallback;
import com.weltetia.app.reader.router.data.DataRequest;

public class GetChannelDataEvent extends DataRequest {
    private int channelType;

    public boolean needRefresh;

    public GetChannelDataEvent(int channelType) {
        this.channelType = channelType;
    }

    public int getChannelType() {
        return channelType;
    }

    public boolean isNeedRefresh() {
        return needRefresh;
    }

    public void setNeedRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }

    /** BSGetChannelDataAction reads the audio channel flag as needRefresh. */
    public void setAudio(boolean audio) {
        // The later call wins: setNeedRefresh(true) followed by setAudio(false) leaves needRefresh
        // false.
        this.needRefresh = audio;
    }

    @Override
    public String getTag() {
        return "/main/BSGetChannelDataEvent";
    }

    public static abstract class GetChannelDataCallback extends BaseRouterCallback<BSChannelEntity> {
        public GetChannelDataCallback(LifecycleOwner owner) {
            super(owner);
        }
    }
}
