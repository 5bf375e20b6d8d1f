/*
 * Finds the device location for a callback: start registers listeners on whichever of the GPS and
 * network providers are on and arms a one-shot 20-second timer. The first listener fix cancels the
 * timer, is delivered, and unregisters the other provider's listener; if the timer fires first,
 * its task unregisters both and reports the newer cached fix, or onNoLocation. Context, callback,
 * provider flags and timer are set by start and read by the listeners, the task and stop, so start
 * must come first. When fine, coarse and background location are all denied, each path asks
 * MainActivity, if an instance exists, to check permissions and returns early.
 */
package location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import androidx.annotation.NonNull;

import co.uk.rennelia.gaydar.MainActivity;

import androidx.core.content.ContextCompat;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Requests updates from the GPS and network providers and falls back to the
 * last known location when no update arrives before the timeout.
 */
public class LocationTracker {

    /**
     * Minimum update time in ms for both providers; being static it is shared by all trackers, and
     * a new value takes effect only at the next start.
     */
    public static long updateInterval = 300000; // 5 mins

    private LocationManager locationManager;
    /**
     * Replaced by a new one-shot Timer on each start that registers listeners; cancelled by stop
     * or by the first fix.
     */
    private Timer timeoutTimer;
    /**
     * Read once per start; the timeout task queries cached fixes only for providers flagged here.
     */
    private boolean gpsEnabled = false;
    private boolean networkEnabled = false;
    private LocationResultCallback callback;
    private Context context;

    /**
     * Set Location Update Interval in milliseconds
     * Default is 300000 milliseconds - 5 minutes
     *
     * @param interval frequency in ms at which location updated
     */
    public static void setUpdateInterval(final long interval) {
        updateInterval = interval;
    }

    /**
     * Starts the LocationTrack
     * needs permission:
     * <uses-permission android:name="android.permission.ACCESS_COARSE_LOCATION"/>
     * <uses-permission android:name="android.permission.ACCESS_FINE_LOCATION"/>
     *
     * @param ctx      Context
     * @param callback Receives onLocationResult(Location) when a new location is available
     * @return true if context can get location updates
     */
    public boolean start(@NonNull final Context ctx, @NonNull final LocationResultCallback callback) {
        context = ctx;
        this.callback = callback;
        if (null == locationManager) {
            locationManager = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
        }

        // A failing query is logged and leaves the flag as it was, which on a repeat start is the
        // earlier result.
        try {
            gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
        try {
            networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }

        // No provider available
        if (!gpsEnabled && !networkEnabled) {
            // No provider is on: the callback gets onNoLocation at once and no listener or timer
            // is set up.
            callback.onNoLocation();
            return false;
        } else {
            // Taken only when fine, coarse and background location are all denied; any one grant
            // lets registration go ahead. Here false is returned without calling the callback.
            if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_BACKGROUND_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                if (MainActivity.isInstanceAvailable()) {
                    MainActivity.getInstance().checkLocationPermission();
                }
                return false;
            }
            if (gpsEnabled) {
                // Both providers use the shared interval and a 50-metre minimum distance.
                locationManager.requestLocationUpdates(
                        LocationManager.GPS_PROVIDER, updateInterval, 50, gpsListener
                );
            }
            if (networkEnabled) {
                locationManager.requestLocationUpdates(
                        LocationManager.NETWORK_PROVIDER, updateInterval, 50, networkListener
                );
            }
            timeoutTimer = new Timer();
            // 20000 ms; java.util.Timer runs the task once on its own background thread, so the
            // fallback result reaches the callback off the main thread.
            timeoutTimer.schedule(new LocationTimeoutTask(), 20000); // 20 seconds timeout
            return true;
        }
    }

