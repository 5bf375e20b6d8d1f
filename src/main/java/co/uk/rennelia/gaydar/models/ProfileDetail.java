/*
 * Describes one entry of a profile's Details list as Gson reads it from JSON: numeric DetailId and
 * TypeId, a Value string, three further texts, an Editable flag and a CharLimit. Profile keeps a
 * list of these. Because the class is Serializable, a serialized Profile can carry them. The class
 * holds no logic beyond its getters and setters.
 */
package co.uk.rennelia.gaydar.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ProfileDetail implements Serializable {

    /**
     * charLimit and the other int fields stay 0 when their key is absent, so a 0 here cannot tell
     * a missing key apart from a zero that was sent.
     */
    @SerializedName("CharLimit")
    @Expose
    private int charLimit;
    @SerializedName("Description")
    @Expose
    private String description;
    @SerializedName("DetailId")
    @Expose
    private int detailId;
    /**
     * editable stays false when the Editable key is absent.
     */
    @SerializedName("Editable")
    @Expose
    private boolean editable;
    @SerializedName("Placeholder")
    @Expose
    private String placeholder;
    @SerializedName("SubTitle")
    @Expose
    private String subTitle;
    @SerializedName("TypeId")
    @Expose
    private int typeId;
    /**
     * value is a String whatever typeId holds, and it is null when the Value key is missing.
     */
    @SerializedName("Value")
    @Expose
    private String value;

    public int getCharLimit() {
        return charLimit;
    }

    public String getDescription() {
        return description;
    }

    public int getDetailId() {
        return detailId;
    }

    public String getPlaceholder() {
        return placeholder;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public int getTypeId() {
        return typeId;
    }

    public String getValue() {
        return value;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setCharLimit(int charLimit) {
        this.charLimit = charLimit;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDetailId(int detailId) {
        this.detailId = detailId;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setPlaceholder(String placeholder) {
        this.placeholder = placeholder;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
