// Stand-in for the Mapbox Maps SDK (com.mapbox.mapboxsdk:mapbox-android-sdk 9.x), used because its map
// renderer and tile service can't be had here (no Mapbox repository, no network). Camera changes; unset parts (target null, zoom/bearing/tilt < 0) keep the map's current values.
package com.mapbox.mapboxsdk.camera;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {}

    public static CameraUpdate newCameraPosition(CameraPosition cameraPosition) {
        return map -> merge(map.getCameraPosition(), cameraPosition);
    }

    private static CameraPosition merge(CameraPosition now, CameraPosition change) {
        return new CameraPosition(
                change.target != null ? change.target : now.target,
                change.zoom >= 0 ? change.zoom : now.zoom,
                change.tilt >= 0 ? change.tilt : now.tilt,
                change.bearing >= 0 ? change.bearing : now.bearing);
    }
}
