// Stand-in for Play services location (com.google.android.gms:play-services-location), used because
// the fused location provider lives in Google Play services, which this device (Robolectric)
// doesn't have.
// Receives the updates FusedLocationProviderClient.requestLocationUpdates asked for.
package com.google.android.gms.location;

public abstract class LocationCallback {
    public void onLocationResult(LocationResult result) {}

    public void onLocationAvailability(LocationAvailability availability) {}
}
