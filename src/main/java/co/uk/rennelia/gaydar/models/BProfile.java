/*
 * Holds a blocked profile's id, user name and block date, with getters only.
 */
package co.uk.rennelia.gaydar.models;

public class BProfile {
    private String id;
    private String userName;
    private String blockedDate;

    public String getId() {
        return id;
    }

    public String getUserName() {
        return userName;
    }

    public String getBlockedDate() {
        return blockedDate;
    }

    /**
     * Alias of getId.
     */
    public String getProfileId() {
        return id;
    }
}
