// Stand-in for the Mapbox Places plugin (com.mapbox.mapboxsdk:mapbox-android-plugin-places-v9), used
// because Mapbox's geocoding service and map can't be had here. Intent keys of the picker.
package com.mapbox.mapboxsdk.plugins.places.common;

public final class PlaceConstants {
    public static final String ACCESS_TOKEN = "com.mapbox.mapboxsdk.plugins.places.accessToken";
    public static final String RETURNING_CARMEN_FEATURE = "com.mapbox.mapboxsdk.plugins.places.carmenfeat";
    public static final String INITIAL_LATITUDE = "com.mapbox.mapboxsdk.plugins.places.initialLatitude";
    public static final String INITIAL_LONGITUDE = "com.mapbox.mapboxsdk.plugins.places.initialLongitude";
    public static final String INITIAL_ZOOM = "com.mapbox.mapboxsdk.plugins.places.initialZoom";

    private PlaceConstants() {}
}
