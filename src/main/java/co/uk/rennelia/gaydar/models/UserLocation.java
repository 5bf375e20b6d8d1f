/*
 * A mutable holder for one location reading: latitude, longitude and a time value. Each is set and
 * read on its own, with no range check, so any double or long is kept as given.
 */
package co.uk.rennelia.gaydar.models;

public class UserLocation {
    private double latitude;
    private double longitude;
    private long time;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
