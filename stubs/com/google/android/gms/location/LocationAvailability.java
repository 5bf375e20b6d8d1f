// Stand-in for Play services location (com.google.android.gms:play-services-location), used because
// the fused location provider lives in Google Play services, which this device (Robolectric)
// doesn't have.
package com.google.android.gms.location;

public final class LocationAvailability {
    /**
     * This field can't be read: the stub lacks the real isLocationAvailable().
     */
    private final boolean available;

    LocationAvailability(boolean available) {
        this.available = available;
    }
}
