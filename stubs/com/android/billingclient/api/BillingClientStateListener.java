// Stand-in for Google Play Billing (com.android.billingclient:billing, 5.x/6.x API), used because the
// Play Store can't be reached here.
// Told when the connection is set up (always OK here).
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
