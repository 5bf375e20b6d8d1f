/*
 * A Gson model read from the JSON key "Guest". It has no setter, so only parsing fills it.
 */
package co.uk.rennelia.gaydar.models;

import com.google.gson.annotations.SerializedName;

public class VipNotifications {
    @SerializedName("Guest")
    private Guest guest;

    public Guest getGuest() {
        return guest;
    }
}
