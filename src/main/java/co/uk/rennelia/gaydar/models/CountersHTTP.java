/*
 * Gson model for a counters response: seven integer totals plus a success flag and a status code,
 * each read from the capitalised JSON key named in its annotation. No method derives anything;
 * getters and setters move the primitives in and out unchanged.
 */
package co.uk.rennelia.gaydar.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CountersHTTP {
    /**
     * Primitive int fields default to 0 when Gson finds no matching key, so a missing counter
     * cannot be told apart from a real zero.
     */
    @SerializedName("Badge")
    @Expose
    private int badge;
    @SerializedName("Conversations")
    @Expose
    private int conversations;
    @SerializedName("Favourited")
    @Expose
    private int favourited;
    @SerializedName("FavouritesOnline")
    @Expose
    private int favouritesOnline;
    /**
     * A status code carried in the response body, held apart from the Success flag; nothing here
     * checks that the two agree.
     */
    @SerializedName("StatusCode")
    @Expose
    private int statusCode;
    /**
     * A missing Success key reads as false, the same as an explicit failure.
     */
    @SerializedName("Success")
    @Expose
    private boolean success;
    @SerializedName("Tracks")
    @Expose
    private int tracks;
    @SerializedName("Fendazo")
    @Expose
    private int fendazo;

    public int getBadge() {
        return badge;
    }

    public int getConversations() {
        return conversations;
    }

    public int getFavourited() {
        return favourited;
    }

    public int getFavouritesOnline() {
        return favouritesOnline;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public int getTracks() {
        return tracks;
    }

    public int getFendazo() {
        return fendazo;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setBadge(int badge) {
        this.badge = badge;
    }

    public void setConversations(int conversations) {
        this.conversations = conversations;
    }

    public void setFavourited(int favourited) {
        this.favourited = favourited;
    }

    public void setFavouritesOnline(int favouritesOnline) {
        this.favouritesOnline = favouritesOnline;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setTracks(int tracks) {
        this.tracks = tracks;
    }

    public void setFendazo(int fendazo) {
        this.fendazo = fendazo;
    }
}
