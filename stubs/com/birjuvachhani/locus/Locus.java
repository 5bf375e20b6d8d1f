// Small working replacement for Locus (com.birjuvachhani.locus, a location helper), used because no
// registry here serves that library. Written from the app's one call, getCurrentLocation: it hands
// on to Android's LocationManager and answers, on the main looper, with the first fresh fix from
// its enabled gps/network providers; if none comes within 30 s, with the newest last-known fix, or
// else an error. Without a location permission, or with every provider off, it answers an error
// at once (it doesn't ask for the permission itself).
package com.birjuvachhani.locus;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import java.util.ArrayList;
import java.util.List;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class Locus {
    public static final Locus INSTANCE = new Locus();
    private static final long TIMEOUT_MS = 30_000L;

    private Locus() {}

    public void getCurrentLocation(Context context, Function1<? super LocusResult, Unit> block) {
        Handler main = new Handler(Looper.getMainLooper());
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (app.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && app.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            main.post(() -> block.invoke(new LocusResult(null, new SecurityException("Location permission not granted"))));
            return;
        }
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = new ArrayList<>();
        for (String p : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (lm != null && lm.getAllProviders().contains(p) && lm.isProviderEnabled(p)) providers.add(p);
        }
        if (providers.isEmpty()) {
            main.post(() -> block.invoke(new LocusResult(null, new IllegalStateException("Location is turned off"))));
            return;
        }
        final boolean[] done = new boolean[1];
        final LocationListener[] listener = new LocationListener[1];
        Runnable timeout = () -> {
            if (done[0]) return;
            done[0] = true;
            lm.removeUpdates(listener[0]);
            Location best = null;
            for (String p : providers) {
                Location l = lm.getLastKnownLocation(p);
                if (l != null && (best == null || l.getTime() > best.getTime())) best = l;
            }
            block.invoke(best != null ? new LocusResult(best, null)
                    : new LocusResult(null, new IllegalStateException("No location fix")));
        };
        listener[0] = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                if (done[0]) return;
                done[0] = true;
                main.removeCallbacks(timeout);
                lm.removeUpdates(this);
                block.invoke(new LocusResult(location, null));
            }

            @Override public void onProviderEnabled(String provider) {}
            @Override public void onProviderDisabled(String provider) {}
            @Override public void onStatusChanged(String provider, int status, Bundle extras) {}
        };
        for (String p : providers) lm.requestLocationUpdates(p, 0L, 0f, listener[0], Looper.getMainLooper());
        main.postDelayed(timeout, TIMEOUT_MS);
    }
}
