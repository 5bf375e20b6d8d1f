/*
 * Gson model of a seasonal promotion: two Boolean flags and a nested PromotionInfo, which is null
 * when the Info key is absent.
 */
package co.uk.rennelia.gaydar.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SeasonalPromotion {
    /**
     * Both flags are Boolean rather than boolean, so a missing key leaves null. Unboxing that
     * null, as in if (getDiscountAvailable()), throws NullPointerException, whereas
     * Boolean.TRUE.equals(getDiscountAvailable()) treats the missing case as false.
     */
    @SerializedName("DiscountAvailable")
    @Expose
    private Boolean discountAvailable;
    @SerializedName("InPromotionalSeason")
    @Expose
    private Boolean inPromotionalSeason;
    @SerializedName("Info")
    @Expose
    private PromotionInfo info;

    public Boolean getDiscountAvailable() {
        return discountAvailable;
    }

    public Boolean getInPromotionalSeason() {
        return inPromotionalSeason;
    }

    public PromotionInfo getInfo() {
        return info;
    }

    public void setDiscountAvailable(Boolean discountAvailable) {
        this.discountAvailable = discountAvailable;
    }

    public void setInPromotionalSeason(Boolean inPromotionalSeason) {
        this.inPromotionalSeason = inPromotionalSeason;
    }

    public void setInfo(PromotionInfo info) {
        this.info = info;
    }
}
