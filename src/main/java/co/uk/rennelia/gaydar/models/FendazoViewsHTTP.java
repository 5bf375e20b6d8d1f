package co.uk.rennelia.gaydar.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Fendazo and Tracks share the Wink element type. Each list is null, not empty, when its key is
 * missing from the response, so check before iterating.
 */
public class FendazoViewsHTTP {

    @Expose
    @SerializedName("StatusCode")
    private int statusCode;
    @Expose
    @SerializedName("Success")
    private boolean success;
    @Expose
    @SerializedName("Fendazo")
    private List<Wink> fendazo = null;
    @Expose
    @SerializedName("Tracks")
    private List<Wink> tracks = null;

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public List<Wink> getFendazo() {
        return fendazo;
    }

    public void setFendazo(List<Wink> fendazo) {
        this.fendazo = fendazo;
    }

    public List<Wink> getTracks() {
        return tracks;
    }

    public void setTracks(List<Wink> tracks) {
        this.tracks = tracks;
    }

}
