/*
 * Holds the result of a media upload read from JSON by Gson: a success flag, a status code, the
 * gallery id and a display id string.
 */
package co.uk.rennelia.gaydar.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MediaUploadHTTP {

    @SerializedName("DisplayId")
    @Expose
    private String DisplayId;
    @SerializedName("GalleryId")
    @Expose
    private int galleryId;
    @SerializedName("StatusCode")
    @Expose
    private int statusCode;
    /**
     * Defaults to false when the key is absent, so a reply without Success reads as a failure.
     */
    @SerializedName("Success")
    @Expose
    private boolean success;

    /**
     * 
     * @return
     *     The DisplayId
     */
    public String getDisplayId() {
        return DisplayId;
    }

    /**
     * 
     * @return
     *     The galleryId
     */
    public int getGalleryId() {
        return galleryId;
    }

    /**
     * 
     * @return
     *     The statusCode
     */
    public int getStatusCode() {
        return statusCode;
    }

    /**
     * 
     * @return
     *     The success
     */
    public boolean isSuccess() {
        return success;
    }

    /**
     * 
     * @param DisplayId
     *     The DisplayId
     */
    public void setDisplayId(String DisplayId) {
        this.DisplayId = DisplayId;
    }

    /**
     * 
     * @param galleryId
     *     The GalleryId
     */
    public void setGalleryId(int galleryId) {
        this.galleryId = galleryId;
    }

    /**
     * 
     * @param statusCode
     *     The StatusCode
     */
    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    /**
     * 
     * @param success
     *     The Success
     */
    public void setSuccess(boolean success) {
        this.success = success;
    }

}
