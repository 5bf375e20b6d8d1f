/*
 * Gson model for a filter category: a description, an id, whether several options may be chosen,
 * whether a choice is required, and its GOption list. It implements Serializable, as GOption does,
 * so the whole category can go through Java serialization.
 */
package co.uk.rennelia.gaydar.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class GCategory implements Serializable {
    @SerializedName("Description")
    @Expose
    private String description;
    @SerializedName("Id")
    @Expose
    private int id;
    @SerializedName("Multiple")
    @Expose
    private boolean multiple;
    @SerializedName("Options")
    @Expose
    private List<GOption> options = null;
    @SerializedName("Required")
    @Expose
    private boolean required;

    public String getDescription() {
        return description;
    }

    public int getId() {
        return id;
    }

    public List<GOption> getOptions() {
        return options;
    }

    /**
     * Returns the first option, or null when the list is null or empty. isEmpty guards the get(0)
     * call, so with options [A, B] it returns A and with none it returns null instead of throwing.
     */
    public GOption getSingleOption() {
        return !isEmpty() ? options.get(0) : null;
    }

    public boolean isEmpty() {
        return options == null || options.isEmpty();
    }

    public boolean isMultiple() {
        return multiple;
    }

    public boolean isRequired() {
        return required;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMultiple(boolean multiple) {
        this.multiple = multiple;
    }

    public void setOptions(List<GOption> options) {
        this.options = options;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }
}
