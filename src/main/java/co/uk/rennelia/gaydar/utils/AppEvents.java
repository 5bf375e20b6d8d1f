/*
 * Event types for the main bus, held in a class that can't be instantiated. The first five extend
 * nested RxMainBus types, so a subscriber that matches the parent type by instanceof also receives
 * them. The last three have no fields and are recognised by their type alone.
 */
package co.uk.rennelia.gaydar.utils;

import helpers.RxMainBus;

/**
 * Events for the main screen and the grids, sent on the main bus (GaydarApp.getLocationEvents()).
 */
public final class AppEvents {

    private AppEvents() {
    }

    public static class MicroPaymentsLoaded extends RxMainBus.SendInAppPurchases {
    }

    public static class MicroPaymentsUpdated extends RxMainBus.SendInAppPurchases {
    }

    public static class PurchaseCheckEvent extends RxMainBus.UpdateVipMenu {
    }

    public static class MembershipUpdatedEvent extends RxMainBus.UpdateMembership {
    }

    public static class ProfileDeletedEvent extends RxMainBus.Logout {
    }

    public static class RestartEvent {
    }

    public static class RefreshRequest {
    }

    public static class UpdateRequest {
    }
}
