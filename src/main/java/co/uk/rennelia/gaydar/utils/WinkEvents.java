package co.uk.rennelia.gaydar.utils;

/**
 * A wink was sent (the user bus).
 */
public final class WinkEvents {

    private WinkEvents() {
    }

    public static class WinkSent extends RxEvents.WinkEvent {
    }
}
