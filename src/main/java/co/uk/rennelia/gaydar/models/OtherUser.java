/*
 * Summarises another user's profile for display: profile id and name, main media id, and online
 * state, read from JSON by Gson.
 */
package co.uk.rennelia.gaydar.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OtherUser {

    @SerializedName("IsOnline")
    @Expose
    private boolean isOnline;
    @SerializedName("MainMediaId")
    @Expose
    private String mainMediaId;
    /**
     * Null when the key is absent, as with the other String fields.
     */
    @SerializedName("ProfileId")
    @Expose
    private String profileId;
    @SerializedName("ProfileName")
    @Expose
    private String profileName;

    /**
     * 
     * @return
     *     The isOnline
     */
    public Boolean getIsOnline() {
        // The primitive field is boxed on return, so this never gives null, and a missing IsOnline
        // key reads as false.
        return isOnline;
    }

    /**
     * 
     * @return
     *     The mainMediaId
     */
    public String getMainMediaId() {
        return mainMediaId;
    }

    /**
     * 
     * @return
     *     The profileId
     */
    public String getProfileId() {
        return profileId;
    }

    /**
     * 
     * @return
     *     The profileName
     */
    public String getProfileName() {
        return profileName;
    }

    /**
     * 
     * @param isOnline
     *     The IsOnline
     */
    public void setIsOnline(Boolean isOnline) {
        // The Boolean is unboxed into the primitive field, so passing null throws
        // NullPointerException. Pass only true or false.
        this.isOnline = isOnline;
    }

    /**
     * 
     * @param mainMediaId
     *     The MainMediaId
     */
    public void setMainMediaId(String mainMediaId) {
        this.mainMediaId = mainMediaId;
    }

    /**
     * 
     * @param profileId
     *     The ProfileId
     */
    public void setProfileId(String profileId) {
        this.profileId = profileId;
    }

    /**
     * 
     * @param profileName
     *     The ProfileName
     */
    public void setProfileName(String profileName) {
        this.profileName = profileName;
    }

}
