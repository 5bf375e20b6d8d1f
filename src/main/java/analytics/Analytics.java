/*
 * Every public method funnels into record, which writes one info line under the Analytics tag
 * through Timber. The many names are aliases that differ only in the event name and the values
 * they pass.
 */
package analytics;

import android.content.Context;

import java.util.Arrays;

import timber.log.Timber;

/**
 * The app's analytics: every screen view, action, search, filter, login and purchase is recorded
 * as an event with its type and values (written to the planted log trees).
 */
public final class Analytics {

    private Analytics() {
    }

    /**
     * Values are printed through Arrays.toString. For example, record("login", "email") logs
     * "login [email]", and a call with no values logs "login []".
     */
    private static void record(String event, Object... values) {
        Timber.tag("Analytics").i("%s %s", event, Arrays.toString(values));
    }

    public static void logEvent(String event) {
        record(event);
    }

    public static void logEvent(String event, String type) {
        record(event, type);
    }

    /**
     * The logged value is the simple class name of the context, such as an activity's class name.
     */
    public static void logEvent(Context context, String event) {
        record(event, context.getClass().getSimpleName());
    }

    public static void logActivityEvent(Context context, String event) {
        logEvent(context, event);
    }

    public static void trackEvent(String event, String type) {
        logEvent(event, type);
    }

    public static void trackSearch(String type) {
        record("search", type);
    }

    /** A grid filter was applied, with each of its settings. */
    public static void trackFilter(Object... settings) {
        // The settings array is passed on as the values array itself, not wrapped in another
        // array, so two settings print as "filter [a, b]".
        record("filter", settings);
    }

    public static void trackFilterApplied(Object... settings) {
        trackFilter(settings);
    }

    public static void logLogin(String method) {
        record("login", method);
    }

    public static void logRegister(String method) {
        record("sign_up", method);
    }

    public static void trackPurchaseStarted(Object product) {
        record("purchase_started", product);
    }

    public static void logPurchaseStarted(Object product, String offerToken) {
        record("purchase_started", product, offerToken);
    }

    /**
     * trackPurchaseCompleted and logPurchase both end here, so all three log the same "purchase"
     * event.
     */
    public static void trackPurchase(Object product, String orderId, boolean subscription) {
        record("purchase", product, orderId, subscription);
    }

    public static void trackPurchaseCompleted(Object product, String orderId, boolean subscription) {
        trackPurchase(product, orderId, subscription);
    }

    public static void logPurchase(Object product, String orderId, boolean subscription) {
        trackPurchase(product, orderId, subscription);
    }

    public static void trackSubscription(Object product) {
        record("subscription_viewed", product);
    }
}
