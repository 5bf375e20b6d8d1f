// Stand-in for the Mapbox Places plugin (com.mapbox.mapboxsdk:mapbox-android-plugin-places-v9), used
// because Mapbox's geocoding service can't be reached here. Told which result row was tapped.
package com.mapbox.mapboxsdk.plugins.places.autocomplete.ui;

import com.mapbox.api.geocoding.v5.models.CarmenFeature;

public interface ResultClickCallback {
    void onClick(CarmenFeature carmenFeature);
}
