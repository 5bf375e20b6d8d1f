/*
 * Gson model of one subscription package: a name, a description and a duration in months, each
 * null when its key is absent.
 */
package co.uk.rennelia.gaydar.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SubscriptionPackage {
    @SerializedName("Description")
    @Expose
    private String description;
    /**
     * monthsDuration is an Integer, so a missing MonthsDuration key leaves null, and unboxing that
     * into an int throws NullPointerException.
     */
    @SerializedName("MonthsDuration")
    @Expose
    private Integer monthsDuration;
    @SerializedName("Name")
    @Expose
    private String name;

    public String getDescription() {
        return description;
    }

    public Integer getMonthsDuration() {
        return monthsDuration;
    }

    public String getName() {
        return name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setMonthsDuration(Integer monthsDuration) {
        this.monthsDuration = monthsDuration;
    }

    public void setName(String name) {
        this.name = name;
    }
}
