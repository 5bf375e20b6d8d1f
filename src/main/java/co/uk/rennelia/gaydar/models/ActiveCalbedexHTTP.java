/*
 * Gson wrapper for a reply whose ActiveMicropurchases array is read element by element into
 * ActiveCalbedex.
 */
package co.uk.rennelia.gaydar.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ActiveCalbedexHTTP {

    @SerializedName("ActiveMicropurchases")
    @Expose
    private List<ActiveCalbedex> activeMicropurchases = null;

    public List<ActiveCalbedex> getActiveMicropurchases() {
        return activeMicropurchases;
    }

    public void setActiveMicropurchases(List<ActiveCalbedex> activeMicropurchases) {
        this.activeMicropurchases = activeMicropurchases;
    }
}
