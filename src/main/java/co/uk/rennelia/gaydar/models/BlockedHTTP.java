/*
 * Gson model of a blocked-profiles reply: a list of error codes, a list of BProfile, a status code
 * and a success flag. Absent lists stay null. isEmpty treats a missing Profiles list and an empty
 * one the same way.
 */
package co.uk.rennelia.gaydar.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BlockedHTTP {

    @SerializedName("ErrorCodes")
    @Expose
    private List<Integer> errorCodes = null;
    @SerializedName("Profiles")
    @Expose
    private List<BProfile> profiles = null;
    @SerializedName("StatusCode")
    @Expose
    private int statusCode;
    @SerializedName("Success")
    @Expose
    private boolean success;

    public List<Integer> getErrorCodes() {
        return errorCodes;
    }

    public List<BProfile> getProfiles() {
        return profiles;
    }

    public int getStatusCode() {
        return statusCode;
    }

    /**
     * Returns true for both null and [], so one call covers a missing key. It ignores success and
     * statusCode, so a failed reply with no profiles also reports empty.
     */
    public boolean isEmpty() {
        return profiles == null || profiles.isEmpty();
    }

    public boolean isSuccess() {
        return success;
    }

    public void setErrorCodes(List<Integer> errorCodes) {
        this.errorCodes = errorCodes;
    }

    public void setProfiles(List<BProfile> profiles) {
        this.profiles = profiles;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
