/*
 * Holds three separate membership flags from JSON: active subscriber, historic subscriber and
 * member. Four extra methods all return the active-subscriber flag, so every one of them gives the
 * same answer.
 */
package co.uk.rennelia.gaydar.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MembershipInfo {

    @SerializedName("IsActiveSubscriber")
    @Expose
    private boolean isActiveSubscriber;
    @SerializedName("IsHistoricSubscriber")
    @Expose
    private boolean isHistoricSubscriber;
    /**
     * This flag is separate from isActiveSubscriber. Nothing here keeps the two consistent, and
     * none of the alias methods below reads it.
     */
    @SerializedName("IsMember")
    @Expose
    private boolean isMember;

    /**
     * 
     * @return
     *     The isActiveSubscriber
     */
    public boolean isActiveSubscriber() {
        return isActiveSubscriber;
    }

    /**
     * 
     * @return
     *     The isHistoricSubscriber
     */
    public boolean isHistoricSubscriber() {
        return isHistoricSubscriber;
    }

    /**
     * 
     * @return
     *     The isMember
     */
    public boolean isMember() {
        return isMember;
    }

    /**
     * 
     * @param isActiveSubscriber
     *     The IsActiveSubscriber
     */
    public void setIsActiveSubscriber(boolean isActiveSubscriber) {
        this.isActiveSubscriber = isActiveSubscriber;
    }

    /**
     * 
     * @param isHistoricSubscriber
     *     The IsHistoricSubscriber
     */
    public void setIsHistoricSubscriber(boolean isHistoricSubscriber) {
        this.isHistoricSubscriber = isHistoricSubscriber;
    }

    /**
     * 
     * @param isMember
     *     The IsMember
     */
    public void setIsMember(boolean isMember) {
        this.isMember = isMember;
    }


    // Other names the screens use for an active subscription.

    public boolean isActive() {
        // Each alias just calls isActiveSubscriber, so changing that one flag changes all four
        // results together.
        return isActiveSubscriber();
    }

    public boolean isVip() {
        return isActiveSubscriber();
    }

    public boolean isSubscribed() {
        return isActiveSubscriber();
    }

    public boolean hasMembership() {
        // Reads the active-subscriber flag rather than isMember. For example, with IsMember true
        // and IsActiveSubscriber false, this returns false.
        return isActiveSubscriber();
    }
}
