// Stand-in for Google Play Billing (com.android.billingclient:billing, 5.x/6.x API), used because the
// Play Store can't be reached here.
// Not an SDK class: the stand-in's store. Its products are those of the price table (StandInPrices);
// it holds no purchases (the user is unpaid) unless a test's own call adds one.
// BillingClient answers from it.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;
import org.json.JSONException;

public final class StandInStore {
    /**
     * This list and types run in parallel: types.get(i) is the product type that purchase i was
     * added under, so every change must touch both lists.
     */
    private static final List<Purchase> purchases = new ArrayList<>();
    private static final List<String> types = new ArrayList<>();
    private static Purchase nextFlowPurchase;
    private static String nextFlowType;

    private StandInStore() {}

    /** Adds an owned purchase; productType is BillingClient.ProductType.INAPP or SUBS. */
    public static synchronized void addPurchase(String productType, Purchase purchase) {
        purchases.add(purchase);
        types.add(productType);
    }

    /**
     * Makes the next purchase flow end as if the user paid in Play's sheet: the purchase is then owned
     * and reported to the app (OK). Only the app's server, checking the receipt, decides what it grants.
     */
    public static synchronized void completeNextFlowWith(String productType, Purchase purchase) {
        nextFlowType = productType;
        nextFlowPurchase = purchase;
    }

    /** The purchase set for this flow, now owned, or null (the flow then ends as cancelled). */
    static synchronized Purchase takeNextFlowPurchase() {
        Purchase p = nextFlowPurchase;
        // Taking the set purchase also makes it owned, so later purchase queries of that type
        // return it. It is used once: the next flow ends cancelled unless another purchase is set.
        if (p != null) addPurchase(nextFlowType, p);
        nextFlowPurchase = null;
        nextFlowType = null;
        return p;
    }

    public static synchronized void clear() {
        nextFlowPurchase = null;
        nextFlowType = null;
        purchases.clear();
        types.clear();
    }

    /** The products asked for that the price table (StandInPrices) holds. */
    static synchronized List<ProductDetails> products(QueryProductDetailsParams params) {
        List<ProductDetails> out = new ArrayList<>();
        for (QueryProductDetailsParams.Product want : params.getProductList()) {
            ProductDetails p = StandInPrices.details(want.getProductId(), want.getProductType());
            if (p != null) out.add(p);
        }
        return out;
    }

    /** The SKUs asked for that the price table (StandInPrices) holds, as the older look-up gives them. */
    static synchronized List<SkuDetails> skus(SkuDetailsParams params) {
        List<SkuDetails> out = new ArrayList<>();
        try {
            for (String sku : params.getSkusList()) {
                if (StandInPrices.details(sku, params.getSkuType()) == null) continue;
                // This JSON holds only the id and type, so these SKU details carry no price, even
                // though the price table has one.
                out.add(new SkuDetails("{\"productId\":\"" + sku + "\",\"type\":\"" + params.getSkuType() + "\"}"));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return out;
    }

    static synchronized List<Purchase> purchases(String productType) {
        List<Purchase> out = new ArrayList<>();
        for (int i = 0; i < purchases.size(); i++) {
            if (types.get(i).equals(productType)) out.add(purchases.get(i));
        }
        return out;
    }

    static synchronized Purchase byToken(String token) {
        for (Purchase p : purchases) if (p.getPurchaseToken().equals(token)) return p;
        return null;
    }
}
