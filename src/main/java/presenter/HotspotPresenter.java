package presenter;

import base.BasePresenter;

/**
 * Loads the hotspots shown on the map and sends the user's hotspot suggestions.
 */
public interface HotspotPresenter extends BasePresenter {

    /** GET locations/Hotspots. */
    void getStudentHotspots();

    /**
     * POST locations/SuggestedHotspot. type is "event", "student" or "other"; the dates (ISO) are
     * empty unless type is "event".
     */
    void suggestNewHotspot(double lat, double lng, String address, String type, String startDate, String endDate, String details);

    /** Stops the hotspot list request, retries included. */
    void dispose();
}
