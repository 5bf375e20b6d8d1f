// Stand-in for the Mapbox Places plugin (com.mapbox.mapboxsdk:mapbox-android-plugin-places-v9), used
// because Mapbox's geocoding service can't be reached here. One search-history entry: a place id and its place.
package com.mapbox.mapboxsdk.plugins.places.autocomplete.data.entity;

import com.mapbox.api.geocoding.v5.models.CarmenFeature;

public class SearchHistoryEntity {
    private final String placeId;
    private final CarmenFeature carmenFeature;

    public SearchHistoryEntity(String placeId, CarmenFeature carmenFeature) {
        this.placeId = placeId;
        this.carmenFeature = carmenFeature;
    }

    public String getPlaceId() { return placeId; }

    public CarmenFeature getCarmenFeature() { return carmenFeature; }
}
