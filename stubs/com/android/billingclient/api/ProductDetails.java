// Stand-in for Google Play Billing (com.android.billingclient:billing, 5.x/6.x API), used because the
// Play Store can't be reached here.
// A product's details, read from Play's product JSON (productId, type, title, name, description,
// oneTimePurchaseOfferDetails, subscriptionOfferDetails[].pricingPhases[]), made from the stand-in's
// price table (StandInPrices).
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ProductDetails {
    private final String originalJson;
    private final JSONObject json;
    private final OneTimePurchaseOfferDetails oneTime;
    private final List<SubscriptionOfferDetails> offers;

    ProductDetails(String jsonString) throws JSONException {
        this.originalJson = jsonString;
        this.json = new JSONObject(jsonString);
        if (getProductId().isEmpty()) throw new IllegalArgumentException("Product id cannot be empty.");
        if (getProductType().isEmpty()) throw new IllegalArgumentException("Product type cannot be empty.");
        JSONObject o = json.optJSONObject("oneTimePurchaseOfferDetails");
        this.oneTime = o == null ? null : new OneTimePurchaseOfferDetails(o);
        JSONArray subs = json.optJSONArray("subscriptionOfferDetails");
        if (subs == null) {
            this.offers = null;
        } else {
            List<SubscriptionOfferDetails> list = new ArrayList<>();
            for (int i = 0; i < subs.length(); i++) list.add(new SubscriptionOfferDetails(subs.getJSONObject(i)));
            this.offers = Collections.unmodifiableList(list);
        }
    }

    /**
     * This stub has no getTitle, getName or getDescription, which the library offers; those fields
     * stay only in the JSON.
     */
    public String getProductId() { return json.optString("productId"); }
    public String getProductType() { return json.optString("type"); }
    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() { return oneTime; }
    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() { return offers; }

    @Override
    public boolean equals(Object o) {
        return o instanceof ProductDetails && originalJson.equals(((ProductDetails) o).originalJson);
    }

    @Override
    public int hashCode() { return originalJson.hashCode(); }

    @Override
    public String toString() { return "ProductDetails{jsonString='" + originalJson + "'}"; }

    public static final class OneTimePurchaseOfferDetails {
        private final String formattedPrice;
        private final long priceAmountMicros;
        private final String priceCurrencyCode;

        OneTimePurchaseOfferDetails(JSONObject o) {
            formattedPrice = o.optString("formattedPrice");
            priceAmountMicros = o.optLong("priceAmountMicros");
            priceCurrencyCode = o.optString("priceCurrencyCode");
        }

        /**
         * Only the formatted price can be read here; the library also offers getPriceAmountMicros
         * and getPriceCurrencyCode, whose values this stub parses but never exposes.
         */
        public String getFormattedPrice() { return formattedPrice; }
    }

    public static final class SubscriptionOfferDetails {
        private final String basePlanId;
        private final String offerId;
        private final String offerToken;
        private final List<String> offerTags;
        private final PricingPhases pricingPhases;

        SubscriptionOfferDetails(JSONObject o) throws JSONException {
            basePlanId = o.optString("basePlanId");
            String id = o.optString("offerId");
            offerId = id.isEmpty() ? null : id;
            offerToken = o.optString("offerIdToken");
            List<String> tags = new ArrayList<>();
            JSONArray t = o.optJSONArray("offerTags");
            if (t != null) for (int i = 0; i < t.length(); i++) tags.add(t.getString(i));
            offerTags = Collections.unmodifiableList(tags);
            pricingPhases = new PricingPhases(o.optJSONArray("pricingPhases"));
        }

        public String getOfferId() { return offerId; }
        public String getOfferToken() { return offerToken; }
        public List<String> getOfferTags() { return offerTags; }
        public PricingPhases getPricingPhases() { return pricingPhases; }
    }

    public static class PricingPhases {
        private final List<PricingPhase> list;

        PricingPhases(JSONArray arr) throws JSONException {
            List<PricingPhase> l = new ArrayList<>();
            if (arr != null) for (int i = 0; i < arr.length(); i++) l.add(new PricingPhase(arr.getJSONObject(i)));
            list = Collections.unmodifiableList(l);
        }

        public List<PricingPhase> getPricingPhaseList() { return list; }
    }

    public static final class PricingPhase {
        private final String formattedPrice;
        private final long priceAmountMicros;
        private final String priceCurrencyCode;
        private final String billingPeriod;
        private final int billingCycleCount;
        private final int recurrenceMode;

        PricingPhase(JSONObject o) {
            formattedPrice = o.optString("formattedPrice");
            priceAmountMicros = o.optLong("priceAmountMicros");
            priceCurrencyCode = o.optString("priceCurrencyCode");
            billingPeriod = o.optString("billingPeriod");
            billingCycleCount = o.optInt("billingCycleCount");
            recurrenceMode = o.optInt("recurrenceMode");
        }

        public String getFormattedPrice() { return formattedPrice; }
        public long getPriceAmountMicros() { return priceAmountMicros; }
        public String getPriceCurrencyCode() { return priceCurrencyCode; }
        /**
         * The billing cycle count and recurrence mode are parsed but have no getters here, unlike
         * the library's getBillingCycleCount and getRecurrenceMode.
         */
        public String getBillingPeriod() { return billingPeriod; }
    }
}
