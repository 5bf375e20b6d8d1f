// Stand-in for the Mapbox Maps SDK (com.mapbox.mapboxsdk:mapbox-android-sdk 9.x), used because its map
// renderer and tile service can't be had here (no Mapbox repository, no network). Converts between LatLng and the map view's pixels with the Web Mercator projection
// (512-pixel world at zoom 0, in dp), centred on the camera target; bearing and tilt are not drawn.
package com.mapbox.mapboxsdk.maps;

import android.graphics.PointF;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.geometry.LatLng;

public class Projection {
    private final MapboxMap map;

    Projection(MapboxMap map) {
        this.map = map;
    }

    private double worldSize(CameraPosition cp) {
        return 512.0 * Math.pow(2, Math.max(0, cp.zoom)) * map.density();
    }

    private static double mercX(double lon) { return (lon + 180.0) / 360.0; }

    private static double mercY(double lat) {
        double clamped = Math.max(-85.05112878, Math.min(85.05112878, lat));
        double s = Math.sin(Math.toRadians(clamped));
        return 0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI);
    }

    public PointF toScreenLocation(LatLng location) {
        CameraPosition cp = map.getCameraPosition();
        LatLng c = cp.target != null ? cp.target : new LatLng(0, 0);
        double ws = worldSize(cp);
        double x = (mercX(location.getLongitude()) - mercX(c.getLongitude())) * ws + map.width() / 2.0;
        double y = (mercY(location.getLatitude()) - mercY(c.getLatitude())) * ws + map.height() / 2.0;
        return new PointF((float) x, (float) y);
    }

    public LatLng fromScreenLocation(PointF point) {
        CameraPosition cp = map.getCameraPosition();
        LatLng c = cp.target != null ? cp.target : new LatLng(0, 0);
        double ws = worldSize(cp);
        double mx = mercX(c.getLongitude()) + (point.x - map.width() / 2.0) / ws;
        double my = mercY(c.getLatitude()) + (point.y - map.height() / 2.0) / ws;
        double lon = mx * 360.0 - 180.0;
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * my))));
        return new LatLng(lat, lon);
    }
}
