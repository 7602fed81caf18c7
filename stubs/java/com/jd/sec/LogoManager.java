// Stand-in for the vendor's device-fingerprint SDK (LogoManager): a random id kept in its own preferences.
package com.jd.sec;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class LogoManager {
    public enum ServerLocation {
        CHA, IDA, TH
    }

    /** The server region chosen at init (read by the SDK's address table). */
    public static ServerLocation region = ServerLocation.CHA;

    private static LogoManager instance;
    private final SharedPreferences prefs;

    private LogoManager(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("device_logo", Context.MODE_PRIVATE);
    }

    public static synchronized LogoManager getInstance(Context context) {
        if (instance == null) {
            instance = new LogoManager(context);
        }
        return instance;
    }

    public void initInBackground(ServerLocation location) {
        region = location;
        getLogo();
    }

    /**
     * The device's fingerprint: made once, then the same on every call.
     */
    public synchronized String getLogo() {
        String logo = prefs.getString("logo", null);
        if (logo == null) {
            logo = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("logo", logo).apply();
        }
        return logo;
    }
}
