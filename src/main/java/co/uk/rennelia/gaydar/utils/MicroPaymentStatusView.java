package co.uk.rennelia.gaydar.utils;

/**
 * Marks a screen that shows the user's micro-payment status (favourites, views, gallery, micro-payment status).
 */
public interface MicroPaymentStatusView {
}
