/*
 * Gson model that wraps a list of Feature entries with the response status code and success flag.
 */
package co.uk.rennelia.gaydar.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FeaturesHTTP {
    @SerializedName("Features")
    @Expose
    private List<Feature> features = null;
    @SerializedName("StatusCode")
    @Expose
    private int statusCode;
    @SerializedName("Success")
    @Expose
    private boolean success;

    public List<Feature> getFeatures() {
        return features;
    }

    public int getStatusCode() {
        return statusCode;
    }

    /**
     * Null-safe emptiness check. It is true both when the Features key was missing, leaving the
     * list null, and when it held an empty array, so test it before calling getFeatures.
     */
    public boolean isEmpty() {
        return features == null || features.isEmpty();
    }

    public boolean isSuccess() {
        return success;
    }

    public void setFeatures(List<Feature> features) {
        this.features = features;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
