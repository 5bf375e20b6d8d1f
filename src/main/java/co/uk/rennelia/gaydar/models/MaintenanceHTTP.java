/*
 * Groups maintenance entries into past, current and future lists read from JSON. The accessors
 * hand back the lists as stored.
 */
package co.uk.rennelia.gaydar.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MaintenanceHTTP {

    @SerializedName("Past")
    @Expose
    private List<Maintenance> past = null;
    @SerializedName("Current")
    @Expose
    private List<Maintenance> current = null;
    @SerializedName("Future")
    @Expose
    private List<Maintenance> future = null;

    public List<Maintenance> getCurrent() {
        return current;
    }

    public List<Maintenance> getFuture() {
        return future;
    }

    public List<Maintenance> getPast() {
        return past;
    }

    public void setCurrent(List<Maintenance> current) {
        this.current = current;
    }

    public void setFuture(List<Maintenance> future) {
        this.future = future;
    }

    public void setPast(List<Maintenance> past) {
        this.past = past;
    }

}
