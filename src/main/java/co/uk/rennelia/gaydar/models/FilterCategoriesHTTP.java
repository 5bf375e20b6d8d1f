/*
 * Gson model for a filter categories response: a list of GCategory entries, each with its own
 * options, plus a status code and success flag.
 */
package co.uk.rennelia.gaydar.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FilterCategoriesHTTP {
    /**
     * Left null when the Categories key is missing. This class has no isEmpty helper, so check for
     * null directly.
     */
    @SerializedName("Categories")
    @Expose
    private List<GCategory> categories = null;
    @SerializedName("StatusCode")
    @Expose
    private int statusCode;
    @SerializedName("Success")
    @Expose
    private boolean success;

    public List<GCategory> getCategories() {
        return categories;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setCategories(List<GCategory> categories) {
        this.categories = categories;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
