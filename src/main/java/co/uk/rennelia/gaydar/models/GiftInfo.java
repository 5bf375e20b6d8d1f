/*
 * Gson model for a gift: the feature id it refers to, a duration in days, start and end date
 * strings, two video strings, and two nested PromoVideoTexts objects under BeforeVideoTexts and
 * AfterVideoTexts. The accessors copy the values unchanged.
 */
package co.uk.rennelia.gaydar.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * An API model class to store a gift info.
 */
public class GiftInfo {
    /**
     * ActivationVideo and PresentationVideo are plain strings as received, and null when absent.
     */
    @SerializedName("ActivationVideo")
    @Expose
    private String activationVideo;
    /**
     * Nested objects that Gson builds from their own JSON objects. They are null when the key is
     * missing, so check them before reading their texts.
     */
    @SerializedName("AfterVideoTexts")
    @Expose
    private PromoVideoTexts afterVideoTexts;
    @SerializedName("BeforeVideoTexts")
    @Expose
    private PromoVideoTexts beforeVideoTexts;
    /**
     * DurationDays is stored apart from StartDate and EndDate. Nothing here derives one from the
     * others or checks that they agree.
     */
    @SerializedName("DurationDays")
    @Expose
    private int durationDays;
    @SerializedName("EndDate")
    @Expose
    private String endDate;
    @SerializedName("FeatureId")
    @Expose
    private int featureId;
    @SerializedName("PresentationVideo")
    @Expose
    private String presentationVideo;
    @SerializedName("StartDate")
    @Expose
    private String startDate;

    public String getActivationVideo() {
        return activationVideo;
    }

    public PromoVideoTexts getAfterVideoTexts() {
        return afterVideoTexts;
    }

    public PromoVideoTexts getBeforeVideoTexts() {
        return beforeVideoTexts;
    }

    public int getDurationDays() {
        return durationDays;
    }

    public String getEndDate() {
        return endDate;
    }

    public int getFeatureId() {
        return featureId;
    }

    public String getPresentationVideo() {
        return presentationVideo;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setActivationVideo(String activationVideo) {
        this.activationVideo = activationVideo;
    }

    public void setAfterVideoTexts(PromoVideoTexts afterVideoTexts) {
        this.afterVideoTexts = afterVideoTexts;
    }

    public void setBeforeVideoTexts(PromoVideoTexts beforeVideoTexts) {
        this.beforeVideoTexts = beforeVideoTexts;
    }

    public void setDurationDays(int durationDays) {
        this.durationDays = durationDays;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setFeatureId(int featureId) {
        this.featureId = featureId;
    }

    public void setPresentationVideo(String presentationVideo) {
        this.presentationVideo = presentationVideo;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    /**
     * Summarises only the feature id and the two video strings, e.g. FeatureId: 12 -
     * PresentationVideo: null - ActivationVideo: null. The dates, duration and texts are left out.
     */
    @Override
    public String toString() {
        return "FeatureId: " + featureId
            + " - PresentationVideo: " + presentationVideo
            + " - ActivationVideo: " + activationVideo;
    }

}
