package co.uk.rennelia.gaydar.utils;

import events.UserEventBus;

/**
 * Wink events of the old screens (the user bus).
 */
public final class RxEvents {

    private RxEvents() {
    }

    public static class WinkEvent extends UserEventBus.RefreshEvent {
    }
}
