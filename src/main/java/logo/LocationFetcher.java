/*
 * Gets a device location no older than one minute and reports it to a LocationCallback. fetch
 * first tries the static lastLocation, then the network and GPS last-known fixes. If none is
 * fresh, it starts a LocationTask that listens to one provider and polls lastLocation in the
 * background. The task ends when a fresh fix arrives or a 3-second timer cancels it. lastLocation
 * and locationManager are static and shared by every instance and task.
 */
package logo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;

public class LocationFetcher {
    private Context appContext;
    /**
     * Reassigned by each constructor. LocationTask is static, so it reaches the manager through
     * this field.
     */
    private static LocationManager locationManager;
    private static volatile Location lastLocation;
    private LocationTask locationTask;

    public LocationFetcher(Context context) {
        appContext = context.getApplicationContext();
        Context app = context.getApplicationContext();
        locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Compares the fix's wall-clock time with now. A fix 45 s old is fresh; a fix 61 s old, or a
     * null fix, is not.
     */
    private static boolean isFresh(Location location) {
        if (location != null) {
            long elapsed = System.currentTimeMillis() - location.getTime();
            return elapsed < 60_000;
        }
        return false;
    }

    public void fetch(final LocationCallback callback) {
        Location result = lastLocation;
        if (!PermissionChecker.hasFineLocationPermission(appContext) &&
                !PermissionChecker.hasCoarseLocationPermission(appContext)) {
            callback.onFailure();
            return;
        }
        // The network last-known fix is read only when the cached one is stale and that provider
        // is enabled. It may be null, which counts as stale.
        final boolean considerNetwork = !isFresh(result) && locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if (considerNetwork) {
            result = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        final boolean considerGps = !isFresh(result) && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (considerGps) {
            result = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        }
        if (isFresh(result)) {
            lastLocation = result;
            if (callback != null) {
                callback.onSuccess(result);
            }
            return;
        }
        // A stale result with neither flag set means both providers are disabled, so there is
        // nothing to listen to.
        if (!considerNetwork && !considerGps) {
            if (callback != null) {
                callback.onFailure();
            }
            return;
        }
        // Network wins when it was consulted. With both providers enabled and both last-known
        // fixes stale, the task listens to network.
        final String provider = considerNetwork ? LocationManager.NETWORK_PROVIDER : LocationManager.GPS_PROVIDER;
        // Only one task per fetcher runs. Cancelling the old one makes its onCancelled report
        // failure to its own callback.
        if (locationTask != null && locationTask.getStatus() != AsyncTask.Status.FINISHED) {
            locationTask.cancel(true);
        }
        locationTask = new LocationTask(provider, callback);
        locationTask.execute();
        final LocationTask task = locationTask;
        // After 3000 ms a still-running task is cancelled, which goes through onCancelled and
        // reports failure.
        AsyncHelper.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!task.isCancelled()) {
                    task.cancel(true);
                }
            }
        }, 3000);
    }

    public interface LocationCallback {
        void onSuccess(Location location);

        void onFailure();
    }

    static class LocationTask extends AsyncTask<Void, Void, Boolean> {

        private LocationListener listener;
        private String provider;
        private LocationFetcher.LocationCallback callback;

        public LocationTask(String provider, LocationFetcher.LocationCallback callback) {
            listener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    lastLocation = location;
                }

                @Override
                public void onStatusChanged(String providerName, int status, Bundle extras) {

                }

                @Override
                public void onProviderEnabled(String providerName) {

                }

                @Override
                public void onProviderDisabled(String providerName) {

                }
            };
            this.provider = provider;
            this.callback = callback;
        }

        /**
         * Spins with no sleep until the task is cancelled or the listener stores a fresh fix.
         * onResult ignores the returned true and checks freshness itself.
         */
        protected Boolean waitForLocation(Void... voids) {
            while (!isCancelled() && !isFresh(lastLocation)) {
            }
            return true;
        }

        @Override
        protected Boolean doInBackground(Void[] voids) {
            return waitForLocation(voids);
        }

        @SuppressLint("MissingPermission")
        @Override
        protected void onCancelled() {
            if (listener != null) {
                locationManager.removeUpdates(listener);
            }
            if (callback != null) {
                callback.onFailure();
            }
        }

        @SuppressLint("MissingPermission")
        @Override
        protected void onPostExecute(Boolean result) {
            onResult(result);
        }

        @SuppressLint("MissingPermission")
        @Override
        protected void onPreExecute() {
            // Runs before doInBackground. It registers for updates at most every 10000 ms, with no
            // minimum distance.
            locationManager.requestLocationUpdates(provider, 10000, 0, listener);
        }

        @SuppressLint("MissingPermission")
        protected void onResult(Boolean result) {
            if (listener != null) {
                locationManager.removeUpdates(listener);
            }
            if (callback != null) {
                if (isFresh(lastLocation)) {
                    callback.onSuccess(lastLocation);
                } else {
                    callback.onFailure();
                }
            }
        }
    }
}
