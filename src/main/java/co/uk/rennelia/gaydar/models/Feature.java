/*
 * Gson model for one feature entry: a description, an id, a numeric limit and selected and
 * upgradeable flags.
 */
package co.uk.rennelia.gaydar.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Feature {
    @SerializedName("Description")
    @Expose
    private String description;
    /**
     * Declared as Object, so Gson picks the Java type from the JSON value: a number becomes a
     * Double, a string a String, an object a map and null stays null. Callers must cast to match.
     */
    @SerializedName("FeatureGroupId")
    @Expose
    private Object featureGroupId;
    @SerializedName("FeatureId")
    @Expose
    private int featureId;
    /**
     * Zero when the Limit key is absent.
     */
    @SerializedName("Limit")
    @Expose
    private int limit;
    /**
     * Selected and Upgradeable read as false when their keys are missing.
     */
    @SerializedName("Selected")
    @Expose
    private boolean selected;
    @SerializedName("Upgradeable")
    @Expose
    private boolean upgradeable;

    public String getDescription() {
        return description;
    }

    public Object getFeatureGroupId() {
        return featureGroupId;
    }

    public int getFeatureId() {
        return featureId;
    }

    public int getLimit() {
        return limit;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isUpgradeable() {
        return upgradeable;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setFeatureGroupId(Object featureGroupId) {
        this.featureGroupId = featureGroupId;
    }

    public void setFeatureId(int featureId) {
        this.featureId = featureId;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setUpgradeable(boolean upgradeable) {
        this.upgradeable = upgradeable;
    }
}
