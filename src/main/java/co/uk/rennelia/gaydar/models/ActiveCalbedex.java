/*
 * Holds the values Gson reads for one element of the ActiveMicropurchases array in
 * ActiveCalbedexHTTP, with plain getters and setters and no other logic. Each field maps to the
 * capitalised key in its @SerializedName. A key missing from the JSON keeps the Java default: 0
 * for the ints, null for the strings. The strings are stored as received, with no trimming or
 * checks.
 */
package co.uk.rennelia.gaydar.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one active calbedex. endDate is kept as the raw string from the response and
 * is never parsed here.
 */
public class ActiveCalbedex {

    @SerializedName("EndDate")
    @Expose
    private String endDate;
    @SerializedName("FeatureGroupId")
    @Expose
    private int featureGroupId;
    @SerializedName("FeatureId")
    @Expose
    private int featureId;
    @SerializedName("Group")
    @Expose
    private String group;
    @SerializedName("Subtitle")
    @Expose
    private String subtitle;
    @SerializedName("Title")
    @Expose
    private String title;
    /**
     * The explicit 0 matches the int default, so an entry without UsesLeft reads as zero uses
     * left. This is the same as an entry whose UsesLeft is sent as 0.
     */
    @SerializedName("UsesLeft")
    @Expose
    private int usesLeft = 0;

    public String getEndDate() {
        return endDate;
    }

    public int getFeatureGroupId() {
        return featureGroupId;
    }

    public int getFeatureId() {
        return featureId;
    }

    public String getGroup() {
        return group;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getTitle() {
        return title;
    }

    public int getUsesLeft() {
        return usesLeft;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setFeatureGroupId(int featureGroupId) {
        this.featureGroupId = featureGroupId;
    }

    public void setFeatureId(int featureId) {
        this.featureId = featureId;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUsesLeft(int usesLeft) {
        this.usesLeft = usesLeft;
    }
}
