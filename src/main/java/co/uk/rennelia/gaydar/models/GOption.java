/*
 * Gson model for one selectable option: an id, a description and a selected flag. It is
 * Serializable so that GCategory and GSetting can carry it.
 */
package co.uk.rennelia.gaydar.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GOption implements Serializable {
    @SerializedName("Description")
    @Expose
    private String description;
    @SerializedName("Id")
    @Expose
    private int id;
    /**
     * False when the Selected key is absent.
     */
    @SerializedName("Selected")
    @Expose
    private boolean selected;

    public String getDescription() {
        return description;
    }

    public int getId() {
        return id;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Produces a debug line such as GOption{id=5, description='Any', selected=true}; a null
     * description prints as 'null' inside the quotes.
     */
    @Override
    public String toString() {
        return "GOption{" +
                "id=" + id +
                ", description='" + description + '\'' +
                ", selected=" + selected +
                '}';
    }
}
