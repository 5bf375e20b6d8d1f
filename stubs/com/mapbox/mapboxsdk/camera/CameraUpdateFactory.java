// Stand-in for the Mapbox Maps SDK (com.mapbox.mapboxsdk:mapbox-android-sdk 9.x), used because its map
// renderer and tile service can't be had here (no Mapbox repository, no network). Camera changes; unset parts (target null, zoom/bearing/tilt < 0) keep the map's current values.
package com.mapbox.mapboxsdk.camera;

import com.mapbox.mapboxsdk.geometry.LatLng;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {}

    public static CameraUpdate newCameraPosition(CameraPosition cameraPosition) {
        return map -> merge(map.getCameraPosition(), cameraPosition);
    }

    public static CameraUpdate newLatLng(LatLng latLng) {
        return map -> merge(map.getCameraPosition(), new CameraPosition.Builder().target(latLng).build());
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, double zoom) {
        return map -> merge(map.getCameraPosition(), new CameraPosition.Builder().target(latLng).zoom(zoom).build());
    }

    public static CameraUpdate zoomTo(double zoom) {
        return map -> merge(map.getCameraPosition(), new CameraPosition.Builder().zoom(zoom).build());
    }

    private static CameraPosition merge(CameraPosition now, CameraPosition change) {
        return new CameraPosition(
                change.target != null ? change.target : now.target,
                change.zoom >= 0 ? change.zoom : now.zoom,
                change.tilt >= 0 ? change.tilt : now.tilt,
                change.bearing >= 0 ? change.bearing : now.bearing);
    }
}
