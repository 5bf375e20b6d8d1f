/*
 * Envelope that Gson fills from a profile response: a success flag, a numeric status code, a list
 * of integer error codes and the nested Profile. toString condenses that profile into one line.
 */
package co.uk.rennelia.gaydar.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ProfileHTTP {
    /**
     * errorCodes stays null when ErrorCodes is absent, so it needs a null check before iteration.
     */
    @SerializedName("ErrorCodes")
    @Expose
    private List<Integer> errorCodes = null;
    @SerializedName("Profile")
    @Expose
    private Profile profile;
    @SerializedName("StatusCode")
    @Expose
    private int statusCode;
    @SerializedName("Success")
    @Expose
    private boolean success;

    public List<Integer> getErrorCodes() {
        return errorCodes;
    }

    public Profile getProfile() {
        return profile;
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

    public void setProfile(Profile profile) {
        this.profile = profile;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * Joins the profile id, name and main media id with " - ", for example "42 - abc - m7". A null
     * profile gives an empty string, and a null field inside the profile prints as "null" through
     * String.format.
     */
    @Override
    public String toString() {
        return getProfile() != null ? String.format("%s - %s - %s", getProfile().getProfileId(), getProfile().getProfileName(), getProfile().getMainMediaId()) : "";
    }
}
