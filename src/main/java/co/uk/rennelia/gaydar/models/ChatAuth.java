/*
 * Gson model of a chat authentication reply: the Authenticated and Success flags, a StatusCode and
 * a Token. The two flags come from separate keys and nothing here ties them together, so a reply
 * can set one without the other. A missing key reads as false, 0 or null.
 */
package co.uk.rennelia.gaydar.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ChatAuth {

    @SerializedName("Authenticated")
    @Expose
    private boolean authenticated;

    @SerializedName("StatusCode")
    @Expose
    private int statusCode;

    @SerializedName("Success")
    @Expose
    private boolean success;

    @SerializedName("Token")
    @Expose
    private String token;

    public int getStatusCode() {
        return statusCode;
    }

    public String getToken() {
        return token;
    }

    public boolean isAuthenticated() {
        return authenticated;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setAuthenticated(boolean authenticated) {
        this.authenticated = authenticated;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
