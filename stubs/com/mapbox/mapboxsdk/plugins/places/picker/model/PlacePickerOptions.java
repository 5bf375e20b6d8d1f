// Stand-in for the Mapbox Places plugin (com.mapbox.mapboxsdk:mapbox-android-plugin-places-v9), used
// because Mapbox's geocoding service and map can't be had here. What the place picker starts with.
package com.mapbox.mapboxsdk.plugins.places.picker.model;

import com.mapbox.mapboxsdk.camera.CameraPosition;

public final class PlacePickerOptions {
    private final CameraPosition statingCameraPosition;
    private final Integer toolbarColor;
    private final String language;
    private final boolean includeReverseGeocode;
    private final boolean includeDeviceLocationButton;

    private PlacePickerOptions(Builder b) {
        statingCameraPosition = b.statingCameraPosition;
        toolbarColor = b.toolbarColor;
        language = b.language;
        includeReverseGeocode = b.includeReverseGeocode;
        includeDeviceLocationButton = b.includeDeviceLocationButton;
    }

    public static Builder builder() { return new Builder(); }

    public CameraPosition statingCameraPosition() { return statingCameraPosition; }

    public static final class Builder {
        private CameraPosition statingCameraPosition;
        private Integer toolbarColor;
        private String language;
        /**
         * Only the camera position has a setter, so these fields always keep their defaults and
         * nothing reads them. The plugin's builder sets them.
         */
        private boolean includeReverseGeocode = true;
        private boolean includeDeviceLocationButton;

        private Builder() {}

        public Builder statingCameraPosition(CameraPosition cameraPosition) { this.statingCameraPosition = cameraPosition; return this; }
        /** Same as statingCameraPosition. */
        public Builder initialCameraPosition(CameraPosition cameraPosition) { return statingCameraPosition(cameraPosition); }

        public PlacePickerOptions build() { return new PlacePickerOptions(this); }
    }
}
