package com.jd.read.engine.reader.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

/**
 * Listens, while the reader is open, for battery level changes and for the clock's minute and
 * time changes, which the page's status line shows.
 */
public class VolumeKeyController extends BroadcastReceiver {

    public interface VolumeKeyListener {
        /** The battery level (page) out of its scale (totalPage). */
        void onLevelChanged(Context context, int page, int totalPage);

        void onTimeChanged(Context context);
    }

    private final VolumeKeyListener listener;
    private boolean registered;

    public VolumeKeyController(VolumeKeyListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
            listener.onLevelChanged(context, intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1),
                    intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1));
        } else {
            listener.onTimeChanged(context);
        }
    }

    public void register(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        filter.addAction(Intent.ACTION_TIME_TICK);
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        context.registerReceiver(this, filter);
        registered = true;
    }

    public void unregister(Context context) {
        if (registered) {
            registered = false;
            context.unregisterReceiver(this);
        }
    }
}
