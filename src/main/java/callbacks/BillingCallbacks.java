/*
 * Catalogue-query callbacks with default bodies only, so a screen overrides just the answer it
 * needs.
 */
package callbacks;

import com.android.billingclient.api.BillingResult;

import java.util.List;

/**
 * Answers to the catalogue queries made through billing.BillingManager. A screen overrides the
 * answer it asked for; a product-details answer goes to onSkuDetailsResponse unless the screen
 * takes onProductDetailsResponse itself.
 */
public interface BillingCallbacks {

    /** Answer to querySkuDetails (a list of SkuDetails), or to queryProductDetails by default. */
    default void onSkuDetailsResponse(BillingResult result, List skuDetailsList) {
    }

    /** Answer to queryProductDetails (a list of ProductDetails). */
    default void onProductDetailsResponse(BillingResult result, List productDetailsList) {
        // Forwards the arguments unchanged, so a screen that overrides only onSkuDetailsResponse
        // also gets ProductDetails lists.
        onSkuDetailsResponse(result, productDetailsList);
    }
}
