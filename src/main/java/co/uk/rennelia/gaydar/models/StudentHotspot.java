/*
 * Read-only named point: a title with latitude and longitude as doubles.
 */
package co.uk.rennelia.gaydar.models;

public class StudentHotspot {
    private String title;
    private double latitude;
    private double longitude;

    public String getTitle() {
        return title;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
