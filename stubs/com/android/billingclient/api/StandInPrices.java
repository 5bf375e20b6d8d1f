// Stand-in for Google Play Billing (com.android.billingclient:billing, 5.x/6.x API), used because the
// Play Store can't be reached here.
// Not an SDK class: the stand-in store's price table, one plain price for each product the app asks the
// store about (the replacement server's subscription packages and micro-payment products). StandInStore
// answers product look-ups from it; a price buys nothing: a purchase flow still ends user-cancelled.
package com.android.billingclient.api;

import java.util.Locale;
import org.json.JSONException;

final class StandInPrices {
    /** {product id, type, title, price in pence (GBP), billing period of a subscription}. */
    private static final Object[][] PRICES = {
            {"membership_1_month", BillingClient.ProductType.SUBS, "Membership for 1 month", 1499, "P1M"},
            {"membership_3_months", BillingClient.ProductType.SUBS, "Membership for 3 months", 3499, "P3M"},
            {"membership_12_months", BillingClient.ProductType.SUBS, "Membership for 12 months", 8999, "P1Y"},
            {"unlock_private_photos_5", BillingClient.ProductType.INAPP, "Unlock private photos", 299, null},
            {"unlimited_grid_1_day", BillingClient.ProductType.INAPP, "Endless grid", 199, null},
            {"favourited_me_7_days", BillingClient.ProductType.INAPP, "Who favourited you", 249, null},
            {"viewed_me_7_days", BillingClient.ProductType.INAPP, "Who viewed you", 249, null},
            {"read_receipts_7_days", BillingClient.ProductType.INAPP, "Read receipts", 249, null},
    };

    private StandInPrices() {}

    /** The product's details as Play's product JSON gives them, or null for an id or type not in the table. */
    static ProductDetails details(String productId, String productType) {
        for (Object[] p : PRICES) {
            if (!p[0].equals(productId) || !p[1].equals(productType)) continue;
            int pence = (Integer) p[3];
            // The price table holds pence, so 1499 gives formattedPrice £14.99 (1499 / 100 = 14,
            // 1499 % 100 = 99) and priceAmountMicros 14990000 (1499 × 10,000).
            String price = "\"formattedPrice\":\"£" + String.format(Locale.UK, "%d.%02d", pence / 100, pence % 100)
                    + "\",\"priceAmountMicros\":" + pence * 10_000L + ",\"priceCurrencyCode\":\"GBP\"";
            // A subscription gets one base plan with a single recurring pricing phase, and its
            // offer token is the product id plus "-base". A row with a null period becomes a
            // one-time offer instead.
            String offer = p[4] == null ? "\"oneTimePurchaseOfferDetails\":{" + price + "}"
                    : "\"subscriptionOfferDetails\":[{\"basePlanId\":\"" + p[0] + "\",\"offerIdToken\":\"" + p[0]
                    + "-base\",\"offerTags\":[\"base\"],\"pricingPhases\":[{" + price + ",\"billingPeriod\":\"" + p[4]
                    + "\",\"recurrenceMode\":1}]}]";
            try {
                return new ProductDetails("{\"productId\":\"" + p[0] + "\",\"type\":\"" + p[1] + "\",\"title\":\"" + p[2]
                        + "\",\"name\":\"" + p[2] + "\"," + offer + "}");
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        return null;
    }
}
