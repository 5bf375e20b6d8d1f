package co.uk.rennelia.gaydar.utils;

import events.UserEventBus;

/**
 * The wink time of a profile changed (the user bus).
 */
public final class ProfileUpdateEvents {

    private ProfileUpdateEvents() {
    }

    public static class WinkTimeUpdated extends UserEventBus.RefreshEvent {
    }
}
