/*
 * Carries a generic status result from JSON: error codes, a failure reason, validity and success
 * flags, and a status code. The fields keep the capitalised JSON names while the accessors use
 * Java-style names, so setValid writes IsValid and isValid reads it.
 */
package co.uk.rennelia.gaydar.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class HttpStatus {

    @SerializedName("ErrorCodes")
    @Expose
    private List<Integer> errorCodes = new ArrayList<>();
    @SerializedName("FailureReason")
    @Expose
    private String FailureReason;
    @SerializedName("IsValid")
    @Expose
    private boolean IsValid;
    @SerializedName("StatusCode")
    @Expose
    private int StatusCode;
    @SerializedName("Success")
    @Expose
    private boolean Success;

    /**
     *
     * @return
     * The errorCodes
     */
    public List<Integer> getErrorCodes() {
        return errorCodes;
    }

    public String getFailureReason() {
        return FailureReason;
    }

    public boolean isValid() {
        return IsValid;
    }

    /**
     * 
     * @return
     *     The statusCode
     */
    public int getStatusCode() {
        return StatusCode;
    }

    /**
     * 
     * @return
     *     The success
     */
    public boolean isSuccess() {
        return Success;
    }

    /**
     * 
     * @param errorCodes
     *     The ErrorCodes
     */
    public void setErrorCodes(List<Integer> errorCodes) {
        // Replaces the list reference itself, so passing null makes getErrorCodes return null
        // afterwards.
        this.errorCodes = errorCodes;
    }

    public void setFailureReason(String failureReason) {
        FailureReason = failureReason;
    }

    public void setValid(boolean valid) {
        IsValid = valid;
    }

    /**
     * 
     * @param statusCode
     *     The StatusCode
     */
    public void setStatusCode(int statusCode) {
        this.StatusCode = statusCode;
    }

    /**
     * 
     * @param success
     *     The Success
     */
    public void setSuccess(boolean success) {
        this.Success = success;
    }

}
