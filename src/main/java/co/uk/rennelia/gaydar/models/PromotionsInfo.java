/*
 * Immutable set of three values fixed at construction; haveFreeTrial reports freeTrial.
 */
package co.uk.rennelia.gaydar.models;

/**
 * What the in-house ad may offer: a free trial, an active promotion and its discount.
 */
public class PromotionsInfo {
    private final boolean freeTrial;
    private final boolean promoActive;
    /**
     * Returned as given; nothing here checks it against promoActive or a range, so it can be
     * nonzero while promoActive is false.
     */
    private final int promoDiscount;

    public PromotionsInfo(boolean freeTrial, boolean promoActive, int promoDiscount) {
        this.freeTrial = freeTrial;
        this.promoActive = promoActive;
        this.promoDiscount = promoDiscount;
    }

    public boolean haveFreeTrial() {
        return freeTrial;
    }

    public boolean isPromoActive() {
        return promoActive;
    }

    public int getPromoDiscount() {
        return promoDiscount;
    }
}
