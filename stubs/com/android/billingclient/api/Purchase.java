// Stand-in for Google Play Billing (com.android.billingclient:billing, 5.x/6.x API), used because the
// Play Store can't be reached here.
// A purchase, read from Play's purchase JSON and its signature. None exists here unless a test
// makes one (new Purchase(json, signature), StandInStore.addPurchase) or the app rebuilds one it
// stored itself.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
    private final String originalJson;
    private final String signature;
    private final JSONObject json;

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        this.originalJson = jsonPurchaseInfo;
        this.signature = signature;
        this.json = new JSONObject(jsonPurchaseInfo);
    }

    public String getOrderId() {
        String id = json.optString("orderId");
        return id.isEmpty() ? null : id;
    }

    public String getPackageName() { return json.optString("packageName"); }

    public List<String> getProducts() {
        List<String> ids = new ArrayList<>();
        JSONArray arr = json.optJSONArray("productIds");
        if (arr != null) {
            for (int i = 0; i < arr.length(); i++) ids.add(arr.optString(i));
        } else if (json.has("productId")) {
            ids.add(json.optString("productId"));
        }
        return Collections.unmodifiableList(ids);
    }

    @Deprecated
    public ArrayList<String> getSkus() { return new ArrayList<>(getProducts()); }

    public long getPurchaseTime() { return json.optLong("purchaseTime"); }

    public String getPurchaseToken() { return json.optString("token", json.optString("purchaseToken")); }

    /** Play's JSON purchaseState 4 is PENDING; any other is PURCHASED. */
    public int getPurchaseState() {
        return json.optInt("purchaseState", 1) == 4 ? PurchaseState.PENDING : PurchaseState.PURCHASED;
    }

    /**
     * The library's Purchase also offers getQuantity, isAutoRenewing, getDeveloperPayload and
     * getAccountIdentifiers, which this stub lacks.
     */
    public boolean isAcknowledged() { return json.optBoolean("acknowledged", true); }
    public String getOriginalJson() { return originalJson; }
    public String getSignature() { return signature; }

    void markAcknowledged() {
        try {
            json.put("acknowledged", true);
        } catch (JSONException ignored) {
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Purchase)) return false;
        Purchase p = (Purchase) o;
        return originalJson.equals(p.originalJson) && (signature == null ? p.signature == null : signature.equals(p.signature));
    }

    @Override
    public int hashCode() { return originalJson.hashCode(); }

    @Override
    public String toString() { return "Purchase. Json: " + originalJson; }

    public static final class PurchaseState {
        public static final int PURCHASED = 1;
        public static final int PENDING = 2;

        /**
         * This stub has no UNSPECIFIED_STATE (0), unlike the library.
         */
        private PurchaseState() {}
    }
}
