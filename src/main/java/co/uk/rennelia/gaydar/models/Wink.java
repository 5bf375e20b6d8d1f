/*
 * Holds one Gson-decoded entry that names a profile id with the dates it was added and seen, both
 * kept as raw strings.
 */
package co.uk.rennelia.gaydar.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Wink {

    @Expose
    @SerializedName("DateAdded")
    private String dateAdded;
    /**
     * Raw text with no parsing. It stays null when the DateSeen key is missing.
     */
    @Expose
    @SerializedName("DateSeen")
    private String dateSeen;
    /**
     * 0 when the ProfileId key is absent.
     */
    @Expose
    @SerializedName("ProfileId")
    private int profileId;

    public String getDateAdded() {
        return dateAdded;
    }

    public void setDateAdded(String dateAdded) {
        this.dateAdded = dateAdded;
    }

    public String getDateSeen() {
        return dateSeen;
    }

    public void setDateSeen(String dateSeen) {
        this.dateSeen = dateSeen;
    }

    public int getProfileId() {
        return profileId;
    }

    public void setProfileId(int profileId) {
        this.profileId = profileId;
    }

}
