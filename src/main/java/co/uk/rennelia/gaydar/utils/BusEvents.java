package co.uk.rennelia.gaydar.utils;

import common.ProfileEventBus;

/**
 * Events of the old grid upgrade row (sent on the grid bus).
 */
public final class BusEvents {

    private BusEvents() {
    }

    public static class UpgradeClickedEvent extends ProfileEventBus.VipUpgrade {
    }

    public static class BackToTopEvent extends ProfileEventBus.ScrollToTop {
    }

    public static class PaywallShownEvent extends ProfileEventBus.PaywallShownEvent {
    }
}
