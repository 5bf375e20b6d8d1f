/*
 * Gson model for a favourites response: a list of profile ids as integers, a list of error codes,
 * a status code and a success flag. It has accessors only.
 */
package co.uk.rennelia.gaydar.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FavouriteProfiles {
    /**
     * Both lists start as null and stay null when their key is missing, so check for null before
     * iterating either one.
     */
    @SerializedName("ErrorCodes")
    @Expose
    private List<Integer> errorCodes = null;
    @SerializedName("Profiles")
    @Expose
    private List<Integer> profiles = null;
    @SerializedName("StatusCode")
    @Expose
    private int statusCode;
    @SerializedName("Success")
    @Expose
    private boolean success;

    public List<Integer> getErrorCodes() {
        return errorCodes;
    }

    public List<Integer> getProfiles() {
        return profiles;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setErrorCodes(List<Integer> errorCodes) {
        this.errorCodes = errorCodes;
    }

    public void setProfiles(List<Integer> profiles) {
        this.profiles = profiles;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
