/*
 * Gson model for a batch of grid profiles: the Profile list, a HasMore flag, a limit flag with its
 * message, and the status and success fields.
 */
package co.uk.rennelia.gaydar.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GridProfilesHTTP {
    /**
     * Read through hasMore() rather than a get or is accessor; it is false when the key is absent.
     */
    @SerializedName("HasMore")
    @Expose
    private boolean hasMore;
    @SerializedName("LimitMessage")
    @Expose
    private String limitMessage;
    /**
     * LimitReached and LimitMessage are independent keys. Nothing here ties them together, so the
     * message may be null even when the flag is true.
     */
    @SerializedName("LimitReached")
    @Expose
    private boolean limitReached;
    @SerializedName("Profiles")
    @Expose
    private List<Profile> profiles = null;
    @SerializedName("StatusCode")
    @Expose
    private int statusCode;
    @SerializedName("Success")
    @Expose
    private boolean success;

    public String getLimitMessage() {
        return limitMessage;
    }

    public List<Profile> getProfiles() {
        return profiles;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public boolean hasMore() {
        return hasMore;
    }

    /**
     * True when profiles is null or has no elements, so it can be called before getProfiles
     * without a null check.
     */
    public boolean isEmpty() {
        return profiles == null || profiles.isEmpty();
    }

    public boolean isLimitReached() {
        return limitReached;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void setLimitMessage(String limitMessage) {
        this.limitMessage = limitMessage;
    }

    public void setLimitReached(boolean limitReached) {
        this.limitReached = limitReached;
    }

    public void setProfiles(List<Profile> profiles) {
        this.profiles = profiles;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
