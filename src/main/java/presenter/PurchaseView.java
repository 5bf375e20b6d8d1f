/*
 * Callbacks the purchase presenter uses to report product events, the order id and the server's
 * verdict on a receipt.
 */
package presenter;

import com.android.billingclient.api.Purchase;

import base.BaseView;

/**
 * The micro-payment dialog as its purchase presenter sees it.
 */
public interface PurchaseView extends BaseView<PurchasePresenter> {

    void onProductEvent(String productId, int action);

    void setOrderId(String orderId);

    /**
     * success is the server's answer to the receipt (POST api/android/Calbedex).
     */
    void onPurchaseVerified(Purchase purchase, boolean success);
}
