/*
 * Gson-mapped description of a hotspot: name, description, a message title and body, and start and
 * end dates. It also holds a nested gift object, nested notification settings and two display
 * flags. Dates are kept as the raw strings from the response and are never parsed here. Each
 * accessor only stores or returns its field.
 */
package co.uk.rennelia.gaydar.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VipHotspot {

    @Expose
    @SerializedName("Description")
    private String description;
    /**
     * Raw text as sent by the server, with no date parsing or validation. It is null when the key
     * is absent.
     */
    @Expose
    @SerializedName("EndDate")
    private String endDate;
    /**
     * Null when the Gift key is absent, so check it before reading the gift's fields.
     */
    @Expose
    @SerializedName("Gift")
    private HotspotGift gift;
    @Expose
    @SerializedName("Message")
    private String message;
    @Expose
    @SerializedName("MessageTitle")
    private String messageTitle;
    @Expose
    @SerializedName("Name")
    private String name;
    /**
     * Null when the Notifications key is absent, just like the gift.
     */
    @Expose
    @SerializedName("Notifications")
    private VipNotifications notifications;
    /**
     * False when the key is missing, since Gson only sets the primitive fields it finds in the
     * JSON.
     */
    @Expose
    @SerializedName("ShowEventNotifications")
    private boolean showEventNotifications;
    /**
     * False when the ShowGiftPopup key is missing, even if a gift object is present.
     */
    @Expose
    @SerializedName("ShowGiftPopup")
    private boolean showGiftPopup;
    @Expose
    @SerializedName("StartDate")
    private String startDate;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public HotspotGift getGift() {
        return gift;
    }

    public void setGift(HotspotGift gift) {
        this.gift = gift;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessageTitle() {
        return messageTitle;
    }

    public void setMessageTitle(String messageTitle) {
        this.messageTitle = messageTitle;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public VipNotifications getNotifications() {
        return notifications;
    }

    public void setNotifications(VipNotifications notifications) {
        this.notifications = notifications;
    }

    public boolean isShowEventNotifications() {
        return showEventNotifications;
    }

    public void setShowEventNotifications(boolean showEventNotifications) {
        this.showEventNotifications = showEventNotifications;
    }

    public boolean isShowGiftPopup() {
        return showGiftPopup;
    }

    public void setShowGiftPopup(boolean showGiftPopup) {
        this.showGiftPopup = showGiftPopup;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

}
