/*
 * Gson model for a scheduled gift: a feature id, start and end date strings, and an integer
 * status.
 */
package co.uk.rennelia.gaydar.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * An API model class to store a gift schedule.
 */
public class GiftSchedule {
    /**
     * The dates stay raw strings; this class neither parses them nor checks that the start comes
     * before the end.
     */
    @SerializedName("EndDate")
    @Expose
    private String endDate;
    @SerializedName("FeatureId")
    @Expose
    private int featureId;
    @SerializedName("StartDate")
    @Expose
    private String startDate;
    /**
     * An int status with no named values here; it is 0 when the key is absent.
     */
    @SerializedName("Status")
    @Expose
    private int status;

    public String getEndDate() {
        return endDate;
    }

    public int getFeatureId() {
        return featureId;
    }

    public String getStartDate() {
        return startDate;
    }

    public int getStatus() {
        return status;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setFeatureId(int featureId) {
        this.featureId = featureId;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
