/*
 * Wraps one Play Billing client. It connects at construction and keeps every query or purchase
 * flow in pendingRequests until onBillingSetupFinished reports OK. It then runs them in order and
 * scans the owned in-app and subscription purchases again. Every answer to a listener or callbacks
 * object is posted through mainHandler, and the listener is read for null only when the post runs.
 * The connecting flag stops a second connection from starting while one is under way. destroy
 * nulls the client, and after that only attach builds a new one.
 */
package billing;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.SkuDetailsParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import callbacks.BillingCallbacks;
import logging.AppLog;

/**
 * The app's wrapper over one Play Billing client: connects on creation, runs queries and purchase
 * flows once connected, and hands purchases to the attached listener. Purchases are only reported
 * here; the screens send them to the server, which decides what is granted.
 */
public class BillingManager implements PurchasesUpdatedListener, BillingClientStateListener {

    /**
     * The screen that owns the purchases reported by this manager.
     */
    public interface BillingListener {
        /**
         * Posted on the main thread after each successful connection, once the queued requests
         * have been run.
         */
        void onBillingClientSetupFinished();

        /** Purchases in the PURCHASED state, from a purchase flow or found when connecting. */
        void onPurchasesUpdated(List purchases);

        /** A purchase still waiting for payment. */
        void onPurchasePending(Purchase purchase);

        /** A failed connection or purchase flow (not a user cancel): Play's message and response code. */
        default void onError(String error, int code) {
        }
    }

    /**
     * Used both to build the client and as the activity that purchase flows are launched from.
     */
    private final Activity activity;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Requests made before the client is connected, run in arrival order once it is; a failed
     * setup leaves them queued for the next successful connection.
     */
    private final List<Runnable> pendingRequests = new ArrayList<>();
    private BillingListener listener;
    private BillingClient billingClient;
    /**
     * connected holds only between an OK setup and a disconnect or destroy; connecting holds from
     * startConnection until the setup or disconnect callback.
     */
    private boolean connected;
    private boolean connecting;

    public BillingManager(Activity activity, BillingListener listener) {
        this.activity = activity;
        this.listener = listener;
        billingClient = BillingClient.newBuilder(activity)
                .setListener(this)
                .enablePendingPurchases()
                .build();
        // Connects at once; any request made before setup finishes waits in pendingRequests
        // through executeWhenReady.
        startConnection();
    }

    /**
     * Makes listener the receiver of purchase updates and connects again if the connection was
     * lost or ended.
     */
    public void attach(BillingListener listener) {
        this.listener = listener;
        // destroy leaves the client null, so attach builds a fresh one with this manager as its
        // purchase listener.
        if (billingClient == null) {
            billingClient = BillingClient.newBuilder(activity)
                    .setListener(this)
                    .enablePendingPurchases()
                    .build();
        }
        // Reconnects after a disconnect; startConnection ignores the call while a connection is
        // still under way.
        if (!connected) {
            startConnection();
        }
    }

    /**
     * Stops reporting purchases until attach is called again; the connection stays open.
     */
    public void detach() {
        listener = null;
    }

    public void destroy() {
        AppLog.debug("BillingManager.destroy");
        listener = null;
        // Queued requests are dropped, not run, because the client is about to be released.
        pendingRequests.clear();
        // The connection is ended only if the client reports ready; in every case the reference is
        // then dropped.
        if (billingClient != null && billingClient.isReady()) {
            billingClient.endConnection();
        }
        billingClient = null;
        connected = false;
        connecting = false;
    }

    private void startConnection() {
        // Prevents overlapping connections; with a null client, after destroy, nothing starts and
        // any new requests stay queued until attach.
        if (connecting || billingClient == null) {
            return;
        }
        connecting = true;
        billingClient.startConnection(this);
    }

