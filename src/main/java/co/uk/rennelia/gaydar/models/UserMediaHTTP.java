/*
 * Holds one Gson-decoded response for a gallery of media: its gallery id, the server's
 * HasMoreMedia flag, the list of UserMedia items, a status code and a success flag. Each field is
 * only stored and returned, with no checks or derived values.
 */
package co.uk.rennelia.gaydar.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class UserMediaHTTP {

    @Expose
    @SerializedName("GalleryId")
    private int galleryId;
    @Expose
    @SerializedName("HasMoreMedia")
    private boolean hasMoreMedia;
    /**
     * Null rather than empty when the Media key is missing, so check it before iterating. It is
     * typed as ArrayList, not List, so callers get that concrete type back.
     */
    @Expose
    @SerializedName("Media")
    private ArrayList<UserMedia> media = null;
    @Expose
    @SerializedName("StatusCode")
    private int statusCode;
    @Expose
    @SerializedName("Success")
    private boolean success;

    public int getGalleryId() {
        return galleryId;
    }

    public void setGalleryId(int galleryId) {
        this.galleryId = galleryId;
    }

    /**
     * False when the HasMoreMedia key is absent, since the field keeps its primitive default.
     */
    public boolean isHasMoreMedia() {
        return hasMoreMedia;
    }

    public void setHasMoreMedia(boolean hasMoreMedia) {
        this.hasMoreMedia = hasMoreMedia;
    }

    public ArrayList<UserMedia> getMedia() {
        return media;
    }

    public void setMedia(ArrayList<UserMedia> media) {
        this.media = media;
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

}
