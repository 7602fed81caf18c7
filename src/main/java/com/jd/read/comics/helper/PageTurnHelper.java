package com.jd.read.comics.helper;

import android.content.Context;

import com.weltetia.app.reader.tools.sp.SpKey;
import com.weltetia.app.reader.tools.sp.SpUtils;

/**
 * 翻页设置：音量键翻页是否打开
 */
public class PageTurnHelper {
    private final Context context;

    public PageTurnHelper(Context context) {
        this.context = context;
    }

    public boolean isVolumeKeyEnabled() {
        return SpUtils.getBoolean(context, SpKey.READER_SETTING_VOLUME_PAGE, false);
    }
}
