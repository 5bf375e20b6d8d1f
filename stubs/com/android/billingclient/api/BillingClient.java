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

public abstract class BillingClient {
    public abstract boolean isReady();
    public abstract int getConnectionState();
    public abstract void startConnection(BillingClientStateListener listener);
    public abstract void endConnection();
    public abstract BillingResult isFeatureSupported(String feature);
    public abstract BillingResult launchBillingFlow(Activity activity, BillingFlowParams params);
    public abstract void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener);
    @Deprecated
    public abstract void queryPurchasesAsync(String skuType, PurchasesResponseListener listener);
    public abstract void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener);
    @Deprecated
    public abstract void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener);
    public abstract void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener);
    public abstract void consumeAsync(ConsumeParams params, ConsumeResponseListener listener);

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

    public static final class BillingResponseCode {
        public static final int NETWORK_ERROR = 12;
        public static final int SERVICE_TIMEOUT = -3;
        public static final int FEATURE_NOT_SUPPORTED = -2;
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int SERVICE_UNAVAILABLE = 2;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ERROR = 6;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;

        private BillingResponseCode() {}
    }

    public static final class ConnectionState {
        public static final int DISCONNECTED = 0;
        public static final int CONNECTING = 1;
        public static final int CONNECTED = 2;
        public static final int CLOSED = 3;

        private ConnectionState() {}
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";

        private ProductType() {}
    }

    @Deprecated
    public static final class SkuType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";

        private SkuType() {}
    }

    public static final class FeatureType {
        public static final String SUBSCRIPTIONS = "subscriptions";
        public static final String SUBSCRIPTIONS_UPDATE = "subscriptionsUpdate";
        public static final String PRODUCT_DETAILS = "fff";

        private FeatureType() {}
    }
}
