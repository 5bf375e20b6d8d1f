/*
 * Reports whether there is a missing payment and carries an info object about it, both read from
 * JSON.
 */
package co.uk.rennelia.gaydar.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MissingPaymentHTTP {

    @SerializedName("HasMissingPayment")
    @Expose
    private boolean hasMissingPayment;
    @SerializedName("Info")
    @Expose
    private MissingPaymentInfo info;

    /**
     * 
     * @return
     *     The info
     */
    public MissingPaymentInfo getInfo() {
        // Null when the Info key is absent.
        return info;
    }

    /**
     * 
     * @return
     *     The hasMissingPayment
     */
    public boolean isMissingPayment() {
        // The getter and setter drop the "has" found in the field and in the JSON key
        // HasMissingPayment. A missing key reads as false.
        return hasMissingPayment;
    }

    /**
     * 
     * @param info
     *     The Info
     */
    public void setInfo(MissingPaymentInfo info) {
        this.info = info;
    }

    /**
     * 
     * @param hasMissingPayment
     *     The HasMissingPayment
     */
    public void setMissingPayment(boolean hasMissingPayment) {
        this.hasMissingPayment = hasMissingPayment;
    }

}
