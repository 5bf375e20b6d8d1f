/*
 * Models the reply to a location update: success, validity and status code, the location sent
 * back, and whether the user is inside a VIP hotspot along with that hotspot's data. Gson fills
 * the fields by their @SerializedName keys, and the accessors just pass the values through.
 */
package co.uk.rennelia.gaydar.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LocationUpdateHTTP {

    @SerializedName("IsInVipHotspot")
    @Expose
    private boolean inVipHotspot;
    @SerializedName("IsValid")
    @Expose
    private boolean isValid;
    @SerializedName("Location")
    @Expose
    private LocationHTTP location;
    @SerializedName("StatusCode")
    @Expose
    private int statusCode;
    @SerializedName("Success")
    @Expose
    private boolean success;
    @SerializedName("VipHotspot")
    @Expose
    private VipHotspot vipHotspot;

    /**
     * 
     * @return
     *     The location
     */
    public LocationHTTP getLocation() {
        return location;
    }

    /**
     * 
     * @return
     *     The statusCode
     */
    public int getStatusCode() {
        return statusCode;
    }

    public VipHotspot getVipHotspot() {
        return vipHotspot;
    }

    public boolean isInVipHotspot() {
        return inVipHotspot;
    }

    /**
     * 
     * @return
     *     The success
     */
    public boolean isSuccess() {
        return success;
    }

    public boolean isValid() {
        return isValid;
    }

    /**
     * 
     * @param location
     *     The Location
     */
    public void setLocation(LocationHTTP location) {
        this.location = location;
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

    public void setVipHotspot(VipHotspot vipHotspot) {
        this.vipHotspot = vipHotspot;
    }

    public void setInVipHotspot(boolean inVipHotspot) {
        this.inVipHotspot = inVipHotspot;
    }

    public void setIsValid(boolean isValid) {
        this.isValid = isValid;
    }

}
