/*
 * Envelope that Gson fills from a settings response: a success flag, a status code, a numeric
 * profile id, error codes and a list of GSetting entries.
 */
package co.uk.rennelia.gaydar.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SettingsHTTP {
    /**
     * The element type is Object, so Gson chooses the representation itself. With default
     * settings, JSON numbers arrive as Double, unlike the Integer error codes in ProfileHTTP.
     */
    @SerializedName("ErrorCodes")
    @Expose
    private List<Object> errorCodes = null;
    /**
     * profileId is an int here, while Profile and UserIdHTTP keep their profile ids as Strings; a
     * missing key gives 0.
     */
    @SerializedName("ProfileId")
    @Expose
    private int profileId;
    /**
     * settings stays null when the Settings key is absent.
     */
    @SerializedName("Settings")
    @Expose
    private List<GSetting> settings = null;
    @SerializedName("StatusCode")
    @Expose
    private int statusCode;
    @SerializedName("Success")
    @Expose
    private boolean success;

    public List<Object> getErrorCodes() {
        return errorCodes;
    }

    public int getProfileId() {
        return profileId;
    }

    public List<GSetting> getSettings() {
        return settings;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setErrorCodes(List<Object> errorCodes) {
        this.errorCodes = errorCodes;
    }

    public void setProfileId(int profileId) {
        this.profileId = profileId;
    }

    public void setSettings(List<GSetting> settings) {
        this.settings = settings;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
