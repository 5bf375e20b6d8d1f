/*
 * Holds a Gson-decoded wink status response: a status code, a success flag and one integer wink
 * status.
 */
package co.uk.rennelia.gaydar.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class WinkStatusHTTP {

    @Expose
    @SerializedName("StatusCode")
    private int statusCode;
    @Expose
    @SerializedName("Success")
    private boolean success;
    /**
     * Raw integer code, stored as received. It reads 0 when the WinkStatus key is missing, which
     * is the same value as an explicit 0 from the server.
     */
    @Expose
    @SerializedName("WinkStatus")
    private int winkStatus;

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

    public int getWinkStatus() {
        return winkStatus;
    }

    public void setWinkStatus(int winkStatus) {
        this.winkStatus = winkStatus;
    }

}
