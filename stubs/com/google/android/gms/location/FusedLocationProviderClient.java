// Stand-in for Play services location (com.google.android.gms:play-services-location), used because
// the fused location provider lives in Google Play services, which this device (Robolectric)
// doesn't have.
// It hands on to Android's LocationManager: getLastLocation() answers the newest last-known fix
// of its providers (null if none); requestLocationUpdates registers with the providers the
// priority calls for (passive for PRIORITY_PASSIVE, else gps and network, where the device has
// them), with the request's interval (its fastest interval when smaller) and smallest
// displacement; each fix reaches the LocationCallback as a LocationResult, or is sent through the
// PendingIntent as LocationManager sends it (read it with LocationResult.extractResult).
// Without a location permission the calls throw SecurityException, as the real ones do.
package com.google.android.gms.location;

import android.Manifest;
import android.app.PendingIntent;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public class FusedLocationProviderClient {
    /** One LocationListener per LocationCallback, shared by all clients as the real provider is. */
    private static final Map<LocationCallback, LocationListener> LISTENERS =
            Collections.synchronizedMap(new IdentityHashMap<>());

    private final Context context;
    private final LocationManager locationManager;

    FusedLocationProviderClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    private void checkPermission() {
        if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("Client must have ACCESS_COARSE_LOCATION or ACCESS_FINE_LOCATION permission to perform any location operations.");
        }
    }

    private List<String> providersFor(LocationRequest request) {
        List<String> all = locationManager.getAllProviders();
        List<String> chosen = new ArrayList<>();
        if (request.getPriority() == Priority.PRIORITY_PASSIVE) {
            if (all.contains(LocationManager.PASSIVE_PROVIDER)) chosen.add(LocationManager.PASSIVE_PROVIDER);
            return chosen;
        }
        // Every priority except passive gets gps here, including low-power and balanced requests,
        // which the real fused provider serves mostly without GPS.
        if (all.contains(LocationManager.GPS_PROVIDER)) chosen.add(LocationManager.GPS_PROVIDER);
        if (all.contains(LocationManager.NETWORK_PROVIDER)) chosen.add(LocationManager.NETWORK_PROVIDER);
        return chosen;
    }

    private static long minTime(LocationRequest request) {
        // Updates are asked for at the smaller of the two intervals: with interval 10000 and
        // fastest 5000 this registers for every 5000 ms, whereas the real client aims at 10000 and
        // only goes down to 5000 when other requests already produce fixes.
        return Math.min(request.getInterval(), request.getFastestInterval());
    }

    public Task<Location> getLastLocation() {
        checkPermission();
        Location best = null;
        for (String provider : locationManager.getAllProviders()) {
            Location l = locationManager.getLastKnownLocation(provider);
            if (l != null && (best == null || l.getTime() > best.getTime())) best = l;
        }
        return Tasks.forResult(best);
    }

    public Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        checkPermission();
        removeListener(callback);
        LocationListener listener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                callback.onLocationResult(LocationResult.create(Collections.singletonList(location)));
            }

            @Override
            public void onProviderEnabled(String provider) {
                callback.onLocationAvailability(new LocationAvailability(true));
            }

            @Override
            public void onProviderDisabled(String provider) {
                callback.onLocationAvailability(new LocationAvailability(isAnyEnabled(request)));
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {}
        };
        LISTENERS.put(callback, listener);
        // A null looper means the main looper in this stub, while the real client uses the calling
        // thread's looper.
        Looper target = looper != null ? looper : Looper.getMainLooper();
        for (String provider : providersFor(request)) {
            locationManager.requestLocationUpdates(provider, minTime(request), request.getSmallestDisplacement(), listener, target);
        }
        return Tasks.forResult(null);
    }

    public Task<Void> requestLocationUpdates(LocationRequest request, PendingIntent callbackIntent) {
        checkPermission();
        locationManager.removeUpdates(callbackIntent);
        for (String provider : providersFor(request)) {
            locationManager.requestLocationUpdates(provider, minTime(request), request.getSmallestDisplacement(), callbackIntent);
        }
        return Tasks.forResult(null);
    }

    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        removeListener(callback);
        return Tasks.forResult(null);
    }

    public Task<Void> removeLocationUpdates(PendingIntent callbackIntent) {
        locationManager.removeUpdates(callbackIntent);
        return Tasks.forResult(null);
    }

    private boolean isAnyEnabled(LocationRequest request) {
        for (String provider : providersFor(request)) {
            if (locationManager.isProviderEnabled(provider)) return true;
        }
        return false;
    }

    private void removeListener(LocationCallback callback) {
        LocationListener old = LISTENERS.remove(callback);
        if (old != null) locationManager.removeUpdates(old);
    }
}
