/*
 * Keeps the user's GPS preferences in memory: whether to ask for GPS, whether to run it in the
 * background or at high accuracy, and an interval with its index. No JSON annotations are used in
 * this class.
 */
package co.uk.rennelia.gaydar.models;

import co.uk.rennelia.gaydar.utils.Utils;

public class LocationSetting {

    private boolean askForGPS = true;
    private boolean gpsInBackground = false;
    private boolean gpsHighAccuracy = false;
    /**
     * These start values are literals, but getDefault uses the Utils constants instead, so the two
     * agree only if those constants hold the same numbers.
     */
    private int gpsInterval = 5;
    private int gpsIntervalIndex = 1;

    /**
     * Resets this same object to the defaults and returns it. No new object is made, so every
     * holder of the reference sees the reset.
     */
    public LocationSetting getDefault(){
        setAskForGPS(true);
        setGpsHighAccuracy(false);
        setGpsInBackground(false);
        setGpsInterval(Utils.DEFAULT_GPS_INTERVAL);
        setGpsIntervalIndex(Utils.DEFAULT_GPS_INTERVAL_INDEX);

        return this;
    }

    public int getGpsInterval() {
        return gpsInterval;
    }

    public int getGpsIntervalIndex() {
        return gpsIntervalIndex;
    }

    public boolean isAskForGPS() {
        return askForGPS;
    }

    public boolean isGpsHighAccuracy() {
        return gpsHighAccuracy;
    }

    public boolean isGpsInBackground() {
        return gpsInBackground;
    }

    public void setAskForGPS(boolean askForGPS) {
        this.askForGPS = askForGPS;
    }

    public void setGpsHighAccuracy(boolean gpsHighAccuracy) {
        this.gpsHighAccuracy = gpsHighAccuracy;
    }

    public void setGpsInBackground(boolean gpsInBackground) {
        this.gpsInBackground = gpsInBackground;
    }

    public void setGpsInterval(int gpsInterval) {
        this.gpsInterval = gpsInterval;
    }

    public void setGpsIntervalIndex(int gpsIntervalIndex) {
        this.gpsIntervalIndex = gpsIntervalIndex;
    }


}
