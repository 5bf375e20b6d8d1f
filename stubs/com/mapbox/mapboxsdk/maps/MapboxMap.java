// Stand-in for the Mapbox Maps SDK (com.mapbox.mapboxsdk:mapbox-android-sdk 9.x), used because its map
// renderer and tile service can't be had here (no Mapbox repository, no network). The map of a MapView: it keeps
// the camera, the style (sources, layers, images) and the click listeners; nothing is rendered.
// queryRenderedFeatures answers the Point features of the named symbol layers' GeoJSON sources
// (passing the layer filter) that lie within 24dp of the point, placed by Projection.
package com.mapbox.mapboxsdk.maps;

import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;
import com.mapbox.geojson.Feature;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdate;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.style.layers.Layer;
import com.mapbox.mapboxsdk.style.layers.SymbolLayer;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;
import com.mapbox.mapboxsdk.style.sources.Source;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class MapboxMap {
    public interface OnMapClickListener {
        boolean onMapClick(LatLng point);
    }

    private final MapView view;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Projection projection = new Projection(this);
    private final List<OnMapClickListener> clickListeners = new CopyOnWriteArrayList<>();
    private final List<Style.OnStyleLoaded> waitingForStyle = new ArrayList<>();
    private CameraPosition camera = CameraPosition.DEFAULT;
    private Style style;

    MapboxMap(MapView view) {
        this.view = view;
    }

    int width() { return view.getWidth(); }
    int height() { return view.getHeight(); }
    float density() { return view.getResources().getDisplayMetrics().density; }

    public void setStyle(String uri, Style.OnStyleLoaded callback) {
        Style next = new Style(uri);
        style = null;
        main.post(() -> {
            style = next;
            next.loaded = true;
            if (callback != null) callback.onStyleLoaded(next);
            List<Style.OnStyleLoaded> waiting = new ArrayList<>(waitingForStyle);
            waitingForStyle.clear();
            for (Style.OnStyleLoaded w : waiting) w.onStyleLoaded(next);
        });
    }

    public void getStyle(Style.OnStyleLoaded onStyleLoaded) {
        if (style != null && style.isFullyLoaded()) onStyleLoaded.onStyleLoaded(style);
        else waitingForStyle.add(onStyleLoaded);
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void moveCamera(CameraUpdate update) {
        camera = update.getCameraPosition(this);
        view.invalidate();
    }

    public Projection getProjection() {
        return projection;
    }

    public void addOnMapClickListener(OnMapClickListener listener) { clickListeners.add(listener); }
    public void removeOnMapClickListener(OnMapClickListener listener) { clickListeners.remove(listener); }

    /** A tap on the view at this pixel: listeners in order until one consumes it. */
    void onTap(PointF pixel) {
        LatLng point = projection.fromScreenLocation(pixel);
        for (OnMapClickListener l : clickListeners) {
            if (l.onMapClick(point)) return;
        }
    }

    public List<Feature> queryRenderedFeatures(PointF coordinates, String... layerIds) {
        List<Feature> hits = new ArrayList<>();
        if (style == null) return hits;
        float radius = 24 * density();
        for (String layerId : layerIds) {
            Layer layer = style.getLayer(layerId);
            if (!(layer instanceof SymbolLayer)) continue;
            SymbolLayer symbols = (SymbolLayer) layer;
            Source source = style.getSource(symbols.getSourceId());
            if (!(source instanceof GeoJsonSource)) continue;
            for (Feature f : ((GeoJsonSource) source).querySourceFeatures(symbols.getFilter())) {
                if (!(f.geometry() instanceof Point)) continue;
                Point p = (Point) f.geometry();
                PointF at = projection.toScreenLocation(new LatLng(p.latitude(), p.longitude()));
                float dx = at.x - coordinates.x, dy = at.y - coordinates.y;
                if (dx * dx + dy * dy <= radius * radius) hits.add(f);
            }
        }
        return hits;
    }
}
