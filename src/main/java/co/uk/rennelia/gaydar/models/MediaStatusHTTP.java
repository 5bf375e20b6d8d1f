package co.uk.rennelia.gaydar.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Lock status of a media item. Every field is primitive, so an absent key reads as false or 0 and
 * cannot be told apart from an explicit false or 0.
 */
public class MediaStatusHTTP {

    @SerializedName("CanBeUnlockedSpendingCalbedex")
    @Expose
    private boolean canBeUnlockedSpendingCalbedex;
    /**
     * isHidden, isUnlockableForFree and canBeUnlockedSpendingCalbedex are separate flags, and
     * nothing here makes them mutually exclusive.
     */
    @SerializedName("IsHidden")
    @Expose
    private boolean isHidden;
    @SerializedName("IsUnlockableForFree")
    @Expose
    private boolean isUnlockableForFree;
    @SerializedName("StatusCode")
    @Expose
    private int statusCode;
    @SerializedName("Success")
    @Expose
    private boolean success;
    /**
     * The initializer equals the int default, so a missing UsesLeft reads as 0 either way.
     */
    @SerializedName("UsesLeft")
    @Expose
    private int usesLeft = 0;

    /**
     * 
     * @return
     *     The canBeUnlockedSpendingCalbedex
     */
    public boolean canBeUnlockedSpendingCalbedex() {
        // This getter has no is/get prefix. The JSON key is CanBeUnlockedSpendingCalbedex.
        return canBeUnlockedSpendingCalbedex;
    }

    /**
     * 
     * @return
     *     The isHidden
     */
    public boolean isHidden() {
        return isHidden;
    }

    /**
     * 
     * @return
     *     The isUnlockableForFree
     */
    public boolean isUnlockableForFree() {
        return isUnlockableForFree;
    }

    /**
     * 
     * @return
     *     The statusCode
     */
    public int getStatusCode() {
        return statusCode;
    }

    /**
     * 
     * @return
     *     The success
     */
    public boolean isSuccess() {
        return success;
    }

    /**
     * 
     * @return
     *     The usesLeft
     */
    public int getUsesLeft() {
        return usesLeft;
    }

    /**
     * 
     * @param canBeUnlockedSpendingCalbedex
     *     The CanBeUnlockedSpendingCalbedex
     */
    public void setCanBeUnlockedSpendingCalbedex(boolean canBeUnlockedSpendingCalbedex) {
        this.canBeUnlockedSpendingCalbedex = canBeUnlockedSpendingCalbedex;
    }

    /**
     * 
     * @param isHidden
     *     The IsHidden
     */
    public void setIsHidden(boolean isHidden) {
        this.isHidden = isHidden;
    }

    /**
     * 
     * @param isUnlockableForFree
     *     The IsUnlockableForFree
     */
    public void setIsUnlockableForFree(boolean isUnlockableForFree) {
        this.isUnlockableForFree = isUnlockableForFree;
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

    /**
     * 
     * @param usesLeft
     *     The UsesLeft
     */
    public void setUsesLeft(int usesLeft) {
        this.usesLeft = usesLeft;
    }

}
