// Stand-in for Play services location (com.google.android.gms:play-services-location), used because
// the fused location provider lives in Google Play services, which this device (Robolectric)
// doesn't have.
// It answers: the location settings are always satisfied (checkLocationSettings succeeds).
package com.google.android.gms.location;

import android.content.Context;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class SettingsClient {
    SettingsClient(Context context) {}

    public Task<LocationSettingsResponse> checkLocationSettings(LocationSettingsRequest request) {
        // This always succeeds, where the real check can fail with RESOLUTION_REQUIRED.
        return Tasks.forResult(new LocationSettingsResponse());
    }
}
