/*
 * Holds a Gson-mapped media record together with the outcome fields of a response. The record
 * fields are display id, profile, gallery, rating, type and metadata list; the outcome fields are
 * message, status code and success. The class implements java.io.Serializable, so an instance can
 * also pass through standard Java serialization. It only has plain getters and setters, and no
 * value is checked or derived.
 */
package co.uk.rennelia.gaydar.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class UserMediaUpdate implements Serializable {


    @Expose
    @SerializedName("DisplayId")
    private String displayId;
    @Expose
    @SerializedName("ProfileId")
    private int profileId;
    @Expose
    @SerializedName("Rating")
    private int rating;
    @Expose
    @SerializedName("GalleryId")
    private int galleryId;
    /**
     * Free text from the server. It stays null when the key is missing.
     */
    @Expose
    @SerializedName("Message")
    private String message;
    /**
     * A missing key leaves this at 0, and success at false, because Gson only sets fields it finds
     * in the JSON.
     */
    @Expose
    @SerializedName("StatusCode")
    private int statusCode;
    @Expose
    @SerializedName("Success")
    private boolean success;
    /**
     * A raw integer code that is stored as received. This class gives it no meaning.
     */
    @Expose
    @SerializedName("Type")
    private int type;
    /**
     * Null rather than empty when the MetaData key is missing, so check it before iterating.
     */
    @Expose
    @SerializedName("MetaData")
    private List<MediaMetaData> metaData = null;

    public String getDisplayId() {
        return displayId;
    }

    public void setDisplayId(String displayId) {
        this.displayId = displayId;
    }

    public int getProfileId() {
        return profileId;
    }

    public void setProfileId(int profileId) {
        this.profileId = profileId;
    }

    public int getRating() {
        return rating;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    public int getGalleryId() {
        return galleryId;
    }

    public void setGalleryId(int galleryId) {
        this.galleryId = galleryId;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<MediaMetaData> getMetaData() {
        return metaData;
    }

    public void setMetaData(List<MediaMetaData> metaData) {
        this.metaData = metaData;
    }

}
