// Stand-in for Google Play Billing (com.android.billingclient:billing, 5.x/6.x API), used because the
// Play Store can't be reached here.
// Answer of queryPurchasesAsync: the purchases a test has set, else none.
package com.android.billingclient.api;

public interface PurchasesResponseListener {
    void onQueryPurchasesResponse(BillingResult billingResult, java.util.List<Purchase> purchases);
}
