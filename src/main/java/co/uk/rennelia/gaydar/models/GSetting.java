/*
 * Gson model for a setting: an id, a description, an editable flag and its GOption list. It is
 * Serializable so it can be passed whole.
 */
package co.uk.rennelia.gaydar.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class GSetting implements Serializable {
    @SerializedName("Description")
    @Expose
    private String description;
    @SerializedName("Editable")
    @Expose
    private boolean editable;
    @SerializedName("Id")
    @Expose
    private int id;
    /**
     * Null when the Options key is missing; this class has no emptiness helper.
     */
    @SerializedName("Options")
    @Expose
    private List<GOption> options = null;

    public String getDescription() {
        return description;
    }

    public int getId() {
        return id;
    }

    public List<GOption> getOptions() {
        return options;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setOptions(List<GOption> options) {
        this.options = options;
    }

    /**
     * Embeds the list's own toString, which calls GOption.toString for each element, e.g.
     * GSetting{id=2, description='Units', editable=true, options=[GOption{...}]}. A null list
     * prints options=null.
     */
    @Override
    public String toString() {
        return "GSetting{" +
                "id=" + id +
                ", description='" + description + '\'' +
                ", editable=" + editable +
                ", options=" + options +
                '}';
    }
}
