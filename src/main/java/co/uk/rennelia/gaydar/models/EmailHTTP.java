/*
 * Gson model for an email-related response: the address, a list of numeric error codes, a failure
 * reason, a message, two integer status values and a success flag. The fields use capitalised
 * names that match their JSON keys, and the accessors pass values straight through.
 */
package co.uk.rennelia.gaydar.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class EmailHTTP {
    @SerializedName("Email")
    @Expose
    private String Email;
    /**
     * Starts as an empty ArrayList, so the getter returns a list rather than null when the
     * response has no ErrorCodes key. An explicit JSON null, or a null passed to the setter, still
     * replaces it with null.
     */
    @SerializedName("ErrorCodes")
    @Expose
    private List<Integer> errorCodes = new ArrayList<>();
    @SerializedName("FailureReason")
    @Expose
    private String FailureReason;
    @SerializedName("Message")
    @Expose
    private String Message;
    /**
     * Status and StatusCode are separate keys, and each defaults to 0 when absent.
     */
    @SerializedName("Status")
    @Expose
    private int Status;
    @SerializedName("StatusCode")
    @Expose
    private int StatusCode;
    @SerializedName("Success")
    @Expose
    private boolean Success;

    public String getEmail() {
        return Email;
    }

    public List<Integer> getErrorCodes() {
        return errorCodes;
    }

    public String getFailureReason() {
        return FailureReason;
    }

    public String getMessage() {
        return Message;
    }

    public int getStatus() {
        return Status;
    }

    public int getStatusCode() {
        return StatusCode;
    }

    public boolean isSuccess() {
        return Success;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public void setErrorCodes(List<Integer> errorCodes) {
        this.errorCodes = errorCodes;
    }

    public void setFailureReason(String failureReason) {
        FailureReason = failureReason;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public void setStatusCode(int statusCode) {
        StatusCode = statusCode;
    }

    public void setSuccess(boolean success) {
        Success = success;
    }
}
