// Stand-in for the Mapbox Maps SDK (com.mapbox.mapboxsdk:mapbox-android-sdk 9.x), used because its map
// renderer and tile service can't be had here (no Mapbox repository, no network). A style layer: an id and its properties.
package com.mapbox.mapboxsdk.style.layers;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class Layer {
    private final String id;
    private final Map<String, PropertyValue<?>> properties = new LinkedHashMap<>();

    protected Layer(String id) {
        this.id = id;
    }

    public String getId() { return id; }

    /**
     * Only stores properties; the SDK applies them to the rendered map.
     */
    public void setProperties(PropertyValue<?>... properties) {
        for (PropertyValue<?> p : properties) this.properties.put(p.name, p);
    }
}
