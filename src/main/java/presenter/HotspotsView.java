/*
 * Callbacks the hotspot presenter uses; as an OnMapReadyCallback, the screen also receives its
 * map.
 */
package presenter;

import com.mapbox.mapboxsdk.maps.OnMapReadyCallback;

import java.util.List;

import base.BaseView;

/**
 * The hotspots map as its presenter sees it; the screen also receives its map when it is ready.
 */
public interface HotspotsView extends BaseView<HotspotPresenter>, OnMapReadyCallback {

    /**
     * resId is a string resource; the presenter passes the success or failure text of a
     * suggestion.
     */
    void showToast(int resId);

    /** The hotspots from GET locations/Hotspots (StudentHotspot items); may be empty. */
    void showStudentHotspots(List hotspots);
}
