// Stand-in for Google Play Billing (com.android.billingclient:billing, 5.x/6.x API), used because the
// Play Store can't be reached here.
// Answer of acknowledgePurchase.
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
