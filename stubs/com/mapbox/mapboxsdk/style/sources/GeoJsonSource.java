// Stand-in for the Mapbox Maps SDK (com.mapbox.mapboxsdk:mapbox-android-sdk 9.x), used because its map
// renderer and tile service can't be had here (no Mapbox repository, no network). A source holding GeoJSON features in memory.
package com.mapbox.mapboxsdk.style.sources;

import com.mapbox.geojson.Feature;
import com.mapbox.geojson.FeatureCollection;
import com.mapbox.mapboxsdk.style.expressions.Expression;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GeoJsonSource extends Source {
    private final GeoJsonOptions options;
    private List<Feature> features = Collections.emptyList();

    public GeoJsonSource(String id, FeatureCollection features, GeoJsonOptions options) {
        super(id);
        this.options = options == null ? new GeoJsonOptions() : options;
        setGeoJson(features);
    }

    public void setGeoJson(FeatureCollection featureCollection) {
        List<Feature> list = featureCollection == null || featureCollection.features() == null
                ? Collections.<Feature>emptyList() : featureCollection.features();
        this.features = new ArrayList<>(list);
    }

    /**
     * Tests every stored feature in order; the SDK queries only the source's loaded tiles, where
     * features may be split or repeated.
     */
    public List<Feature> querySourceFeatures(Expression filter) {
        List<Feature> out = new ArrayList<>();
        for (Feature f : features) {
            if (filter == null || Boolean.TRUE.equals(filter.evaluate(f))) out.add(f);
        }
        return out;
    }
}
