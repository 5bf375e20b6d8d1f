/*
 * Linear searches over the billing lists cached on GaydarApp, plus the rules the purchase rows use
 * to pick an offer and a price phase. The caches come back as untyped lists, so every look-up
 * filters elements with instanceof and skips anything else. Every method returns null, false or an
 * empty list, rather than throwing, when an input or cache is null. Several public methods only
 * forward to another method, so their results are always identical.
 */
package co.uk.rennelia.gaydar.utils;

import co.uk.rennelia.gaydar.GaydarApp;
import co.uk.rennelia.gaydar.models.SubscriptionPackage;

import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;
import java.util.List;

/**
 * Look-ups over the Play catalogue the app has cached (GaydarApp's SkuDetails, subscription
 * ProductDetails and micro-payment ProductDetails) and the offer/phase choices the purchase screens
 * show.
 */
public abstract class BillingUtils {

    /** Cached SkuDetails for this sku, or null. */
    public static SkuDetails getSkuDetails(String sku) {
        // The cache is a raw List. A null sku or cache gives null, and when ids repeat the first
        // matching element wins.
        List details = GaydarApp.getSkuDetails();
        if (sku == null || details == null) {
            return null;
        }
        for (Object item : details) {
            if (item instanceof SkuDetails && sku.equals(((SkuDetails) item).getSku())) {
                return (SkuDetails) item;
            }
        }
        return null;
    }

    /**
     * The sku already cached for a micro-payment product, or "" when its details were never
     * fetched.
     */
    public static String getStoredPurchase(String productId) {
        SkuDetails details = getSkuDetails(productId);
        return details != null ? details.getSku() : "";
    }

    private static ProductDetails findIn(List details, String productId) {
        if (productId == null || details == null) {
            return null;
        }
        // Null elements, and elements that are not ProductDetails, fail instanceof and are
        // skipped.
        for (Object item : details) {
            if (item instanceof ProductDetails && productId.equals(((ProductDetails) item).getProductId())) {
                return (ProductDetails) item;
            }
        }
        return null;
    }

    /** Micro-payment (in-app) product details merged by the purchase dialog. */
    public static ProductDetails findProduct(String productId) {
        // Favourites are searched first, so when both lists hold the same product id, the
        // favourites entry is the one returned.
        ProductDetails details = findIn(GaydarApp.getFavourites(), productId);
        return details != null ? details : findIn(GaydarApp.getProductDetailsList(), productId);
    }

    /** Product details from any cached list. */
    public static ProductDetails findProductDetails(String productId) {
        return findProduct(productId);
    }

    public static ProductDetails getSubscriptionDetails(String productId) {
        return findProduct(productId);
    }

    /** The ProductDetails entries of a cached list. */
    public static List<ProductDetails> filterSubscriptions(List items) {
        // Always returns a new list, empty for a null input, so callers can iterate without a null
        // check.
        List<ProductDetails> details = new ArrayList<>();
        if (items != null) {
            for (Object item : items) {
                if (item instanceof ProductDetails) {
                    details.add((ProductDetails) item);
                }
            }
        }
        return details;
    }

    /** True when one of the details is for one of productIds. */
    public static boolean containsProducts(List<ProductDetails> details, List<String> productIds) {
        if (details == null || productIds == null) {
            return false;
        }
        // Null entries are skipped, and the scan stops at the first detail whose id is listed.
        for (ProductDetails item : details) {
            if (item != null && productIds.contains(item.getProductId())) {
                return true;
            }
        }
        return false;
    }

    /** Product ids as strings: strings stay, subscription packages give their name. */
    public static List<String> toList(List items) {
        List<String> ids = new ArrayList<>();
        if (items != null) {
            // Strings and named SubscriptionPackages are kept in order, while other elements and
            // unnamed packages are dropped. For example, ["a", a package named "b", 5] gives ["a",
            // "b"].
            for (Object item : items) {
                if (item instanceof String) {
                    ids.add((String) item);
                } else if (item instanceof SubscriptionPackage && ((SubscriptionPackage) item).getName() != null) {
                    ids.add(((SubscriptionPackage) item).getName());
                }
            }
        }
        return ids;
    }

    /** The Play product ids of the subscription packages the server offers. */
    public static List<String> toPromoItems(List items) {
        return toList(items);
    }

    public static boolean containsAny(List<String> ids, List<String> others) {
        if (ids == null || others == null) {
            return false;
        }
        // Either list being null gives false. An empty others never enters the loop, so it also
        // gives false.
        for (String id : others) {
            if (ids.contains(id)) {
                return true;
            }
        }
        return false;
    }

    public static boolean matchesAnyProduct(List productIds, List<String> purchaseProducts) {
        // toList drops any element of productIds that is not a string or a named package before
        // the comparison.
        return containsAny(toList(productIds), purchaseProducts);
    }

    /** The base plan's offer (the one without an offer id), or null. */
    public static ProductDetails.SubscriptionOfferDetails getBaseOffer(List<ProductDetails.SubscriptionOfferDetails> offers) {
        if (offers != null) {
            // Null entries are skipped, and the first offer with a null id is returned even if
            // several have one.
            for (ProductDetails.SubscriptionOfferDetails offer : offers) {
                if (offer != null && offer.getOfferId() == null) {
                    return offer;
                }
            }
        }
        return null;
    }

    public static ProductDetails.SubscriptionOfferDetails findBaseOffer(List<ProductDetails.SubscriptionOfferDetails> offers) {
        return getBaseOffer(offers);
    }

    /** The first special offer (trial or introductory price) the user can take, or null. */
    public static ProductDetails.SubscriptionOfferDetails findFreeTrialOffer(List<ProductDetails.SubscriptionOfferDetails> offers) {
        if (offers != null) {
            for (ProductDetails.SubscriptionOfferDetails offer : offers) {
                // Any offer that carries an id counts here, and list order decides which of
                // several is returned.
                if (offer != null && offer.getOfferId() != null) {
                    return offer;
                }
            }
        }
        return null;
    }

    /** The offer a purchase row uses: a special offer when there is one, else the base plan. */
    public static ProductDetails.SubscriptionOfferDetails getOfferToUse(List<ProductDetails.SubscriptionOfferDetails> offers) {
        // For offers [base with null id, promo with id], the promo is returned. With only the base
        // plan, the base plan is used. An empty or null list gives null.
        ProductDetails.SubscriptionOfferDetails offer = findFreeTrialOffer(offers);
        return offer != null ? offer : getBaseOffer(offers);
    }

    /** The first paid phase of an offer (the one whose price is shown), else its first phase. */
    public static ProductDetails.PricingPhase selectPricingPhase(List<ProductDetails.PricingPhase> phases) {
        if (phases == null || phases.isEmpty()) {
            return null;
        }
        // Phases are scanned in order. With a free phase at 0 micros followed by a paid one, the
        // paid phase is returned. If no phase is above zero, the first phase is returned, even
        // when that element is null.
        for (ProductDetails.PricingPhase phase : phases) {
            if (phase != null && phase.getPriceAmountMicros() > 0) {
                return phase;
            }
        }
        return phases.get(0);
    }

    public static ProductDetails.PricingPhase findPricingPhase(List<ProductDetails.PricingPhase> phases) {
        return selectPricingPhase(phases);
    }
}
