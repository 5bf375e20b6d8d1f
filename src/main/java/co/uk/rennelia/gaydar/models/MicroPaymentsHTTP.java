/*
 * Describes one purchasable product offer read from JSON. It has names and texts for display, a
 * group and tier, a feature id, an item count, a duration in days, and popup fields. Each call to
 * PopUpMicroPaymentHTTP.getProduct overwrites topText and showPopup on an instance of this class
 * with the wrapper's own values. Those two fields can therefore differ from what the product JSON
 * itself held.
 */
package co.uk.rennelia.gaydar.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MicroPaymentsHTTP {

    @SerializedName("AmountOfItems")
    @Expose
    private int amountOfItems;
    @SerializedName("Description")
    @Expose
    private String description;
    @SerializedName("DurationDays")
    @Expose
    private int durationDays;
    @SerializedName("FeatureId")
    @Expose
    private int featureId;
    @SerializedName("Group")
    @Expose
    private String group;
    @SerializedName("ProductName")
    @Expose
    private String productName;
    @SerializedName("ShowPopup")
    @Expose
    private boolean showPopup;
    @SerializedName("Subtitle")
    @Expose
    private String subtitle;
    @SerializedName("Tier")
    @Expose
    private int tier;
    @SerializedName("Title")
    @Expose
    private String title;
    @SerializedName("TopText")
    @Expose
    private String topText;

    /**
     * 
     * @return
     *     The amountOfItems
     */
    public int getAmountOfItems() {
        return amountOfItems;
    }

    /**
     * 
     * @return
     *     The description
     */
    public String getDescription() {
        return description;
    }

    /**
     * 
     * @return
     *     The durationDays
     */
    public int getDurationDays() {
        return durationDays;
    }

    /**
     * 
     * @return
     *     The featureId
     */
    public int getFeatureId() {
        return featureId;
    }

    /**
     * 
     * @return
     *     The group
     */
    public String getGroup() {
        return group;
    }

    /**
     * 
     * @return
     *     The productName
     */
    public String getProductName() {
        return productName;
    }

    public boolean isShowPopup() {
        return showPopup;
    }

    public String getSubtitle() {
        return subtitle;
    }
    /**
     * 
     * @return
     *     The tier
     */
    public int getTier() {
        return tier;
    }

    /**
     * 
     * @return
     *     The title
     */
    public String getTitle() {
        return title;
    }

    public String getTopText() {
        return topText;
    }

    /**
     * 
     * @param amountOfItems
     *     The AmountOfItems
     */
    public void setAmountOfItems(int amountOfItems) {
        this.amountOfItems = amountOfItems;
    }

    /**
     * 
     * @param description
     *     The Description
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * 
     * @param durationDays
     *     The DurationDays
     */
    public void setDurationDays(int durationDays) {
        this.durationDays = durationDays;
    }

    /**
     * 
     * @param featureId
     *     The FeatureId
     */
    public void setFeatureId(int featureId) {
        this.featureId = featureId;
    }

    /**
     * 
     * @param group
     *     The Group
     */
    public void setGroup(String group) {
        this.group = group;
    }

    /**
     * 
     * @param productName
     *     The ProductName
     */
    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setShowPopup(boolean showPopup) {
        // A value set here is replaced the next time the product is fetched through
        // PopUpMicroPaymentHTTP.getProduct.
        this.showPopup = showPopup;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    /**
     * 
     * @param tier
     *     The Tier
     */
    public void setTier(int tier) {
        this.tier = tier;
    }

    /**
     * 
     * @param title
     *     The Title
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public void setTopText(String topText) {
        // The same holds for topText, which getProduct also rewrites.
        this.topText = topText;
    }

}
