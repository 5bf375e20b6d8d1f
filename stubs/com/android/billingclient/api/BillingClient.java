// Stand-in for Google Play Billing (com.android.billingclient:billing, 5.x/6.x API), used because the
// Play Store can't be reached here. It answers from StandInStore, which is empty
// unless a test fills it: it connects (onBillingSetupFinished OK), finds no purchases (the user
// is unpaid) and no products; every purchase flow is launched (OK) and then ends as cancelled by
// the user (onPurchasesUpdated USER_CANCELED, no purchases) unless a test set a purchase for it
// (StandInStore.completeNextFlowWith); acknowledging or consuming a
// purchase the store doesn't hold answers ITEM_NOT_OWNED. Calls before startConnection, or after
// endConnection, answer SERVICE_DISCONNECTED. Every answer is posted on the main looper.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

/**
 * This stub declares fewer methods than Play Billing's BillingClient, which also has consumeAsync
 * and isFeatureSupported.
 */
public abstract class BillingClient {
    public abstract boolean isReady();
    public abstract void startConnection(BillingClientStateListener listener);
    public abstract void endConnection();
    public abstract BillingResult launchBillingFlow(Activity activity, BillingFlowParams params);
    public abstract void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener);
    @Deprecated
    public abstract void queryPurchasesAsync(String skuType, PurchasesResponseListener listener);
    public abstract void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener);
    @Deprecated
    public abstract void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener);
    public abstract void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener);

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;
        private boolean pendingPurchases;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            this.pendingPurchases = true;
            return this;
        }

        public BillingClient build() {
            if (context == null) throw new IllegalArgumentException("Please provide a valid Context.");
            if (listener == null) throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            if (!pendingPurchases) throw new IllegalArgumentException("Support for pending purchases must be enabled.");
            return new StandInBillingClient(listener);
        }
    }

    /**
     * Only five response codes exist here, using the library's values. The real class defines
     * more, such as ITEM_ALREADY_OWNED.
     */
    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ITEM_NOT_OWNED = 8;

        private BillingResponseCode() {}
    }

    /**
     * CONNECTING (1), which is part of the library's set, is not defined in this stub.
     */
    public static final class ConnectionState {
        public static final int DISCONNECTED = 0;
        public static final int CONNECTED = 2;
        public static final int CLOSED = 3;

        private ConnectionState() {}
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";

        private ProductType() {}
    }
}
