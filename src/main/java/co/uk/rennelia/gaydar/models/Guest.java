/*
 * Gson model that pairs two HotspotMessage objects under the Goodbye and Welcome keys; each is
 * null when its key is missing.
 */
package co.uk.rennelia.gaydar.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Guest {
    @SerializedName("Goodbye")
    @Expose
    private HotspotMessage goodbye;
    @SerializedName("Welcome")
    @Expose
    private HotspotMessage welcome;

    public HotspotMessage getGoodbye() {
        return goodbye;
    }

    public HotspotMessage getWelcome() {
        return welcome;
    }

    public void setGoodbye(HotspotMessage goodbye) {
        this.goodbye = goodbye;
    }

    public void setWelcome(HotspotMessage welcome) {
        this.welcome = welcome;
    }
}
