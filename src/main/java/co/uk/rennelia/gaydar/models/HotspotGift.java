/*
 * Holds a gift offer read from JSON: texts for accepting and rejecting it, a title, a feature id
 * and a duration in days. Gson fills the private fields from the keys named in each
 * @SerializedName, and the getters and setters only read and write those fields with no checks.
 */
package co.uk.rennelia.gaydar.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class HotspotGift {

    @SerializedName("AcceptText")
    @Expose
    private String acceptText;
    @SerializedName("DurationDays")
    @Expose
    private Integer durationDays;
    @SerializedName("FeatureId")
    @Expose
    private Integer featureId;
    @SerializedName("RejectText")
    @Expose
    private String rejectText;
    @SerializedName("Title")
    @Expose
    private String title;

    /**
     * 
     * @return
     *     The acceptText
     */
    public String getAcceptText() {
        return acceptText;
    }

    /**
     * 
     * @return
     *     The durationDays
     */
    public Integer getDurationDays() {
        return durationDays;
    }

    /**
     * 
     * @return
     *     The featureId
     */
    public Integer getFeatureId() {
        return featureId;
    }

    /**
     * 
     * @return
     *     The rejectText
     */
    public String getRejectText() {
        return rejectText;
    }

    /**
     * 
     * @return
     *     The title
     */
    public String getTitle() {
        return title;
    }

    /**
     * 
     * @param acceptText
     *     The AcceptText
     */
    public void setAcceptText(String acceptText) {
        this.acceptText = acceptText;
    }

    /**
     * 
     * @param durationDays
     *     The DurationDays
     */
    public void setDurationDays(Integer durationDays) {
        this.durationDays = durationDays;
    }

    /**
     * 
     * @param featureId
     *     The FeatureId
     */
    public void setFeatureId(Integer featureId) {
        this.featureId = featureId;
    }

    /**
     * 
     * @param rejectText
     *     The RejectText
     */
    public void setRejectText(String rejectText) {
        this.rejectText = rejectText;
    }

    /**
     * 
     * @param title
     *     The Title
     */
    public void setTitle(String title) {
        this.title = title;
    }
}
