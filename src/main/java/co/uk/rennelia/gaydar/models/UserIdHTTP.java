/*
 * Gson model of a response that carries a profile id with a status code and a success flag, where
 * isSuccess is computed from the id.
 */
package co.uk.rennelia.gaydar.models;

import co.uk.rennelia.gaydar.utils.Utils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserIdHTTP {
    @SerializedName("ProfileId")
    @Expose
    private String profileId;
    @SerializedName("StatusCode")
    @Expose
    private int StatusCode;
    @SerializedName("Success")
    @Expose
    private boolean Success;

    public String getProfileId() {
        return profileId;
    }

    public int getStatusCode() {
        return StatusCode;
    }

    /**
     * Derives success from profileId alone. It is false when Utils.isEmpty reports the id as empty
     * or when the id equals "0", and true otherwise; for example, a profileId of "0" gives false
     * whatever the Success key held.
     */
    public boolean isSuccess() {
        return !Utils.isEmpty(profileId) && !"0".equals(profileId);
    }

    public void setProfileId(String profileId) {
        this.profileId = profileId;
    }

    public void setStatusCode(int statusCode) {
        StatusCode = statusCode;
    }

    public void setSuccess(boolean success) {
        Success = success;
    }
}
