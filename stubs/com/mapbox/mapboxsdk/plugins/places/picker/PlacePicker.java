// Stand-in for the Mapbox Places plugin (com.mapbox.mapboxsdk:mapbox-android-plugin-places-v9), used
// because Mapbox's geocoding service and map can't be had here. It builds the Intent of the stand-in's
// PlacePickerActivity (which the app's manifest must declare) and reads the place it returns.
package com.mapbox.mapboxsdk.plugins.places.picker;

import android.app.Activity;
import android.content.Intent;
import com.mapbox.api.geocoding.v5.models.CarmenFeature;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.plugins.places.common.PlaceConstants;
import com.mapbox.mapboxsdk.plugins.places.picker.model.PlacePickerOptions;
import com.mapbox.mapboxsdk.plugins.places.picker.ui.PlacePickerActivity;

public final class PlacePicker {
    private PlacePicker() {}

    /** The place the picker returned, or null. */
    public static CarmenFeature getPlace(Intent data) {
        // Null data gives null here; the plugin reads the extra straight from the Intent.
        if (data == null) return null;
        String json = data.getStringExtra(PlaceConstants.RETURNING_CARMEN_FEATURE);
        return json == null ? null : CarmenFeature.fromJson(json);
    }

    public static class IntentBuilder {
        private final Intent intent = new Intent();

        public IntentBuilder() {}

        public IntentBuilder accessToken(String accessToken) {
            intent.putExtra(PlaceConstants.ACCESS_TOKEN, accessToken);
            return this;
        }

        public IntentBuilder placeOptions(PlacePickerOptions options) {
            // Only the camera target and zoom are kept from the options. The plugin puts the whole
            // options object into the Intent for its picker.
            CameraPosition start = options == null ? null : options.statingCameraPosition();
            if (start != null && start.target != null) {
                intent.putExtra(PlaceConstants.INITIAL_LATITUDE, start.target.getLatitude());
                intent.putExtra(PlaceConstants.INITIAL_LONGITUDE, start.target.getLongitude());
                intent.putExtra(PlaceConstants.INITIAL_ZOOM, start.zoom);
            }
            return this;
        }

        public Intent build(Activity activity) {
            intent.setClass(activity, PlacePickerActivity.class);
            return intent;
        }
    }
}
