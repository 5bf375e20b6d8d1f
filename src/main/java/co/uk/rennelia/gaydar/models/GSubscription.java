/*
 * Gson model for one subscription record: its ids, a profile id, a type, notes, three date strings
 * and three flags. Every value is kept exactly as Gson reads it. No dates are parsed, and no code
 * here converts the type string to the nested SubType enum.
 */
package co.uk.rennelia.gaydar.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GSubscription {
    /**
     * Created, StartDate and EndDate stay raw strings, so any comparison or formatting must parse
     * them first; this class does none.
     */
    @SerializedName("Created")
    @Expose
    private String created;
    @SerializedName("DowngradeProcessed")
    @Expose
    private boolean downgradeProcessed;
    @SerializedName("EndDate")
    @Expose
    private String endDate;
    /**
     * ExternalSubscriptionId and SubscriptionId are separate string keys, and both stay null if
     * missing.
     */
    @SerializedName("ExternalSubscriptionId")
    @Expose
    private String externalSubscriptionId;
    @SerializedName("Notes")
    @Expose
    private String notes;
    /**
     * An int profile id, 0 when the key is absent.
     */
    @SerializedName("ProfileId")
    @Expose
    private int profileId;
    @SerializedName("Recurring")
    @Expose
    private boolean recurring;
    @SerializedName("StartDate")
    @Expose
    private String startDate;
    @SerializedName("SubscriptionId")
    @Expose
    private String subscriptionId;
    /**
     * A free string rather than a SubType, so an unexpected value deserializes without error.
     * Matching it to the enum needs something like SubType.valueOf, which throws
     * IllegalArgumentException on unknown or differently cased text and NullPointerException on
     * null.
     */
    @SerializedName("Type")
    @Expose
    private String type;
    /**
     * DowngradeProcessed, Recurring and UpgradeProcessed read as false when their keys are absent.
     */
    @SerializedName("UpgradeProcessed")
    @Expose
    private boolean upgradeProcessed;

    public enum SubType {
        Android,
        IOS,
        Support,
        Stripe
    }

    public String getCreated() {
        return created;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getExternalSubscriptionId() {
        return externalSubscriptionId;
    }

    public String getNotes() {
        return notes;
    }

    public int getProfileId() {
        return profileId;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getSubscriptionId() {
        return subscriptionId;
    }

    public String getType() {
        return type;
    }

    public boolean isDowngradeProcessed() {
        return downgradeProcessed;
    }

    public boolean isRecurring() {
        return recurring;
    }

    public boolean isUpgradeProcessed() {
        return upgradeProcessed;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public void setDowngradeProcessed(boolean downgradeProcessed) {
        this.downgradeProcessed = downgradeProcessed;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setExternalSubscriptionId(String externalSubscriptionId) {
        this.externalSubscriptionId = externalSubscriptionId;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setProfileId(int profileId) {
        this.profileId = profileId;
    }

    public void setRecurring(boolean recurring) {
        this.recurring = recurring;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setSubscriptionId(String subscriptionId) {
        this.subscriptionId = subscriptionId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUpgradeProcessed(boolean upgradeProcessed) {
        this.upgradeProcessed = upgradeProcessed;
    }
}
