/*
 * Gson model for a response that carries a username and an email alongside the usual StatusCode
 * and Success fields.
 */
package co.uk.rennelia.gaydar.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ProfileNameHTTP {
    /**
     * Gson matches keys case-sensitively, so email and username need lowercase keys in the JSON
     * while StatusCode and Success need capitalised ones. A key in the wrong case leaves its field
     * null, 0 or false.
     */
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("StatusCode")
    @Expose
    private int statusCode;
    @SerializedName("Success")
    @Expose
    private boolean success;
    @SerializedName("username")
    @Expose
    private String username;

    public String getEmail() {
        return email;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getUsername() {
        return username;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
