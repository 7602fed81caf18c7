// Stand-in for the vendor's risk SDK start (SecurityInit): keeps the settings, reports nothing.
package com.jd.stat.security;

import android.content.Context;

public class SecurityInit {
    private static TrackBaseData data;

    public static void init(Context context, TrackBaseData trackBaseData, boolean debug, boolean privacy) {
        data = trackBaseData;
    }

    public static TrackBaseData getTrackBaseData() {
        return data;
    }
}
