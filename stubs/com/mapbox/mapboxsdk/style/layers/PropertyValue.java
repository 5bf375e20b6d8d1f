// Stand-in for the Mapbox Maps SDK (com.mapbox.mapboxsdk:mapbox-android-sdk 9.x), used because its map
// renderer and tile service can't be had here (no Mapbox repository, no network). A named layer property and its value.
package com.mapbox.mapboxsdk.style.layers;

import java.util.Arrays;

public class PropertyValue<T> {
    public final String name;
    public final T value;

    public PropertyValue(String name, T value) {
        this.name = name;
        this.value = value;
    }

    @Override
    public String toString() {
        return String.format("%s: %s", name, value instanceof Object[] ? Arrays.toString((Object[]) value) : value);
    }
}
