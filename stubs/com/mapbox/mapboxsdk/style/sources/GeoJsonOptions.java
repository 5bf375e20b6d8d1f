// Stand-in for the Mapbox Maps SDK (com.mapbox.mapboxsdk:mapbox-android-sdk 9.x), used because its map
// renderer and tile service can't be had here (no Mapbox repository, no network). Options of a GeoJSON source, kept as set (no clustering is drawn).
package com.mapbox.mapboxsdk.style.sources;

import java.util.HashMap;

public class GeoJsonOptions extends HashMap<String, Object> {
    public GeoJsonOptions withMaxZoom(int maxZoom) { put("maxzoom", maxZoom); return this; }
    public GeoJsonOptions withCluster(boolean cluster) { put("cluster", cluster); return this; }
    public GeoJsonOptions withClusterMaxZoom(int clusterMaxZoom) { put("clusterMaxZoom", clusterMaxZoom); return this; }
    public GeoJsonOptions withClusterRadius(int clusterRadius) { put("clusterRadius", clusterRadius); return this; }
}
