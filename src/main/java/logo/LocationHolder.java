/*
 * Holds the last known latitude and longitude and fetches them through LocationFetcher when
 * needed. A fetch posts the LocationFetcher call to the main looper. It then spins on the calling
 * thread until the callback stores a location or a 2000 ms timer sets timedOut.
 */
package logo;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

public class LocationHolder {
    private static LocationHolder instance;
    /**
     * Separate from LocationFetcher's own lastLocation; only a successful fetch here sets it.
     */
    private static volatile Location lastLocation;
    private volatile boolean timedOut = false;
    private Handler handler = new Handler(Looper.getMainLooper());

    private LocationHolder(Context context, boolean forceRefresh) {
        if (forceRefresh || lastLocation == null) {
            fetchLocation(context);
        }
    }

    /**
     * Returns 0.0 when no location has been stored.
     */
    public double getLatitude() {
        return lastLocation == null ? 0.0 : lastLocation.getLatitude();
    }

    public double getLongitude() {
        return lastLocation == null ? 0.0 : lastLocation.getLongitude();
    }

    static LocationHolder getInstance(Context context, boolean forceRefresh) {
        // Reuses the current holder when a location is already known and no refresh is asked for.
        // Otherwise it builds a new holder, whose constructor waits for a fetch.
        if (!forceRefresh && lastLocation != null) {
            return instance;
        }
        instance = new LocationHolder(context, forceRefresh);
        return instance;
    }

    private void fetchLocation(final Context context) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                timedOut = true;
            }
        }, 2000);
        handler.post(new Runnable() {
            @Override
            public void run() {
                LocationFetcher fetcher = new LocationFetcher(context);
                fetcher.fetch(new LocationFetcher.LocationCallback() {
                    @Override
                    public void onSuccess(Location location) {
                        lastLocation = location;
                    }
                    @Override
                    public void onFailure() {

                    }
                });
            }
        });
        // 等待定位结果或超时
        while (lastLocation == null && !timedOut) {
            if (SdkGlobals.isDebug()) {
                String message = "";
                if (lastLocation != null) {
                    message = "" + lastLocation.getLatitude() + lastLocation.getLongitude() + ",isCancelled" + timedOut;
                }
                Logger.logInfo("LocationInfo", message);
            }
        }
    }
}
