// Stand-in for Google Play Billing (com.android.billingclient:billing, 5.x/6.x API), used because the
// Play Store can't be reached here.
// Not an SDK class: the stand-in's BillingClient; see BillingClient for its answers.
package com.android.billingclient.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import java.util.Collections;

final class StandInBillingClient extends BillingClient {
    private final PurchasesUpdatedListener purchasesListener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile int state = ConnectionState.DISCONNECTED;

    StandInBillingClient(PurchasesUpdatedListener purchasesListener) {
        this.purchasesListener = purchasesListener;
    }

    private static BillingResult ok() { return BillingResult.of(BillingResponseCode.OK, ""); }

    private static BillingResult disconnected() {
        return BillingResult.of(BillingResponseCode.SERVICE_DISCONNECTED, "Service connection is disconnected.");
    }

    /**
     * Only endConnection moves the state away from CONNECTED, so onBillingServiceDisconnected is
     * never called, unlike the library, which calls it when the Play service connection drops.
     */
    @Override public boolean isReady() { return state == ConnectionState.CONNECTED; }

    @Override
    public void startConnection(BillingClientStateListener listener) {
        if (state == ConnectionState.CLOSED) {
            main.post(() -> listener.onBillingSetupFinished(BillingResult.of(BillingResponseCode.DEVELOPER_ERROR,
                    "Client was already closed and can't be reused. Please create another instance.")));
            return;
        }
        // No Play service is bound, so setup for a client that is not closed always ends OK, one
        // main-looper turn later.
        state = ConnectionState.CONNECTED;
        main.post(() -> listener.onBillingSetupFinished(ok()));
    }

    @Override
    public void endConnection() {
        state = ConnectionState.CLOSED;
    }

    @Override
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!isReady()) return disconnected();
        // No Play sheet is shown and the activity and params are ignored. A purchase set by
        // StandInStore.completeNextFlowWith is reported with OK and becomes owned; otherwise the
        // flow ends USER_CANCELED with a null list.
        Purchase paid = StandInStore.takeNextFlowPurchase();
        if (paid != null) {
            main.post(() -> purchasesListener.onPurchasesUpdated(ok(), Collections.singletonList(paid)));
            return ok();
        }
        main.post(() -> purchasesListener.onPurchasesUpdated(
                BillingResult.of(BillingResponseCode.USER_CANCELED, "The user cancelled the purchase flow."), null));
        return ok();
    }

    @Override
    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        queryPurchasesAsync(params.getProductType(), listener);
    }

    @Override
    public void queryPurchasesAsync(String skuType, PurchasesResponseListener listener) {
        if (!isReady()) { main.post(() -> listener.onQueryPurchasesResponse(disconnected(), Collections.<Purchase>emptyList())); return; }
        main.post(() -> listener.onQueryPurchasesResponse(ok(), StandInStore.purchases(skuType)));
    }

    @Override
    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        if (!isReady()) { main.post(() -> listener.onProductDetailsResponse(disconnected(), Collections.<ProductDetails>emptyList())); return; }
        main.post(() -> listener.onProductDetailsResponse(ok(), StandInStore.products(params)));
    }

    @Override
    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        if (!isReady()) { main.post(() -> listener.onSkuDetailsResponse(disconnected(), null)); return; }
        main.post(() -> listener.onSkuDetailsResponse(ok(), StandInStore.skus(params)));
    }

    @Override
    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        if (!isReady()) { main.post(() -> listener.onAcknowledgePurchaseResponse(disconnected())); return; }
        // Acknowledging only marks the stored purchase; a token that StandInStore does not hold
        // gets ITEM_NOT_OWNED.
        Purchase p = StandInStore.byToken(params.getPurchaseToken());
        if (p != null) p.markAcknowledged();
        BillingResult r = p != null ? ok() : BillingResult.of(BillingResponseCode.ITEM_NOT_OWNED, "Item is not owned by the user.");
        main.post(() -> listener.onAcknowledgePurchaseResponse(r));
    }
}
