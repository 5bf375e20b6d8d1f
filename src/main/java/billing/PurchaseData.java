/*
 * Serialises one Play purchase into the JSON body for server verification, reading every field
 * from the wrapped Purchase each time toString is called.
 */
package billing;

import com.android.billingclient.api.Purchase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The receipt the app sends to the billing server for verification (api/android/receipts and
 * api/android/Calbedex); toString() is the JSON request body.
 */
public class PurchaseData {

    private final Purchase purchase;

    public PurchaseData(Purchase purchase) {
        this.purchase = purchase;
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put("orderId", purchase.getOrderId());
            json.put("packageName", purchase.getPackageName());
            JSONArray products = new JSONArray();
            for (String productId : purchase.getProducts()) {
                products.put(productId);
            }
            json.put("productIds", products);
            // Kept beside productIds: the first product, or an empty string when the purchase
            // lists none.
            json.put("productId", purchase.getProducts().isEmpty() ? "" : purchase.getProducts().get(0));
            json.put("purchaseToken", purchase.getPurchaseToken());
            json.put("purchaseTime", purchase.getPurchaseTime());
            json.put("receipt", purchase.getOriginalJson());
            json.put("signature", purchase.getSignature());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
