// Stand-in for Play services location (com.google.android.gms:play-services-location), used because
// the fused location provider lives in Google Play services, which this device (Robolectric)
// doesn't have.
// It answers: the location settings are always satisfied (checkLocationSettings succeeds); the
// response reports which providers LocationManager has and has enabled.
package com.google.android.gms.location;

import android.content.Context;
import android.location.LocationManager;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class SettingsClient {
    private final Context context;

    SettingsClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public Task<LocationSettingsResponse> checkLocationSettings(LocationSettingsRequest request) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gps = lm != null && lm.getAllProviders().contains(LocationManager.GPS_PROVIDER);
        boolean net = lm != null && lm.getAllProviders().contains(LocationManager.NETWORK_PROVIDER);
        LocationSettingsStates states = new LocationSettingsStates(gps, gps && lm.isProviderEnabled(LocationManager.GPS_PROVIDER),
                net, net && lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
        return Tasks.forResult(new LocationSettingsResponse(states));
    }
}
