// Stand-in for Play services location (com.google.android.gms:play-services-location), used because
// the fused location provider lives in Google Play services, which this device (Robolectric)
// doesn't have.
package com.google.android.gms.location;

import com.google.android.gms.common.api.CommonStatusCodes;

public final class LocationSettingsStatusCodes extends CommonStatusCodes {
    public static final int SETTINGS_CHANGE_UNAVAILABLE = 8502;

    private LocationSettingsStatusCodes() {}
}