    /**
     * Cancels the timeout and unregisters both listeners. With no location permission it only asks
     * for the permission check, and any exception from the checks or removals is logged and not
     * rethrown.
     */
    public void stop() {
        if (null != timeoutTimer) {
            timeoutTimer.cancel();
        }

        try {
            if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_BACKGROUND_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                if (MainActivity.isInstanceAvailable()) {
                    MainActivity.getInstance().checkLocationPermission();
                }
                return;
            }

            if (null != networkListener) {
                locationManager.removeUpdates(networkListener);
            }
            if (null != gpsListener) {
                locationManager.removeUpdates(gpsListener);
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A GPS fix cancels the timeout so the fallback does not run later, is delivered, then removes
     * the network listener; this listener stays registered and keeps reporting until stop.
     */
    LocationListener gpsListener = new LocationListener() {

        @Override
        public void onLocationChanged(final Location location) {
            if (null != timeoutTimer) {
                timeoutTimer.cancel();
            }
            // Delivery comes before the permission check, so the fix reaches the caller even when
            // the removal below is skipped.
            callback.onLocationResult(location);
            if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_BACKGROUND_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                if (MainActivity.isInstanceAvailable()) {
                    MainActivity.getInstance().checkLocationPermission();
                }
                return;
            }

            locationManager.removeUpdates(networkListener);
        }

        @Override
        public void onProviderDisabled(final String provider) {
        }

        @Override
        public void onProviderEnabled(final String provider) {
        }

        @Override
        public void onStatusChanged(final String provider, final int status, final Bundle extras) {
        }
    };
    /**
     * Same steps as the GPS listener with roles swapped: a network fix removes the GPS listener.
     */
    LocationListener networkListener = new LocationListener() {

        @Override
        public void onLocationChanged(final Location location) {
            if (null != timeoutTimer) {
                timeoutTimer.cancel();
            }
            callback.onLocationResult(location);
            if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_BACKGROUND_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                if (MainActivity.isInstanceAvailable()) {
                    MainActivity.getInstance().checkLocationPermission();
                }
                return;
            }

            locationManager.removeUpdates(gpsListener);
        }

        @Override
        public void onProviderDisabled(final String provider) {
        }

        @Override
        public void onProviderEnabled(final String provider) {
        }

        @Override
        public void onStatusChanged(final String provider, final int status, final Bundle extras) {
        }
    };

    /**
     * Runs only if no fix cancelled the timer within 20 seconds.
     */
    class LocationTimeoutTask extends TimerTask {

        @Override
        public void run() {
            // Location calls below need one of the location permissions
            if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_BACKGROUND_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                if (MainActivity.isInstanceAvailable()) {
                    MainActivity.getInstance().checkLocationPermission();
                }
                return;
            }

            Location gpsLocation = null;
            Location networkLocation = null;
            // Live updates are stopped before cached fixes are read, so the cached fix is reported
            // after live updates end.
            locationManager.removeUpdates(gpsListener);
            locationManager.removeUpdates(networkListener);

            // fetch last known locations of the enabled providers
            if (gpsEnabled) {
                gpsLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            }
            if (networkEnabled) {
                networkLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }

            // The larger getTime, the fix time in ms since the epoch, wins and a tie goes to
            // network; for example GPS at 1000 and network at 2000 reports the network fix.
            if (null != gpsLocation && null != networkLocation) {
                if (gpsLocation.getTime() > networkLocation.getTime()) {
                    callback.onLocationResult(gpsLocation);
                } else {
                    callback.onLocationResult(networkLocation);
                }
                return;
            }

            // A lone cached fix is reported whatever its age.
            if (null != gpsLocation) {
                callback.onLocationResult(gpsLocation);
                return;
            }
            if (null != networkLocation) {
                callback.onLocationResult(networkLocation);
                return;
            }
            callback.onNoLocation();
        }
    }

    /**
     * onLocationResult can come once from the timeout task or from a listener on every update;
     * onNoLocation comes from start or the timeout task.
     */
    public static abstract class LocationResultCallback {
        /**
         * Notify UI that Phone didn't give Location updates
         */
        public abstract void onNoLocation();

        /**
         * @param location latest location received from locationManager
         */
        public abstract void onLocationResult(Location location);
    }
}