    /**
     * Runs the request at once when connected, else queues it and starts a connection; a purchase
     * launched right after construction waits here and runs inside onBillingSetupFinished.
     */
    private void executeWhenReady(Runnable request) {
        if (connected && billingClient != null) {
            request.run();
        } else {
            pendingRequests.add(request);
            startConnection();
        }
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        // Cleared on every outcome, so a later request or attach can try to connect again after a
        // failure.
        connecting = false;
        AppLog.debug("onBillingSetupFinished: %s", billingResult.getResponseCode());
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            reportError(billingResult);
            return;
        }
        connected = true;
        // The queue is copied and cleared before the loop, so each queued request runs once;
        // connected is already true, so anything a request asks for runs directly.
        List<Runnable> requests = new ArrayList<>(pendingRequests);
        pendingRequests.clear();
        for (Runnable request : requests) {
            request.run();
        }
        mainHandler.post(() -> {
            if (listener != null) {
                listener.onBillingClientSetupFinished();
            }
        });
        // Both product types are scanned on every connection, so purchases already owned, pending
        // ones included, reach the listener through handlePurchases.
        queryPurchases(BillingClient.ProductType.INAPP);
        queryPurchases(BillingClient.ProductType.SUBS);
    }

    @Override
    public void onBillingServiceDisconnected() {
        AppLog.debug("onBillingServiceDisconnected");
        // Nothing reconnects here; the next queued request or attach starts a new connection.
        connected = false;
        connecting = false;
    }

    private void queryPurchases(String productType) {
        billingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder().setProductType(productType).build(),
                (billingResult, purchases) -> {
                    // Only an OK answer is passed on; other response codes go unreported.
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        handlePurchases(purchases);
                    }
                });
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        AppLog.debug("onPurchasesUpdated: %s", billingResult.getResponseCode());
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            if (purchases != null) {
                handlePurchases(purchases);
            }
        } else if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.USER_CANCELED) {
            reportError(billingResult);
        }
    }

    private void reportError(BillingResult billingResult) {
        // The listener is read when the post runs, so an error that arrives after detach is
        // dropped.
        mainHandler.post(() -> {
            if (listener != null) {
                listener.onError(billingResult.getDebugMessage(), billingResult.getResponseCode());
            }
        });
    }

    /**
     * Splits purchases by state. Each PENDING one gets its own call, the PURCHASED ones go as one
     * list, and any other state is skipped. For example, two purchased and one pending give one
     * onPurchasePending, then one onPurchasesUpdated with two items.
     */
    private void handlePurchases(List<Purchase> purchases) {
        if (purchases == null || purchases.isEmpty()) {
            return;
        }
        List<Purchase> purchased = new ArrayList<>();
        List<Purchase> pending = new ArrayList<>();
        for (Purchase purchase : purchases) {
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                purchased.add(purchase);
            } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                pending.add(purchase);
            }
        }
        mainHandler.post(() -> {
            if (listener == null) {
                return;
            }
            // Pending purchases are reported before the purchased batch.
            for (Purchase purchase : pending) {
                listener.onPurchasePending(purchase);
            }
            if (!purchased.isEmpty()) {
                listener.onPurchasesUpdated(purchased);
            }
        });
    }

    /**
     * SkuDetails query; the answer goes to callbacks.onSkuDetailsResponse on the main thread.
     */
    public void querySkuDetails(String skuType, List<String> skuList, BillingCallbacks callbacks) {
        // The list is copied so later changes by the caller don't alter the queued request; null
        // becomes an empty list.
        final List<String> skus = skuList == null ? Collections.emptyList() : new ArrayList<>(skuList);
        executeWhenReady(() -> billingClient.querySkuDetailsAsync(
                SkuDetailsParams.newBuilder().setSkusList(skus).setType(skuType).build(),
                (billingResult, skuDetailsList) -> mainHandler.post(() -> callbacks.onSkuDetailsResponse(billingResult,
                        skuDetailsList == null ? new ArrayList<>() : skuDetailsList))));
    }

    /**
     * ProductDetails query for products of one type ("subs" or "inapp"); the answer goes to
     * callbacks.onProductDetailsResponse on the main thread.
     */
    public void queryProductDetails(String productType, List<String> productIds, BillingCallbacks callbacks) {
        List<QueryProductDetailsParams.Product> products = new ArrayList<>();
        if (productIds != null) {
            for (String productId : productIds) {
                products.add(QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(productId)
                        .setProductType(productType)
                        .build());
            }
        }
        // With no product ids nothing is queried and callbacks is never called.
        if (products.isEmpty()) {
            return;
        }
        executeWhenReady(() -> billingClient.queryProductDetailsAsync(
                QueryProductDetailsParams.newBuilder().setProductList(products).build(),
                (billingResult, productDetailsList) -> mainHandler.post(() -> callbacks.onProductDetailsResponse(billingResult,
                        productDetailsList == null ? new ArrayList<>() : productDetailsList))));
    }

    /**
     * Subscription purchase of one offer; accountId ties the purchase to the signed-in profile.
     */
    public void launchPurchaseFlow(ProductDetails productDetails, String offerToken, String accountId) {
        BillingFlowParams.ProductDetailsParams.Builder params = BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(productDetails);
        // A null offer token leaves the offer unset on the product parameters.
        if (offerToken != null) {
            params.setOfferToken(offerToken);
        }
        launchFlow(params.build(), accountId);
    }

    /**
     * One-time (in-app) purchase.
     */
    public void launchPurchaseFlow(ProductDetails productDetails, String accountId) {
        launchFlow(BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(productDetails)
                .build(), accountId);
    }

    private void launchFlow(BillingFlowParams.ProductDetailsParams productParams, String accountId) {
        executeWhenReady(() -> {
            BillingFlowParams.Builder flowParams = BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(Collections.singletonList(productParams));
            // The account id is set only when it is non-null.
            if (accountId != null) {
                flowParams.setObfuscatedAccountId(accountId);
            }
            BillingResult result = billingClient.launchBillingFlow(activity, flowParams.build());
            // Only logged; the purchase outcome arrives later through onPurchasesUpdated.
            AppLog.debug("launchBillingFlow: %s", result.getResponseCode());
        });
    }

    /**
     * Queued like every other request; the acknowledgement result is only logged.
     */
    public void acknowledgePurchase(String purchaseToken) {
        executeWhenReady(() -> billingClient.acknowledgePurchase(
                AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchaseToken).build(),
                billingResult -> AppLog.debug("acknowledgePurchase: %s", billingResult.getResponseCode())));
    }
}
